/*
 * Shows one travel note passed in the launching intent: a header with its text, locations, like
 * and comment counts and its media, above a list of comments fetched from a remote service.
 * onCreate reads the extras, builds the views and listeners, fills the header, then calls
 * getComment, which clears the shared datas list and refills it for the adapter. Posting a
 * comment, deleting the note and toggling a like each POST AjaxParams to the same endpoint and
 * treat a response containing "000" as success. Like state is kept per note and user as a
 * SystemSettings boolean under "praise"+id+phone, and the note's owner gets a popup to delete,
 * edit or share.
 */
package com.vellebex.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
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
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.DiscussAdapter;
import com.vellebex.adapter.FaceMarketAdapter;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.entity.Comment;
import com.vellebex.entity.Entity;
import com.vellebex.entity.Face;
import com.vellebex.entity.TravelNotesDetailsItemContentEntity;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;
import com.vellebex.view.EditMyMessagePopupWindow;
import com.vellebex.view.EditMyMessagePopupWindow.onEditMyMessagesPopupItemClickListner;
import com.vellebex.view.EmoteInputView;
import com.vellebex.view.EmoteInputView.OnSendImgClick;
import com.vellebex.view.EmoticonsEditText;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyActionBar.OnBreakClickListener;
import com.vellebex.view.MyActionBar.OnRightButtonClickListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class ATravelDetails extends BaseActivity implements OnTouchListener,
					OnClickListener,OnRefreshListener{
	
	/**
	 * Popup width in pixels, converted from 120dp in initPopupWindow.
	 */
	private int mWidthAndHeight;
	/**
	 * Pixel value of 48dp, set in initPopupWindow.
	 */
	int mHeaderHeight;
	/**
	 * Note being shown, from the "content" extra; when null, getComment, submitComment and
	 * deleteMessage show a toast instead of sending a request.
	 */
	TravelNotesDetailsItemContentEntity detailsEntity;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListView;
	private View mHeadView;
	protected EmoticonsEditText mEetTextDitorEditer;
	protected FaceMarketAdapter marketAdapter;
	protected EmoteInputView mInputView;
	protected ImageButton faceIcon;
	private ImageButton chatKeyVoice;
	private ImageButton AddFiles;
	private MyActionBar myActionBar;
	/** 提交按钮 **/
	protected Button submitDetails;
	private ImageView travelPraise;
	private EditMyMessagePopupWindow editMyMessagesPopup;
	private DiscussAdapter adapter;
	/**
	 * Rows behind the comment adapter; getComment clears it on a fresh load and appends one
	 * Comment per parsed entry.
	 */
	public List<Entity> datas = new ArrayList<Entity>();
	/**
	 * Emoticon entries for the face picker; getFaceListDatas must fill it before initViews builds
	 * the adapter from it.
	 */
	public List<Face> faceList = new ArrayList<>();
	/**
	 * Comment page sent to the server; every reload in this class first sets it back to 1.
	 */
	private int page = 1;
	private ServiceUtils service;
	private String title;
	private MessageDialog dialog;
	//TextView
	TextView travelNotesDetesItemLike, travelNotesDetesItemComment,
			travelNotesDetesItemContent1, travelNotesDetesItemContent2, SLocation, MyLocation;

	ImageView travelNotesDetesItemIcon,alterTravel,deleteTravel,showPlay;

	LinearLayout commentLayout;
	LinearLayout imgLayout;
	/**
	 * Note id, copied from the entity in initHeadView and used in the like-state key.
	 */
	String id;
	/**
	 * Set by praise so that postPraise's success callback writes the same SystemSettings key that
	 * praise read.
	 */
	String myPhone;
	/**
	 * Author's phone from the "phone" extra; onCreate falls back to the current user's phone only
	 * after initViews and initEvents have already read it.
	 */
	String senderPhone;
	boolean isDraft;
	/**
	 * Like count after the pending change, computed in praise and written to the button by
	 * postPraise on success.
	 */
	int x=0;
	/**
	 * Whether media paths are remote; selects network or local thumbnail loading and is passed on
	 * to the image pager.
	 */
	private boolean isNetworrk = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_message_details);
		Intent intent = getIntent();
		isNetworrk = intent.getBooleanExtra("isNetworrk", true);
		service = new ServiceUtils(this, mApplication);
		isDraft=intent.getBooleanExtra("isDraft", false);
		detailsEntity=(TravelNotesDetailsItemContentEntity) intent.getSerializableExtra("content");
		title=intent.getStringExtra("title");
		tid=intent.getStringExtra("tid");
		senderPhone=intent.getStringExtra("phone");
		// Inflated before initViews, which attaches it to the list, and before initHeadView, which
		// looks up its children.
		mHeadView=mInflater.inflate(R.layout.item_travel_notes_details_item,null);
		
		// Must run before initViews, because the face adapter is built from faceList there.
		getFaceListDatas();
		
		initViews();
		initEvents();
		initPopupWindow();
		
		initHeadView();
		// Runs after initHeadView so that id is already set for the like-state key.
		if(mApplication.user!=null){
			String myPhone=mApplication.user.getPhone();
			if(senderPhone==null){
				senderPhone=myPhone;
			}
			// The like view is shown selected when the stored flag is false; praise treats the
			// same false flag as "already liked".
			boolean p = SystemSettings.getBoolean(ATravelDetails.this,"praise"+id+myPhone);
			if(!p)travelNotesDetesItemLike.setSelected(true);
		}
		// Initial load of page 1, clearing any existing rows first.
		getComment(false);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before finishing so this screen closes only once per setting of it.
		if(mApplication.canExit){
			mApplication.canExit=false;
			finish();
		}
	}
	String tid;
	@Override
	protected void initViews() {
		AddFiles = (ImageButton) findViewById(R.id.AddFiles);
		chatKeyVoice = (ImageButton) findViewById(R.id.chatKeyVoice);
		// Attachment and voice buttons are hidden, leaving text and emoticons as the only input.
		AddFiles.setVisibility(View.GONE);
		chatKeyVoice.setVisibility(View.GONE);
		travelPraise = (ImageView) findViewById(R.id.travelPraise);
		mSwipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1, R.color.comm_2, R.color.list_bg, R.color.top_box);
		
		submitDetails = (Button) findViewById(R.id.submitDetails);
		submitDetails.setVisibility(View.VISIBLE);
		faceIcon = (ImageButton) findViewById(R.id.faceIcon);
		mInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
		mEetTextDitorEditer=(EmoticonsEditText) findViewById(R.id.input_details);
		// Touching the editor calls onTouch, which swaps the emoticon panel for the soft keyboard.
		mEetTextDitorEditer.setOnTouchListener(this);
		marketAdapter = new FaceMarketAdapter(mApplication, ATravelDetails.this,faceList);
		mInputView.setEditText(mEetTextDitorEditer);
		mInputView.setListAdapter(mApplication, marketAdapter);
		myActionBar=(MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("游记内容");
		
		mListView=(ListView) findViewById(R.id.mListView);
		// Added before setAdapter so the header sits at list position 0 and comment rows start at
		// 1.
		mListView.addHeaderView(mHeadView);
		// Receives senderPhone as it is now, before onCreate's fallback to the current user's
		// phone.
		adapter=new DiscussAdapter(mApplication, ATravelDetails.this, datas, senderPhone,null);
		mListView.setAdapter(adapter);
	}
	
	/**
	 * 头部视图
	 */
	public void initHeadView() {

		travelNotesDetesItemIcon = (ImageView) mHeadView.findViewById(R.id.travelNotesDetesItemIcon);
		commentLayout = (LinearLayout) mHeadView.findViewById(R.id.commentLayout);
		imgLayout = (LinearLayout) mHeadView.findViewById(R.id.imgLayout);
		alterTravel = (ImageView) mHeadView.findViewById(R.id.alterTravel);
		SLocation = (TextView) mHeadView.findViewById(R.id.SLocation);
		MyLocation = (TextView) mHeadView.findViewById(R.id.MyLocation);
		showPlay=(ImageView) mHeadView.findViewById(R.id.showPlay);
		travelNotesDetesItemLike = (TextView) mHeadView.findViewById(R.id.travelNotesDetesItemLike);
		travelNotesDetesItemComment = (TextView) mHeadView.findViewById(R.id.travelNotesDetesItemComment);
		travelNotesDetesItemContent1 = (TextView) mHeadView.findViewById(R.id.travelNotesDetesItemContent1);
		travelNotesDetesItemContent2 = (TextView) mHeadView.findViewById(R.id.travelNotesDetesItemContent2);
		deleteTravel = (ImageView) mHeadView.findViewById(R.id.deleteTravel);
		alterTravel.setVisibility(View.GONE);
		deleteTravel.setVisibility(View.GONE);
		commentLayout.getBackground().setAlpha(120);//0~255透明度值
		
		String content=detailsEntity.getDetail();
		String like=detailsEntity.getLikeCount();
		String comment=detailsEntity.getCommentCount();
		String sname= detailsEntity.getSname();
		String ads = detailsEntity.getAds();
		SLocation.setText(sname);
		// Both null and the literal text "null" hide the second location line.
		if(ads==null || ads.equals("null")){
			MyLocation.setVisibility(View.GONE);
		}else{
			MyLocation.setVisibility(View.VISIBLE);
			MyLocation.setText(ads.equals("null")?"":ads);
		}
		id = detailsEntity.getId();
		travelNotesDetesItemLike.setText(like);
		travelNotesDetesItemLike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				praise(v, id);
			}
		});
		travelNotesDetesItemComment.setText(comment);
		
		String[] imgs = detailsEntity.getImgs();
		String[] videos = detailsEntity.getVideos();
		int imgLength = 0;
		int videoSize = 0;
		if(imgs != null && imgs.length>0){
			imgLength = imgs.length;
		}
		if(videos != null && videos.length>0){
			videoSize = videos.length;
		}
		int resuleSize = imgLength + videoSize;
		showPlay.setVisibility(View.GONE);
		imgLayout.removeAllViews();
		// Media branch: the first image or video goes in the large icon, the rest in up to two
		// rows of thumbnails.
		if (resuleSize > 0) {
			travelNotesDetesItemIcon.setVisibility(View.VISIBLE);
			// Id 0 is the pager start position that OnImgClickListener sends when the large icon
			// is tapped.
			travelNotesDetesItemIcon.setId(0);
			String path = null;
			String videoPath = null;
			if (imgLength>0) {
				path = imgs[0];
			}
			// With a video, the large icon becomes a screen-width square showing the video
			// thumbnail under a play overlay whose tap opens the pager at position 0.
			if (videoSize>0) {
				videoPath = videos[0];
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mScreenWidth, mScreenWidth);
				travelNotesDetesItemIcon.setLayoutParams(params);
				travelNotesDetesItemIcon.setTag(videoPath);
				showPlay.setVisibility(View.VISIBLE);
				showPlay.setId(0);
				showPlay.setOnClickListener(new OnImgClickListener(imgs, videos));
				if(isNetworrk){
					Utils.setImgThumbnailNetwork(ATravelDetails.this, null, videoPath, travelNotesDetesItemIcon, showPlay, travelNotesDetesItemIcon);
				}else{
					Utils.setImgThumbnailLocation(ATravelDetails.this, null, videoPath, showPlay, travelNotesDetesItemIcon);
				}
			}else{
				showPlay.setVisibility(View.GONE);
			}
			// Thumbnail side in pixels with integer division first: on a 1080 px screen, 1080/43 =
			// 25, so x = 250.
			int x = (mScreenWidth/43)*10;
			LinearLayout.LayoutParams params = 
					new LinearLayout.LayoutParams(x, x);
			params.setMargins(5, 5, 5, 5);
			LinearLayout layout = new LinearLayout(this);
			LinearLayout layout1 = new LinearLayout(this);
			// Without a video imgs[0] is already in the large icon, so the strip starts at index
			// 1; with a video every image goes in the strip and gets id i+1, so position 0 stays
			// the video's.
			if(imgLength>1 || videoSize > 0){
				int ii = 1;
				if(videoSize > 0){
					ii = 0;
				}
				for (int i = ii; i < imgLength; i++) {
					ImageView view = new ImageView(this);
					view.setScaleType(ScaleType.CENTER_CROP);
					view.setLayoutParams(params);
					if(videoSize > 0){
						view.setId(i+1);
					}else{
						view.setId(i);
					}
					view.setOnClickListener(new OnImgClickListener(imgs, videos));
					fb.display(view, imgs[i]);
					// Indexes below 5 fill the first row and 5 to 8 the second; images from index
					// 9 on get no view.
					if (i < 5) {
						layout.addView(view);
					} else if (i < 9) {
						layout1.addView(view);
					}
				}
			}
			
			imgLayout.addView(layout);
			imgLayout.addView(layout1);
			travelNotesDetesItemContent1.setVisibility(View.GONE);
			travelNotesDetesItemContent2.setVisibility(View.VISIBLE);
			// The first image goes in the large icon only when there is no video; its listener
			// gets null videos so positions are plain image indexes.
			if (path != null && videoPath == null) {
				travelNotesDetesItemIcon.setTag(path);
				travelNotesDetesItemIcon.setOnClickListener(new OnImgClickListener(imgs, null));
				imageLoader.displayImage(path, travelNotesDetesItemIcon, options,new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The loaded view carries the uri as its tag, so this lookup returns that
						// view itself.
						ImageView imageView = (ImageView)view.findViewWithTag(imageUri);
						imageView.setId(0);
						imageView.setScaleType(ScaleType.FIT_XY);
						int w = loadedImage.getWidth();
						int h = loadedImage.getHeight();
						// Scales the image to 20 px less than screen width while keeping its
						// aspect: 800x600 on a 1080 px screen gives cW 1060, sw about 0.755,
						// height 795.
						int cW = mScreenWidth-20;
						float sw = w/(float)cW;
						float x = h/sw;
						int round = Math.round(x);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cW, round);
						imageView.setLayoutParams(layoutParams);
					}
				});
			}
			travelNotesDetesItemContent2.setText(content.equals("null")?"":content);
			// A "null" or empty detail hides the text below the media.
			if(content.equals("null") || content.length()==0){
				travelNotesDetesItemContent2.setVisibility(View.GONE);
			}
		} else {
			// No media: the text moves to the first text view and the large icon is hidden.
			travelNotesDetesItemContent1.setVisibility(View.VISIBLE);
			travelNotesDetesItemContent2.setVisibility(View.GONE);
			travelNotesDetesItemIcon.setVisibility(View.GONE);
			travelNotesDetesItemContent1.setText(content.equals("null")?"":content);
		}
	}
	
	/**
	 * Opens ImagePagerActivity with both path arrays and the network flag, starting at the tapped
	 * view's id, which initHeadView sets to match the pager position.
	 */
	class OnImgClickListener implements OnClickListener{
		String[] imgs,videos;
		public OnImgClickListener(String[] imgs,String[] videos) {
			this.imgs = imgs;
			this.videos = videos;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ATravelDetails.this, ImagePagerActivity.class);
			intent.putExtra("universalimageloader.IMAGES", imgs);
			intent.putExtra("universalimageloader.VIDEOS", videos);
			intent.putExtra("isNetworrk", isNetworrk);
			intent.putExtra("universalimageloader.IMAGE_POSITION", v.getId());
			startActivity(intent);
		}
	}

	/**
	 * Adds a single emoticon entry.
	 */
	public void getFaceListDatas() {
		faceList.add(new Face(R.drawable.zemoji1, "1"));
	}

	@Override
	protected void initEvents() {
		faceIcon.setOnClickListener(this);
		submitDetails.setOnClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mInputView.setOnSendImgClickListener(new OnSendImgClick() {
			@Override
			public void onSendImgClickListener(String pages, String content) {
			}
		});
		myActionBar.setOnBreakClickListener(new OnBreakClickListener(){
			@Override
			public void onBreak() {
				finish();
			}
		});
		// The edit button appears only when the current user's phone equals senderPhone; this
		// check runs before onCreate's fallback, so a missing "phone" extra gives no edit button.
		if(detailsEntity!=null && mApplication.user!=null && senderPhone!=null && senderPhone.equals(mApplication.user.getPhone())){
			myActionBar.setOnRightButtonClickListener(new OnRightButtonClickListener() {
				@Override
				public void onClick() {
					editMyMessagesPopup.showAsDropDown(findViewById(R.id.top_right_but));
					editMyMessagesPopup.showAtLocation((View) findViewById(R.id.top_right_but), Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}, "编辑");
		}
	}
	private void initPopupWindow() {
		mWidthAndHeight=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,120,getResources().getDisplayMetrics());
		mHeaderHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,48,getResources().getDisplayMetrics());
		// Item 1 asks to confirm deletion, item 2 opens the note writer with the entity and draft
		// flag, item 3 shares a text that includes the title.
		editMyMessagesPopup=new EditMyMessagePopupWindow(this, mWidthAndHeight, LayoutParams.WRAP_CONTENT);
		editMyMessagesPopup.setEdit1Text("删除游记");
		editMyMessagesPopup.setEdit2Text("编辑游记");
		editMyMessagesPopup.setOnEditMyMessagesPopupItemClickListner(new onEditMyMessagesPopupItemClickListner(){
			@Override
			public void editMyMessageText2(View v) {
				Intent intent = new Intent(ATravelDetails.this, ActivityWriteTravelNotes.class);
				intent.putExtra("isUpdateDraft", isDraft);
				intent.putExtra("content", detailsEntity);
				startActivity(intent);
			}
			@Override
			public void editMyMessageText1(View v) {
				// This activity is the dialog's click listener; its two button ids are handled in
				// onClick.
				dialog = new MessageDialog(ATravelDetails.this,
		                "删除游记", "是否确定要删除此游记？", "确定", "取消", true, true, false,ATravelDetails.this);
	            dialog.show();
			}

			@Override
			public void editMyMessageText3(View v) {
				String shareContent="亲，我在“和你去旅行”发表了“ "+title+" ”的游记一篇，赶紧来帮我点个赞吧！http://203.0.113.10:9000/driving/app.html，和你去旅行：功能最丰富的结伴游平台。";
				ServiceUtils service=new ServiceUtils(ATravelDetails.this, mApplication);
				service.showOnekeyshare(shareContent);
			}
		});
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads from page 1 and clears the current rows.
		page=1;
		getComment(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lick:
				praise(v,null);
				break;
			// Confirm starts the delete request and then closes the dialog; cancel only closes it.
			case R.id.dialog_generic_btn_button1://确定
				deleteMessage();
				dialog.dismiss();
				break;
			case R.id.dialog_generic_btn_button2://取消
				dialog.dismiss();
				break;
			case R.id.faceIcon:
				mEetTextDitorEditer.requestFocus();
				// With the panel showing only the keyboard is hidden and the panel stays;
				// otherwise the keyboard is hidden and the panel shown.
				if (mInputView.isShown()) {
					hideKeyBoard();
				} else {
					hideKeyBoard();
					mInputView.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.submitDetails:
				// Proceeds only when Utils.checkIsLoading returns true; empty text gives a toast
				// and sends nothing.
				if(Utils.checkIsLoading(mApplication, this)){
					String msg=mEetTextDitorEditer.getText().toString();
					if(!msg.isEmpty()){
						submitComment(msg);
						// With the header at position 0, position datas.size() is the last comment
						// row in the current list.
						mListView.setSelection(datas.size());
						mEetTextDitorEditer.setText("");
					}else{
						showShortToast("请输入评论内容");
					}
				}
				break;
			default:
				break;
		}
		
	}

	@Override
	public void onBackPressed() {
		// Back closes the emoticon panel first, then the keyboard when the window's soft input
		// mode is STATE_VISIBLE, and only otherwise clears tasks and finishes.
		if (mInputView.isShown()) {
			mInputView.setVisibility(View.GONE);
		} else {
			int mSoftInputMode = getWindow().getAttributes().softInputMode;
			if (mSoftInputMode == LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
				// 隐藏软键盘
				hideKeyBoard();
			} else {
				clearAsyncTask();
				finish();
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.input_details:
			showKeyBoard();
			break;
		default:
			break;
		}
		// Returning false lets the editor handle the touch itself as well.
		return false;
	}
	
	protected void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	protected void showKeyBoard() {
		// The panel is hidden first so it and the keyboard never show together.
		if (mInputView.isShown()) {
			mInputView.setVisibility(View.GONE);
		}
		mEetTextDitorEditer.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEetTextDitorEditer, 0);
	}
	
	public void deleteMessage(){
		if(detailsEntity==null){
			showShortToast("无法删除游记信息");
		}else{
			showLoadingDialog();
			AjaxParams params=new AjaxParams();
			params.put("f", "88");
			params.put("id", detailsEntity.getId());
			FinalHttp http=new FinalHttp();
			http.post("http://203.0.113.10:9000/driving/serviceController.do?action&",params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					dismissLoadingDialog();
					// On success the application's isRefresh flag is set before closing; a
					// response without "000" only dismisses the loading dialog.
					if(t.toString().contains("000")){
						mApplication.isRefresh=true;
						showShortToast("游记删除成功");
						finish();
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissLoadingDialog();
					showShortToast("删除游记失败");
				}
			});
		}
	}
	
	/**
	 * 提交评论
	 * @param msg
	 */
	public void submitComment(String msg){
		if(detailsEntity==null || mApplication.user==null){
			showShortToast("无法提交评论");
		}else{
			showLoadingDialog();
			AjaxParams params=new AjaxParams();
			params.put("f", "158");
			params.put("id", detailsEntity.getId());
			params.put("name", mApplication.user.getName());
			params.put("phone", mApplication.user.getPhone());
			params.put("star", "0");
			params.put("txt", msg);
			FinalHttp http=new FinalHttp();
			http.post("http://203.0.113.10:9000/driving/serviceController.do?action&",params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					dismissLoadingDialog();
					// Success resets to page 1, notifies the author through sendsWarning with "0",
					// then reloads the list.
					if(t.toString().contains("000")){
						page=1;
						service.sendsWarning(senderPhone, "游记",detailsEntity.getId(),title,"0");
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
	}
	
	/**
	 * 获取评论信息
	 */
	public void getComment(boolean isLoadMost){
		if(detailsEntity==null){
			showShortToast("无法取得评论信息");
		}else{
			// A fresh load empties the list before the request; with isLoadMost true the new rows
			// are appended instead.
			if(!isLoadMost){
				datas.clear();
				adapter.notifyDataSetChanged();
			}
			// Swipe is disabled while loading so a second pull can't start an overlapping request;
			// both callbacks turn refreshing off and swipe back on.
			mSwipeRefreshLayout.setRefreshing(true);
			mSwipeRefreshLayout.setEnabled(false);
			AjaxParams params=new AjaxParams();
			params.put("f", "156");
			params.put("id", detailsEntity.getId());
			params.put("page", ""+page);
			FinalHttp http=new FinalHttp();
			http.post("http://203.0.113.10:9000/driving/serviceController.do?action&",params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					mSwipeRefreshLayout.setRefreshing(false);
					mSwipeRefreshLayout.setEnabled(true);
					String json=t.toString();
					try {
						// Expects a JSON array of objects with name, time, phone and content; each
						// time goes through Utils.dateFormat to epoch milliseconds for the
						// Comment.
						JSONArray array=new JSONArray(json);
						for (int i = 0; i < array.length(); i++) {
							JSONObject object=array.getJSONObject(i);
							String uname=object.getString("name");
							String times=object.getString("time");
							Date date=Utils.dateFormat(times);
							long ti = date.getTime();
							String phone = object.getString("phone");
							String content=object.getString("content");
							Comment discuss=new Comment(null, null, phone, uname, content, ti);
							datas.add(discuss);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					System.out.println(json);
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
	 * 点赞/取消点赞
	 */
	public void praise(View v,String id){
		// Reads the count from the button text; a true stored flag means not yet liked, so "7"
		// becomes 8 and flag "1" is posted, while a false flag with a count above 0 gives 6 and
		// flag "0", and a count of 0 posts nothing.
		if(Utils.checkIsLoading(mApplication,ATravelDetails.this)){
			myPhone=mApplication.user.getPhone();
			try {
				Button button=(Button)v;
				x =Integer.parseInt(button.getText().toString());
				boolean p = SystemSettings.getBoolean(ATravelDetails.this,"praise"+id+myPhone);
				if(p){
					x ++;
					postPraise(v, "1",id);
				}else{
					if(x>0){
						x--;
						postPraise(v, "0",id);
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 服务器请求点赞或取消点赞
	 * @param flag
	 */
	public void postPraise(View v, final String flag,final String id){
		final Button button=(Button)v;
		AjaxParams params=new AjaxParams();
		params.put("f", "157");
		params.put("id", id);
		params.put("phone", mApplication.user.getPhone());
		params.put("flag", flag);
		params.put("author", senderPhone);
		params.put("name", mApplication.user.getName());
		showLoadingDialog();
		FinalHttp http = new FinalHttp();
		// Ten-second timeout; on failure only the loading dialog is dismissed, so the button keeps
		// its old count and state.
		http.configTimeout(10000);
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&",params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String json=t.toString();
				dismissLoadingDialog();
				// On success both flags write x to the button and play the pop animation; "0"
				// unselects and stores true, "1" notifies the author, selects and stores false, so
				// the next praise call reverses it.
				if(json.contains("000")){
					if(flag.equals("0")){
						button.setText(""+ATravelDetails.this.x);
						button.setSelected(false);
						SystemSettings.putBoolean(ATravelDetails.this,"praise"+id+myPhone, true);
						addAnimation(ATravelDetails.this.travelPraise);
					}else if(flag.equals("1")){
						service.sendsWarning(senderPhone, "游记",id,title,"1");
						button.setText(""+ATravelDetails.this.x);
						button.setSelected(true);
						addAnimation(ATravelDetails.this.travelPraise);
						SystemSettings.putBoolean(ATravelDetails.this,"praise"+id+myPhone, false);
					}
				}
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void addAnimation(final View view) {
		// Runs only on API 11 and later; below that the view is never made visible.
		if (Integer.valueOf(Build.VERSION.SDK) >= 11) {
			view.setVisibility(View.VISIBLE);
			// Scales up from half size to 1.3 and settles back to 1 over 200 ms; the view is
			// hidden again at 250 ms, just after the animation ends.
			float[] vaules = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f,1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1f };
			AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),ObjectAnimator.ofFloat(view, "scaleY", vaules));
			set.setDuration(200);
			set.start();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					view.setVisibility(View.GONE);
				}
			}, 250);

		}
	}
}
