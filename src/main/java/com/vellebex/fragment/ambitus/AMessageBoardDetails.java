/*
 * Shows one message-board post with its media, distance and counters in a list header, and its
 * comments in the list rows below. onCreate builds the header from the serialized entity, wires
 * listeners, then fetches the comments; the swipe gesture and each successful reply fetch them
 * again. Replies, praise toggles and deletion are each one form post whose text response counts as
 * success only when it contains "000". The fields uname and phone are the current reply target:
 * the post author at first, then whoever the user last tapped.
 */
package com.vellebex.fragment.ambitus;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.activity.AWriteMessage;
import com.vellebex.activity.ImagePagerActivity;
import com.vellebex.adapter.DiscussAdapter;
import com.vellebex.adapter.FaceMarketAdapter;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.entity.Comment;
import com.vellebex.entity.Entity;
import com.vellebex.entity.Face;
import com.vellebex.entity.MessageBoardEntity;
import com.vellebex.util.ReportUtils;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;
import com.vellebex.view.EditMyMessagePopupWindow;
import com.vellebex.view.EmoteInputView;
import com.vellebex.view.EmoteInputView.OnSendImgClick;
import com.vellebex.view.EmoticonsEditText;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyActionBar.OnBreakClickListener;
import com.vellebex.view.MyActionBar.OnRightButtonClickListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AMessageBoardDetails extends BaseActivity implements OnTouchListener, OnClickListener,OnRefreshListener{
	/**
	 * Header views, all looked up inside mHeadView rather than the activity layout, so they only
	 * exist after initViews runs.
	 */
	private TextView messageContent, name, time, messageLaud,messageReview,distance;
	private LinearLayout commentContentLayout,rootLayout;
	private FrameLayout messageImgLayout;

	private ImageView icon;
	private MyActionBar myActionBar;

	/**
	 * Comment rows shown by the adapter; list positions are shifted by one because the header view
	 * takes position 0.
	 */
	public List<Entity> datas = new ArrayList<Entity>();
	/**
	 * uname and phone start as the post author and are overwritten by item clicks, so
	 * submitComment always replies to the last chosen target; myPhone is the signed-in user's
	 * phone.
	 */
	private String id,phone,uname,myPhone;


	private DiscussAdapter adapter;
	private ListView mListView;
	private View  mHeadView;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	public List<Face> faceList = new ArrayList<Face>();
	protected FaceMarketAdapter marketAdapter;
	protected EmoticonsEditText mEetTextDitorEditer;// 消息输入框
	protected Button submitDetails;
	protected EmoteInputView mInputView;
	protected ImageButton faceIcon;
	private ImageButton chatKeyVoice,AddFiles;

	private MessageBoardEntity boardEntity;
	/**
	 * x holds the praise count being sent, read later by the postPraise callback, so only one
	 * praise request should be relied on at a time.
	 */
	private int page = 1, mWidthAndHeight,x=0;
	int mHeaderHeight;
	private EditMyMessagePopupWindow editMyMessagesPopup;
	private ServiceUtils service;
	private MessageDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_message_details);
		mHeadView = mInflater.inflate(R.layout.item_message_board, null);
		service = new ServiceUtils(AMessageBoardDetails.this, mApplication);

		// Order matters: faces must exist before initViews builds the emote adapter, views and the
		// adapter must exist before initEvents and getComment use them.
		getFaceListDatas();
		initViews();
		initEvents();		
		getComment(false);
		initPopupWindow();
		// myPhone is set after initEvents, which is fine because the report listener only reads it
		// when tapped.
		if(mApplication.user != null){
			myPhone =mApplication.user.getPhone();
			// The stored flag is inverted: false means this user has already praised the post, so
			// the counter starts highlighted.
			boolean p = SystemSettings.getBoolean(this,"praise"+id+myPhone);
			if(!p){
				messageLaud.setSelected(true);
			}
		}
	
	}
	public void getFaceListDatas() {
		faceList.add(new Face(R.drawable.zemoji1, "1"));
	}
	
	private void initPopupWindow() {
		// Popup width is 120dp converted to pixels for the current screen density.
		mWidthAndHeight =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		editMyMessagesPopup = new EditMyMessagePopupWindow(AMessageBoardDetails.this, mWidthAndHeight, LayoutParams.WRAP_CONTENT);
		//隐藏第三个选项
		editMyMessagesPopup.setEdit3GONE();
		editMyMessagesPopup.setOnEditMyMessagesPopupItemClickListner(new EditMyMessagePopupWindow.onEditMyMessagesPopupItemClickListner() {
			
			@Override
			public void editMyMessageText3(View v) {
			}

			@Override
			public void editMyMessageText2(View v) {
				// Editing hands the same entity to the writer screen and closes this one, so the
				// details are not shown stale after the edit.
				Intent intent = new Intent(AMessageBoardDetails.this, AWriteMessage.class);
				intent.putExtra("content", boardEntity);
				startActivity(intent);
				finish();
			}

			@Override
			public void editMyMessageText1(View v) {
				// Passing this activity as the dialog listener routes its two buttons to onClick,
				// where button1 deletes and button2 only dismisses.
				dialog = new MessageDialog(AMessageBoardDetails.this, "删除随记", "是否确定要删除此随记？", "确定","取消", true, true, false, AMessageBoardDetails.this);
				 dialog.show();
			}

		});
	}
	
	@Override
	protected void initViews() {
		Intent intent = getIntent();
		// The post must arrive as a serializable "content" extra; getId is called before the null
		// check below, so a missing extra fails here.
		boardEntity = (MessageBoardEntity) intent.getSerializableExtra("content");
		id = boardEntity.getId();
		
		AddFiles = (ImageButton) findViewById(R.id.AddFiles);
		chatKeyVoice = (ImageButton) findViewById(R.id.chatKeyVoice);
		AddFiles.setVisibility(View.GONE);
		chatKeyVoice.setVisibility(View.GONE);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1,R.color.comm_2, R.color.list_bg, R.color.top_box);

		submitDetails = (Button) findViewById(R.id.submitDetails);
		submitDetails.setVisibility(View.VISIBLE);

		faceIcon = (ImageButton) findViewById(R.id.faceIcon);

		mInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
		mEetTextDitorEditer = (EmoticonsEditText) findViewById(R.id.input_details);
		mEetTextDitorEditer.setOnTouchListener(this);

		marketAdapter = new FaceMarketAdapter(mApplication,this, faceList);

		mInputView.setEditText(mEetTextDitorEditer);
		mInputView.setListAdapter(mApplication, marketAdapter);

		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("随记内容");

		mListView = (ListView) findViewById(R.id.mListView);
		// The header must be added before setAdapter below, which older ListView versions require.
		mListView.addHeaderView(mHeadView);
		
		commentContentLayout = (LinearLayout)mHeadView.findViewById(R.id.commentContentLayout);
		commentContentLayout.setVisibility(View.GONE);
		distance = (TextView)mHeadView.findViewById(R.id.distance);
		icon = (ImageView) mHeadView.findViewById(R.id.user_item_iv_avatar);
		name = (TextView) mHeadView.findViewById(R.id.userName);
		messageImgLayout = (FrameLayout)mHeadView.findViewById(R.id.messageImgLayout);
		time = (TextView) mHeadView.findViewById(R.id.messageTimes);
		messageContent = (TextView) mHeadView.findViewById(R.id.messageContent);
		// Lifts any line limit from the shared item layout so the full post text shows here.
		messageContent.setMaxLines(Integer.MAX_VALUE);
		messageReview =(TextView)mHeadView.findViewById(R.id.messageReview);
		messageLaud = (TextView) mHeadView.findViewById(R.id.messageLaud);
		rootLayout = (LinearLayout)mHeadView.findViewById(R.id.rootLayout);

		if(boardEntity!=null){
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout layout1 = new LinearLayout(this);
			layout1.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout layout2 = new LinearLayout(this);
			layout2.setOrientation(LinearLayout.HORIZONTAL);
			layout2.setPadding(0, 5, 0, 0);
			messageImgLayout.removeAllViews();
			uname = boardEntity.getName();
			phone =  boardEntity.getPhone();
			// The adapter receives the author's phone and name, presumably to mark replies
			// addressed to the author.
			adapter = new DiscussAdapter(mApplication,AMessageBoardDetails.this, datas,phone,uname);
			mListView.setAdapter(adapter);
			String[] imgs = boardEntity.getImgs();
			String[] videos = boardEntity.getVideos();
			int imgLength =0,videoSize = 0;
			if(imgs!=null&& imgs.length>0){
				imgLength = imgs.length;
			}
			if(videos!=null&&videos.length>0){
				videoSize = videos.length;
			}
			// Videos and images share one index space: indices below videoSize are videos, the
			// rest are images offset by videoSize.
			int resuleSize = imgLength +videoSize;
			
			if(resuleSize>0){
				int y = 45;
					if(resuleSize ==4){
						y = 30;
					}else if(resuleSize ==5){
						y = 40;
					}
				
				// Integer division happens first, so the tile size is truncated: on a 1080-pixel
				// screen with 5 items, 1080 / 40 = 27, times 10 gives 270 pixels square; with 4
				// items, 1080 / 30 = 36, giving 360.
				int x = mScreenWidth / y *10;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(x, x);
				params.setMargins(5, 5, 5, 0);
				for(int i = 0; i < resuleSize; i++){
					View convertViews = mInflater.inflate(R.layout.item_photo_frame, null);
					ImageView view = (ImageView)convertViews.findViewById(R.id.itemImage);
					ImageView showPlay =(ImageView)convertViews.findViewById(R.id.showPlay);
					view.setLayoutParams(params);
					showPlay.setImageResource(R.drawable.ic_video_play);
					view.setScaleType(ScaleType.CENTER_CROP);
					// The view id doubles as the media position that OnImgClickListener passes to
					// the pager, counted in the same videos-then-images order.
					view.setId(i);
					view.setOnClickListener(new OnImgClickListener(imgs,videos));
					if(i < videoSize)
					{
						showPlay.setVisibility(View.VISIBLE);
						String path = videos[i];	
						view.setTag(path);
						// Videos get a network thumbnail and a play overlay; images are loaded
						// directly below.
						Utils.setImgThumbnailNetwork(AMessageBoardDetails.this,null,path,view,null,view);
					}else{
						int ii = i - videoSize;
						String path = imgs[ii];
						fb.display(view, path);
						showPlay.setVisibility(View.GONE);
					}
					
					// At most six tiles are placed; later ones are inflated but never attached.
					// With imgLength 4, indices 2 and 3 go to the second row giving a 2×2 grid,
					// otherwise indices 0–2 fill the first row and 3–5 the second.
					if(i<6){
							if(i>1&&imgLength==4){
								layout2.addView(convertViews);
							}else if(i>2){
								layout2.addView(convertViews);
							}else{
									layout1.addView(convertViews);
							}
					}
				}
				layout.addView(layout1);
				layout.addView(layout2);
				messageImgLayout.addView(layout);
				messageImgLayout.setVisibility(View.VISIBLE);
			}else{
				messageImgLayout.setVisibility(View.GONE);
			}
			fb.display(icon, Utils.getAvatar(phone));
			name.setText(uname);
			try {
				time.setText(Utils.getTime(boardEntity.getTimes()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			double lat = boardEntity.getLat();
			double lng = boardEntity.getLng();
			// A zero latitude or longitude is treated as "no location" and hides the distance
			// while keeping its space.
			if(lat!=0&&lng!=0){
				LatLng p1 = new LatLng(mApplication.mLatitude,mApplication.mLongitude);
				LatLng p2 = new LatLng(lat,lng);
				// The map utility returns metres, so dividing by 1000 gives kilometres: 1534 m
				// shows as "1.53km".
				float d = AMapUtils.calculateLineDistance(p1, p2);
				String distances = String.format("%.2f", d/1000f);
				distance.setText(distances+"km");
				distance.setVisibility(View.VISIBLE);
			}else{
				distance.setVisibility(View.INVISIBLE);
			}
			messageContent.setText(boardEntity.getTxt());
			String review = boardEntity.getReview();
			String laud = boardEntity.getLaud();
			// The server may send the literal text "null", which is shown as 0 just like a real
			// null.
			if(review !=null&&!review.equals("null")){
				messageReview.setText(review);
			}else{
				messageReview.setText("0");
			}
			if(laud !=null&&!laud.equals("null")){
				messageLaud.setText(laud);
			}else{
				messageLaud.setText("0");
			}
		}
		
	}
	

	@Override
	protected void initEvents() {
		icon.setOnClickListener(this);
		faceIcon.setOnClickListener(this);
		messageLaud.setOnClickListener(this);
		submitDetails.setOnClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// Tapping the header resets the reply target to the post author, undoing any earlier tap
		// on a comment.
		rootLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEetTextDitorEditer.setText("");
				mEetTextDitorEditer.setHint("请输入内容");
				uname = boardEntity.getName();
				phone =boardEntity.getPhone();
				showKeyBoard();
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Subtracts one because the header occupies list position 0, so position 1 maps to
				// datas index 0.
				Comment comment = (Comment)datas.get(arg2-1);
				uname = comment.getUname();
				phone = comment.getPhone();
				mEetTextDitorEditer.setText("");
				mEetTextDitorEditer.setHint("回复 "+uname);
				showKeyBoard();
			}
		});
		
		mInputView.setOnSendImgClickListener(new OnSendImgClick() {
			@Override
			public void onSendImgClickListener(String pages,String path) {
			}
		});
		
		myActionBar.setOnBreakClickListener(new OnBreakClickListener() {
			@Override
			public void onBreak() {
				finish();
			}
		});
		
		// Only the post's own author gets the edit popup; everyone else, including signed-out
		// users, gets the report action.
		if(boardEntity!=null&&mApplication.user!=null&&boardEntity.getPhone().equals(mApplication.user.getPhone())){
			myActionBar.setOnRightButtonClickListener(new OnRightButtonClickListener() {
				
				@Override
				public void onClick() {
					editMyMessagesPopup.showAsDropDown(findViewById(R.id.top_right_but));
					editMyMessagesPopup.showAtLocation((View) findViewById(R.id.top_right_but), Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			},"编辑");
		}else{
			myActionBar.setOnRightButtonClickListener(new OnRightButtonClickListener() {
				
				@Override
				public void onClick() {
					 new ReportUtils(AMessageBoardDetails.this, myPhone, boardEntity.getPhone(),name.getText().toString());
				}
			},"举报");
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId() == R.id.input_details){
			showKeyBoard();
		}
		// Returning false lets the edit text still handle the touch itself, such as placing the
		// cursor.
		return false;
	}
	/**
	 * Closes the emote panel first so it and the soft keyboard never show together; flag 2 equals
	 * InputMethodManager.SHOW_FORCED.
	 */
	protected void showKeyBoard() {
		if(mInputView.isShown())
		{
			mInputView.setVisibility(View.GONE);
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEetTextDitorEditer, 2);
	}
	protected void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEetTextDitorEditer.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_item_iv_avatar:
			try{
				// Any failure here, such as a missing phone, is swallowed so a tap on the avatar
				// never crashes the screen.
				ServiceUtils service = new ServiceUtils(AMessageBoardDetails.this, mApplication);
				String tel = boardEntity.getPhone();
				service.post(tel, null,null, "friends");
			}catch(Exception e){}
			break;
		case R.id.dialog_generic_btn_button1:
			deleteMessage();
			dialog.dismiss();
			break;
		case R.id.dialog_generic_btn_button2:
			dialog.dismiss();
			break;
		case R.id.faceIcon:
			// Either branch hides the keyboard; only when the panel is hidden is it then shown, so
			// the button switches between keyboard input and the emote panel.
			mEetTextDitorEditer.requestFocus();
			if(mInputView.isShown())
			{
				hideKeyBoard();
			}else
			{
				hideKeyBoard();
				mInputView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.submitDetails:
			// Nothing is sent unless Utils.checkIsLoading returns true.
			if(Utils.checkIsLoading(mApplication,AMessageBoardDetails.this)){
				String msg = mEetTextDitorEditer.getText().toString();
				if(!msg.isEmpty()){
					submitComment(msg);
					// Scrolls to the last row before the server confirms; the new comment appears
					// only after the refetch in submitComment.
					mListView.setSelection(datas.size());
					mEetTextDitorEditer.setText("");
				}else{
					showShortToast("请输入评论内容");
				}
			}
			break;
		case R.id.messageLaud:
			// 点赞
			praise(v);
			break;
		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
		// 下拉刷新
		getComment(false);
	}

	@Override
	public void onBackPressed() {
		// Back first closes the emote panel, then the keyboard, and only then leaves the screen.
		if(mInputView.isShown()){
			mInputView.setVisibility(View.GONE);
		}else if(getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE){
			hideKeyBoard();
		}else{
			clearAsyncTask();
			finish();
		}
	}
	
	/**
	 * 回复
	 */
	public void submitComment(String msg) {
		if (boardEntity == null || mApplication.user == null) {
			showShortToast("无法提交评论");
		} else {
			showLoadingDialog();
			AjaxParams params = new AjaxParams();
			params.put("f", "154");
			params.put("id", boardEntity.getId());
			params.put("name", mApplication.user.getName());
			params.put("phone",mApplication.user.getPhone());
			params.put("rname", uname);
			// Uses the current reply target fields, so the reply goes to the author or to the
			// comment last tapped.
			params.put("rphone", phone);
			params.put("txt", msg);
			//网络路径
			FinalHttp http = new FinalHttp();
			http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							dismissLoadingDialog();
							if(t.toString().contains("000")){
								// On success the reply target is notified and the whole list is
								// fetched again from the start.
								service.sendsWarning(phone, "留言", boardEntity.getId(), null,"0");
								getComment(false);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							dismissLoadingDialog();
							showShortToast("评论失败");
						}
					});
		}
	}
	/**
	 * 拉取评论数据
	 */
	public void getComment(boolean isLoadMost) {
		if(boardEntity == null){
			showShortToast("无法取得评论信息");
		}else{
			// A refresh clears the rows and redraws at once, so old comments vanish before new
			// ones arrive.
			if(!isLoadMost){
				 datas.clear();
				 adapter.notifyDataSetChanged();
			}
			mSwipeRefreshLayout.setRefreshing(true);
			// Disabling the swipe while a request runs stops a second pull from starting an
			// overlapping fetch that would append duplicate rows.
			mSwipeRefreshLayout.setEnabled(false);
			AjaxParams params = new AjaxParams();
			params.put("f", "155");
			params.put("id", boardEntity.getId());
			// The page field is not changed in this class, so every fetch asks for page 1.
			params.put("page", page+"");
			//网络路径
			FinalHttp http = new FinalHttp();
			http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					mSwipeRefreshLayout.setRefreshing(false);
					mSwipeRefreshLayout.setEnabled(true);					
					String json = t.toString();
					try {
						// The response must be a JSON array of comment objects; a missing key
						// throws and drops the rest of the batch, though rows already added stay
						// and are drawn.
						JSONArray array = new JSONArray(json);
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							
							String uname = object.getString("uname");
							String rname = object.getString("rname");
							String rphone = object.getString("rphone");
							long times = object.getLong("times");
							String phone = object.getString("phone");
							String content = object.getString("content");
							Comment discuss  = new Comment(rphone,rname,phone,uname,content,times);
							datas.add(discuss);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						adapter.notifyDataSetChanged();
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					mSwipeRefreshLayout.setRefreshing(false);
					mSwipeRefreshLayout.setEnabled(true);
					showShortToast("获取评论信息失败");
				}

			});
		}
	}
	/**
	 * 删除随记
	 */
	public void deleteMessage() {
		if(boardEntity == null){
			showShortToast("无法删除随记信息");
		}else{
			showLoadingDialog();
			AjaxParams params = new AjaxParams();
			params.put("f", "152");
			params.put("id", boardEntity.getId());
			//网络路径
			FinalHttp http = new FinalHttp();
			http.post("http://203.0.113.10:9000/driving/serviceController.do?action&",params,new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					dismissLoadingDialog();
					// Setting isRefresh lets other screens know to reload their post lists before
					// this one closes.
					if(t.toString().contains("000")){
						mApplication.isRefresh = true;
						showShortToast("随记删除成功");
						finish();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissLoadingDialog();
					showShortToast("删除随记失败");
				}
			});
		}
	}
	public void praise(View v){
		if(Utils.checkIsLoading(mApplication, AMessageBoardDetails.this)){
			// This reads the user without a null check; a null user throws here, outside the try,
			// so only the count parsing and the calls after it are guarded.
			myPhone =mApplication.user.getPhone();
			try{
				TextView button = (TextView)v;
				 // The count comes from the on-screen text; non-numeric text throws and the tap is
				 // ignored silently by the catch.
				 x = Integer.parseInt(button.getText().toString());
				boolean p = SystemSettings.getBoolean(this,"praise"+id+myPhone);
				// A stored true means "not yet praised": the tap adds one and sends flag "1".
				// Otherwise it removes one and sends "0", but only if the count is above zero, so
				// a count of 0 never goes negative.
				if(p){
					x++;
					postPraise(v,"1");
				}else if(x>0){
					x--;
					postPraise(v,"0");
				}	
			}catch(Exception e){}
		}
	}
	/**
	 * 对评论点赞
	 */
	public void postPraise(View v,final String flag) {
		if (boardEntity == null) {
			showShortToast("无法对评论点赞");
		} else {
			showLoadingDialog();
			// The count and highlight are changed only after the server accepts, using the x value
			// computed in praise.
			final TextView button = (TextView)v;
			AjaxParams params = new AjaxParams();
			params.put("f", "153");
			params.put("id", id);
			params.put("phone", myPhone);
			params.put("name", mApplication.user.getName());
			params.put("author", boardEntity.getPhone());
			params.put("flag", flag);
			//网络路径
			FinalHttp http = new FinalHttp();
			http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {	
				    	dismissLoadingDialog();
				    	if(t.toString().contains("000")){
				    		//0取消点赞,1点赞
				    		if(flag.equals("0")){
				    			button.setText(""+x);
				    			button.setSelected(false);
				    			
				    			// After removing a praise the flag is set true so the next tap
				    			// adds one again; the branch below stores false for the opposite
				    			// state.
				    			SystemSettings.putBoolean(AMessageBoardDetails.this,"praise"+id+myPhone,true);
				    		}else if(flag.equals("1")){
				    			service.sendsWarning(boardEntity.getPhone(), "留言", id, null,"1");
				    			button.setText(""+x);
				    			button.setSelected(true);
				    			SystemSettings.putBoolean(AMessageBoardDetails.this,"praise"+id+myPhone,false);
				    		}				    		
				    	}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissLoadingDialog();
				}
			});
		}
	}
	
	@SuppressLint("NewApi")
	private void addAnimation(final View view) {
        view.setVisibility(View.VISIBLE);
        // Scales up from half size to 1.3 and settles back at full size, a short pop effect.
        final float[] vaules = new float[] {0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f,1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1f};
     // 组合动画  
        AnimatorSet aset = new AnimatorSet();
        aset.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
                ObjectAnimator.ofFloat(view, "scaleY", vaules));
        aset.setDuration(200);
        aset.start();
        // Hides the view 50 ms after the 200 ms animation ends, so the pop finishes before it
        // disappears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }, 250);
    }
	
	/**
	 * Hands both media arrays and the tapped tile's id to the pager; the id indexes videos first,
	 * then images.
	 */
	class OnImgClickListener implements OnClickListener{
		String[] imgs,videos;
		public OnImgClickListener(String[] imgs, String[] videos) {
			this.imgs = imgs;
			this.videos = videos;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AMessageBoardDetails.this,ImagePagerActivity.class);
			intent.putExtra("universalimageloader.IMAGES", imgs);
			intent.putExtra("universalimageloader.VIDEOS", videos);
			intent.putExtra("universalimageloader.IMAGE_POSITION", v
					.getId());
			startActivity(intent);
		}
	}
}
