/*
 * Shows a trip's comment thread under two list headers, a travel-note card and a row of liker
 * avatars, and lets the signed-in user post a comment through an emoticon-capable input bar.
 * onCreate reads the "bundle" extra, binds the views, fills the card from it, then attaches a
 * DiscussAdapter over datas and loads comments. Loading and posting both POST to the same service
 * endpoint and differ by the "f" parameter. datas is shared by the adapter and the network
 * callbacks: it is cleared on a full reload and filled as the JSON reply is parsed. A successful
 * post resets page to 1 and reloads the whole list.
 */
package com.vellebex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.adapter.DiscussAdapter;
import com.vellebex.adapter.FaceMarketAdapter;
import com.vellebex.entity.Comment;
import com.vellebex.entity.CommentEntityItem;
import com.vellebex.entity.Entity;
import com.vellebex.entity.Face;
import com.vellebex.entity.TravelNotesDetailsEntity;
import com.vellebex.entity.TravelNotesEntity;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.CircularImage;
import com.vellebex.view.EmoteInputView;
import com.vellebex.view.EmoticonsEditText;
import com.vellebex.view.MyActionBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 行程点赞评论
 */
@SuppressLint("NewApi")
public class ACommentTravel extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener, View.OnClickListener {
	private ListView mListView;
	DiscussAdapter adapter;
	/**
	 * Backing list for the adapter; getComment clears it on a full reload and appends parsed
	 * Comment objects to it.
	 */
	private List<Entity> datas = new ArrayList<Entity>();
	private MyActionBar myTitleBar;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	private View headView;
	LinearLayout commentLayout;
	TravelNotesDetailsEntity detailsEntity;
	private ImageButton AddFiles;
	private ImageButton chatKeyVoice;
	private ServiceUtils service;

	protected ImageButton faceIcon;
	protected Button submitDetails;
	protected EmoteInputView mInputView;
	public List<Face> faceList = new ArrayList<Face>();
	protected EmoticonsEditText mEetTextDitorEditer;
	protected FaceMarketAdapter marketAdapter;
	
	ImageView item_travelNotedIMG;			//点赞里用到的ImageView
	//图片上写的数字
	TextView  TravelSee;
	TextView  TravelLike;
	TextView  TravelAddr;
	TextView travelNotesDetesItemComment,travelNotesDetesItemLike,travelNotesDetesItemContent1,travelNotesDetesItemContent2;
	ImageView travelNotesDetesItemIcon;
	TextView  TravelContent;		//内容
	TextView  TravelIMGContent;		//发布照片个数
	CircularImage TravelAvatar;		//头像
	ImageView alterTravel;
	String title;
	String id;
	TravelNotesEntity notes;
	/**
	 * Phone of the note's author, set in setHeadViewDatas; it stays null when the bundle has no
	 * "notes" entry, and it is passed to DiscussAdapter and to the post notification.
	 */
	String phone;
	private View headView1;// 点赞View
	private LinearLayout ScrollViewLayout;
	private TextView praiseText;
	private TextView ContentText;
	/**
	 * Extra read under the key "bundle"; it must hold a TravelNotesDetailsEntity under "content"
	 * and may hold a TravelNotesEntity under "notes".
	 */
	private Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_comment_travel);
		Intent intent=getIntent();
		service = new ServiceUtils(this, mApplication);
		bundle=intent.getBundleExtra("bundle");
		// Must run before initTravelViews, because setHeadViewDatas writes to ContentText and
		// mListView, which initViews binds.
		initViews();
		this.initEvents();

		initTravelViews();		//头部数据

		mListView.addHeaderView(headView);
		mListView.addHeaderView(headView1);
		// Built only after the header data is read, so phone already holds the author's number or
		// null.
		adapter = new DiscussAdapter(mApplication, this, datas,phone,null);
		mListView.setAdapter(adapter);

		myTitleBar.setTitle(title);
		getComment(false);

	}


	@Override
	protected void initViews() {
		AddFiles = (ImageButton) findViewById(R.id.AddFiles);
		chatKeyVoice = (ImageButton) findViewById(R.id.chatKeyVoice);
		AddFiles.setVisibility(View.GONE);
		chatKeyVoice.setVisibility(View.GONE);

		submitDetails = (Button) findViewById(R.id.submitDetails);
		submitDetails.setVisibility(View.VISIBLE);
		faceIcon = (ImageButton) findViewById(R.id.faceIcon);
		mInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
		mEetTextDitorEditer = (EmoticonsEditText) findViewById(R.id.input_details);
		mEetTextDitorEditer.setOnTouchListener(this);
		marketAdapter = new FaceMarketAdapter(mApplication, this, faceList);
		mInputView.setEditText(mEetTextDitorEditer);
		mInputView.setListAdapter(mApplication, marketAdapter);


		myTitleBar = (MyActionBar) findViewById(R.id.myTitleBar);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1,R.color.comm_2, R.color.list_bg, R.color.top_box);
		mListView = (ListView) findViewById(R.id.mListView);
		// The liker header is inflated here with no parent; addLaudsViews later fills its
		// ScrollViewLayout.
		headView1 = mInflater.inflate(R.layout.head_horizontalscrollview, null);
		ScrollViewLayout = (LinearLayout) headView1.findViewById(R.id.ScrollViewLayout);
		praiseText=(TextView) headView1.findViewById(R.id.praiseText);	
		ContentText=(TextView) headView1.findViewById(R.id.ContentText);	
	}

	/***
	 * 第一次加载Header
	 */
	public void initTravelViews(){
		headView=mInflater.inflate(R.layout.item_travel_notes,
				null);
		item_travelNotedIMG=(ImageView)headView.findViewById(R.id.item_travelNotedIMG);
		TravelSee=(TextView)headView.findViewById(R.id.TravelSee);
		TravelLike=(TextView)headView.findViewById(R.id.TravelLike);
		TravelAddr=(TextView)headView.findViewById(R.id.TravelAddr);
		TravelContent=(TextView)headView.findViewById(R.id.TravelContent);
		TravelIMGContent=(TextView)headView.findViewById(R.id.TravelIMGContent);
		TravelAvatar=(CircularImage)headView.findViewById(R.id.TravelAvatar);
		// Also sets title, id, notes and phone, which onCreate uses right after this call.
		setHeadViewDatas();
	}

	@Override
	protected void initEvents() {
		faceIcon.setOnClickListener(this);
		submitDetails.setOnClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		myTitleBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {

			@Override
			public void onBreak() {
				finish();
			}
		});
	}

	public void send(View v) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.input_details:
			showKeyBoard();
			break;
		}

		return false;
	}

	protected void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() must return a view here, which is why the faceIcon branch requests
		// focus on the editor before calling this.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	protected void showKeyBoard() {
		if (mInputView.isShown()) {
			mInputView.setVisibility(View.GONE);
		}
		mEetTextDitorEditer.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEetTextDitorEditer, 0);
	}

	/***
	 * 设置HeadView内容
	 * */
	public void setHeadViewDatas(){
		detailsEntity=(TravelNotesDetailsEntity)bundle.getSerializable("content");
		title = detailsEntity.getTripName();
		id = detailsEntity.getTid();
		notes=(TravelNotesEntity)bundle.getSerializable("notes");
		if (notes==null) {
			mListView.removeHeaderView(headView);
		}else{
			String[] imgs=notes.getImgs();
			String path=imgs[0];
			String place=notes.getPlaces();
			String content=notes.getRemark();
			String likeCount=notes.getLikeCount();
			String seeCount=notes.getClick();
			String imgCount=notes.getImgCount();
			phone=notes.getPhone();
			TravelIMGContent.setText(imgCount);
			// The remark is shown in the liker header only when the image count is a real value,
			// not null, empty or the text "null".
			if(imgCount!=null&&imgCount.length()>0&&!imgCount.equals("null")){
				ContentText.setText(content);
				ContentText.setVisibility(View.VISIBLE);
			}
			TravelSee.setText(seeCount);
			TravelLike.setText(likeCount);
			// Place text from the server may be the literal string "null", so that case is treated
			// like an empty place and the address row is hidden.
			if(place!=null&&!place.equals("null")&&place.length()!=0){
				TravelAddr.setVisibility(View.VISIBLE);
				TravelAddr.setText(place);
			}else{
				TravelAddr.setVisibility(View.GONE);
			}
			fb.display(TravelAvatar, Utils.getAvatar(phone));
			imageLoader.displayImage(path, item_travelNotedIMG, options);
		}
	}


	/***
	 * 点赞内容
	 * phoneList
	 * */
	public void addLaudsViews(List<String> phoneList) {
		if (phoneList.isEmpty()) {
			praiseText.setVisibility(View.GONE);
		} else {
			praiseText.setVisibility(View.VISIBLE);
			praiseText.setVisibility(View.VISIBLE);
			// 条目的布局宽高
			ScrollViewLayout.removeAllViews();
			praiseText.setText("赞\t" + phoneList.size());
			for (int i = 0; i < phoneList.size(); i++) {
			
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						mScreenWidth / 8, mScreenWidth / 8);
				CircularImage cImg = new CircularImage(this);
				cImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cImg.setLayoutParams(params);
				// The id is the position in phoneList, so ids run from 0 to size - 1.
				cImg.setId(i);
				params.setMargins(10, 10, 10, 10);
	
				String phone = phoneList.get(i);
				// Each avatar gets its own listener holding that liker's phone.
				cImg.setOnClickListener(new imgClick(phone));
				fb.display(cImg, Utils.getAvatar(phone));
				ScrollViewLayout.addView(cImg);
			}
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		getComment(false);
	}

	/**
	 * Page number sent with every comment request; onRefresh and a successful post both reset it
	 * to 1.
	 */
	int page = 1;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.faceIcon:
			// Focus is requested first so that hideKeyBoard's getCurrentFocus() finds the editor.
			mEetTextDitorEditer.requestFocus();
			// Both branches close the keyboard; only when the emoticon panel is hidden is it then
			// shown, so this button never closes the panel.
			if (mInputView.isShown()) {
				hideKeyBoard();
			} else {
				hideKeyBoard();
				mInputView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.submitDetails:
			// Nothing is sent unless Utils.checkIsLoading returns true.
			if (Utils.checkIsLoading(mApplication, this)) {
				String msg = mEetTextDitorEditer.getText().toString();
				// Only a zero-length message is refused; text made only of spaces is still posted.
				if (!msg.isEmpty()) {
					submitComment(msg);
					// Scrolls to the row index equal to the current comment count, before the
					// reload started by the post has replaced the list.
					mListView.setSelection(datas.size());
					mEetTextDitorEditer.setText("");
				} else {
					showShortToast("请输入评论内容");
				}
			}
			break;
		}
	}

	public void submitComment(String msg) {
		// Posting needs both the trip details and a signed-in user, whose name and phone go into
		// the request.
		if (detailsEntity == null || mApplication.user==null) {
			showShortToast("无法提交评论");
			return;
		}
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("f", "24");
		params.put("id", detailsEntity.getTid());
		params.put("name", mApplication.user.getName()); 
		params.put("phone", mApplication.user.getPhone()); 
		params.put("txt", msg);

		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				dismissLoadingDialog();
				// Only a reply whose text contains "000" is taken as success; any other reply
				// closes the dialog and shows nothing.
				if (t.toString().contains("000")) {
					page = 1;
					// The author of the note is notified about the new comment before the list is
					// reloaded from page 1.
					service.sendsWarning(phone, "行程",id ,title, "0");
					getComment(false);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
				showShortToast("评论失败");
			}

		});

	}

	/**
	 * With isLoadMost false the current rows are dropped before the request, so the list shows
	 * empty until the reply comes back; with true, parsed rows are added after the existing ones.
	 */
	public void getComment(boolean isLoadMost) {
		if (detailsEntity == null) {
			showShortToast("无法取得评论信息");
			return;
		}
		if (!isLoadMost) {
			datas.clear();
			// Tells the adapter right away so it does not keep drawing rows that are no longer in
			// datas.
			adapter.notifyDataSetChanged();
		}
	
		mSwipeRefreshLayout.setRefreshing(true);
		// Swipe-to-refresh stays off while a request is running, so a second pull cannot start
		// another load that would also write to datas; both callbacks turn it back on.
		mSwipeRefreshLayout.setEnabled(false);
		AjaxParams params = new AjaxParams();
		params.put("f", "20");
		params.put("id", detailsEntity.getTid());
		params.put("page", page+"");
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				mSwipeRefreshLayout.setRefreshing(false);
				mSwipeRefreshLayout.setEnabled(true);
				String json = t.toString();
				try {
					// The reply must be a JSON array of objects, each with name, time, phone and
					// content. getString throws on a missing key, which ends the loop, skips
					// notifyDataSetChanged and keeps the rows already added.
					JSONArray array = new JSONArray(json);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						String uname = object.getString("name"); // 用户名
						String times=object.getString("time");
						Date date=Utils.dateFormat(times);
						// The server time string is turned into epoch milliseconds, which is the
						// timestamp Comment stores.
						long ti=date.getTime();
						String phone = object.getString("phone"); // 电话号码
						String content = object.getString("content"); // 评论信息
					
						Comment discuss=new Comment(null, null, phone, uname, content, ti);
						datas.add(discuss);
				
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				System.out.println(json);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mSwipeRefreshLayout.setRefreshing(false);
				mSwipeRefreshLayout.setEnabled(true);
				showShortToast("获取评论信息失败");
			};
		});
	}

	/**
	 * List adapter for comment rows that reuses each row through a ViewHolder kept in the view's
	 * tag. Every item must be a CommentEntityItem, and tapping an avatar posts that commenter's
	 * phone with "friends" through ServiceUtils.
	 */
	class CommentAdapter extends BaseObjectListAdapter {

		public CommentAdapter(BaseApplication application, Context context,
				List<? extends Entity> datas) {
			super(application, context, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_comment, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.avatar = (CircularImage) convertView
						.findViewById(R.id.avatar);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// When mDatas is empty the row is returned without any data bound to it.
			if (!mDatas.isEmpty()) {
				CommentEntityItem entityItem = (CommentEntityItem) mDatas.get(position);
				final String phone = entityItem.getPhone();
				String name = entityItem.getName();
				String time = entityItem.getTime();
				String content = entityItem.getTxt();
				holder.name.setText(name);
				holder.time.setText(time);
				holder.content.setText(content);
				fb.display(holder.avatar, Utils.getAvatar(phone));
				holder.avatar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new ServiceUtils(ACommentTravel.this, mApplication).post(phone, null, null, "friends");
					}
				});

			}

			return convertView;
		}

		class ViewHolder {
			CircularImage avatar;
			TextView name;
			TextView time;
			TextView content;
		}

	}
	/**
	 * Click listener that keeps one liker's phone and posts it with "friends" through a new
	 * ServiceUtils when the avatar is tapped.
	 */
	public class imgClick implements View.OnClickListener {
		String phone;

		public imgClick(String phone) {
			this.phone = phone;
		}

		@Override
		public void onClick(View v) {
			new ServiceUtils(ACommentTravel.this, mApplication).post(phone,null, null,
					"friends");
		}

	}

}
