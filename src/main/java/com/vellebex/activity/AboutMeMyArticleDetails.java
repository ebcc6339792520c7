/*
 * Shows the article held in mApplication.myArticleDetails (author avatar and name, title, text,
 * time, like count and an image grid) above a paged comment list fetched over HTTP. onCreate sets
 * up the image loaders, then runs initLoadMoreView, initViews, initEvents and getDiscuss(false) in
 * that order, because the first fetch's callbacks use the footer and the article fields. Comments
 * are sent by postDiscuss, which reloads from page 1 on success. A like is sent by postILike,
 * which bumps the shown count and stores a per-user, per-article flag in SystemSettings. The
 * fields page, listDiscuss, adapter and loadingMoreState are shared across loads.
 */
package com.vellebex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.DiscussAdapter;
import com.vellebex.adapter.PhotoGrideViewAdapterString;
import com.vellebex.entity.Comment;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MyArticleDetails;
import com.vellebex.util.PhotoUtil;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.SystemSettings;
import com.vellebex.view.EmoteInputView;
import com.vellebex.view.EmoticonsEditText;
import com.vellebex.view.MyGridView;
import com.vellebex.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutMeMyArticleDetails extends BaseActivity implements
		OnClickListener, OnTouchListener {
	private TextView title;
	private TextView time;
	private TextView laudNum;
	private TextView name;
	private TextView text;
	private Button examineBut;
	private ImageButton imgBreak;
	String phone;
	/**
	 * Sent as the "star" parameter with each comment; nothing in this class changes it from 1.
	 */
	private int starNum = 1;
	private PhotoGrideViewAdapterString gAdapter;
	private Button submitDetails;
	private MyListView listView;
	private TextView mTvLoading;
	private RelativeLayout mLayoutLoading;
	private ImageView mIvLoading;
	private Animation mLoadingAnimation;
	private MyArticleDetails myArticleDetails;
	private boolean flag;

	private MyGridView mGridView;
	private int position;
	DiscussAdapter adapter;
	/**
	 * Backing list for DiscussAdapter. A full reload clears it and a load-more appends to it, so
	 * the adapter always shows this same list object.
	 */
	public List<Entity> listDiscuss = new ArrayList<Entity>();

	protected LinearLayout editedLayout;
	protected EmoticonsEditText mEetTextDitorEditer;
	protected EmoticonsEditText mEetTextDitorEditer1;
	protected ImageButton faceIcon;
	protected EmoteInputView mInputView;
	private ImageView AvatarImage;

	// 定义加载更多FootView成员
	public View mFootView;
	// 加载更多view
	private View mLoadMoreView;
	private TextView mLoadMoreTextView;
	private View mLoadingView;

	/**
	 * Next comment page to request. It starts at 1, rises after each response that is not "empty",
	 * and postDiscuss sets it back to 1.
	 */
	int page = 1;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_aboutme_my_article_details);
		mApplication.intHandlerFlag = 1;
		// The FinalBitmap loader is stored on the application object with this screen's default
		// picture for both loading and failure, so it replaces whatever loader was there before.
		mApplication.fb = FinalBitmap.create(this);
		Bitmap bmpdefault = PhotoUtil.getBitmap(AboutMeMyArticleDetails.this,
				R.drawable.scenic_pic_default);
		mApplication.fb.configLoadfailImage(bmpdefault);
		mApplication.fb.configLoadingImage(bmpdefault);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.scenic_pic_default)
				.showImageForEmptyUri(R.drawable.scenic_pic_default)
				.showImageOnFail(R.drawable.scenic_pic_default)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		initLoadMoreView();
		initViews();
		initEvents();
		getDiscuss(false);
	}

	@Override
	protected void initViews() {

		mGridView = (MyGridView) findViewById(R.id.myGridView);
		mGridView.setSelector(new ColorDrawable(0));
		editedLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		mEetTextDitorEditer1 = (EmoticonsEditText) findViewById(R.id.input_details);
		mEetTextDitorEditer1.setVisibility(View.GONE);
		mEetTextDitorEditer = (EmoticonsEditText) findViewById(R.id.input_details1);
		mEetTextDitorEditer.setVisibility(View.VISIBLE);
		faceIcon = (ImageButton) findViewById(R.id.faceIcon);
		mInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);

		// 监听EditText触摸事件
		mEetTextDitorEditer.setOnTouchListener(this);
		mInputView.setEditText(mEetTextDitorEditer);

		mLayoutLoading = (RelativeLayout) findViewById(R.id.header_feed_layout_loading);
		mTvLoading = (TextView) findViewById(R.id.header_feed_tv_loading);
		mIvLoading = (ImageView) findViewById(R.id.header_feed_iv_loading);

		listView = (MyListView) findViewById(R.id.comment);
		submitDetails = (Button) super.findViewById(R.id.submitDetails);
		AvatarImage = (ImageView) super.findViewById(R.id.ivIcon);
		imgBreak = (ImageButton) super.findViewById(R.id.head_break);
		imgBreak.setVisibility(View.VISIBLE);
		examineBut = (Button) super.findViewById(R.id.examine_but);
		text = (TextView) super.findViewById(R.id.examine_text);
		time = (TextView) super.findViewById(R.id.examine_time);

		title = (TextView) super.findViewById(R.id.top_text_middle);
		name = (TextView) super.findViewById(R.id.examine_name);
		laudNum = (TextView) super.findViewById(R.id.examine_num);

		Intent intent = getIntent();
		flag = intent.getBooleanExtra("flag", false);
		position = intent.getIntExtra("position", 0);
		myArticleDetails = mApplication.myArticleDetails;
		// 未登录或已点过赞时禁用点赞按钮
		if (mApplication.user != null
				&& SystemSettings.getBoolean(AboutMeMyArticleDetails.this,
						"laud" + mApplication.user.getPhone()
								+ myArticleDetails.getId())) {
		} else {
			// Reached when there is no user or the stored flag is not true. The key joins "laud",
			// the user's phone and the article id, so phone P and id 42 give "laudP42".
			examineBut.setSelected(true);
			examineBut.setEnabled(false);
		}
		phone = myArticleDetails.getUid();
		// The avatar path uses the author uid twice, as folder name and file prefix:
		// user/<uid>/<uid>_h.jpg.
		String imsUri = "http://203.0.113.10:9000/driving/files/user/"
				+ myArticleDetails.getUid() + "/"
				+ myArticleDetails.getUid() + "_h.jpg";
		mApplication.fb.display(AvatarImage, imsUri);
		name.setText(myArticleDetails.getUname());
		title.setText(myArticleDetails.getTitle());
		// Text is shown only for non-empty content; with empty content the view keeps the
		// visibility the layout gives it.
		if (myArticleDetails.getContent().length() > 0) {
			text.setVisibility(View.VISIBLE);
			text.setText(myArticleDetails.getContent());
		}
		time.setText(myArticleDetails.getTimes());
		laudNum.setText(myArticleDetails.getLaud());
		// Focus is moved to the avatar so the comment box is not the focused view when the screen
		// opens.
		AvatarImage.setFocusable(true);
		AvatarImage.setFocusableInTouchMode(true);
		AvatarImage.requestFocus();
		AvatarImage.requestFocusFromTouch();

		setPhotoFrameLayoutItem();

	}

	private void initLoadMoreView() {
		// The footer is inflated once and kept. getDiscuss adds it to or removes it from the list
		// depending on how many comments came back.
		mFootView = super.getLayoutInflater().inflate(R.layout.footer, null);
		mLoadMoreView = mFootView.findViewById(R.id.load_more_view);
		mLoadMoreTextView = (TextView) mFootView.findViewById(R.id.load_more_tv);
		mLoadingView = (LinearLayout) mFootView.findViewById(R.id.loading_layout);
		mLoadMoreView.setOnClickListener(this);
		mFootView.setPadding(5, 0, 5, 0);
	}

	private void setPhotoFrameLayoutItem() {

		ViewTreeObserver vto = mGridView.getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The listener removes itself so the adapter is built only once. It waits for the
				// pre-draw pass because the grid's measured width is 0 before layout.
				mGridView.getViewTreeObserver().removeOnPreDrawListener(this);
				final int itemWidth = mGridView.getMeasuredWidth();
				// Each cell is a third of the grid width, so a 720-pixel grid gives 240-pixel
				// cells.
				gAdapter = new PhotoGrideViewAdapterString(
						AboutMeMyArticleDetails.this,
						(int) (itemWidth / 3), myArticleDetails.getImgs());
				mGridView.setAdapter(gAdapter);
				return true;
			}
		});
	}

	@Override
	protected void initEvents() {
		imgBreak.setOnClickListener(this);
		faceIcon.setOnClickListener(this);
		submitDetails.setOnClickListener(this);
		AvatarImage.setOnClickListener(this);
		examineBut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the same key that initViews checked; postILike sets it to false after a
				// like succeeds, so a second like is not sent.
				boolean flag = SystemSettings.getBoolean(AboutMeMyArticleDetails.this, "laud" + mApplication.user.getPhone()+myArticleDetails.getId());
				// checkIsMe returns false when the article belongs to the logged-in user.
				if(!checkIsMe()) {
					showShortToast("不可对自己发布的游记或攻略点喜欢");
				} else if(flag){
					postILike();
				}

			}
		});

		// The comment input bar is hidden on the user's own article, matching postDiscuss's
		// refusal.
		if (!checkIsMe()) {
			editedLayout.setVisibility(View.GONE);
		}

		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AboutMeMyArticleDetails.this, ImagePagerActivity.class);
				// The full image list and the tapped grid position are handed over so the pager
				// opens at that image.
				intent.putExtra("universalimageloader.IMAGES", myArticleDetails.getImgs());
				intent.putExtra("universalimageloader.IMAGE_POSITION", position);
				startActivity(intent);
			}
		});

	}

	/** 显示评论的标题栏 */
	private void startLoading() {
		// Makes the comment header visible and restarts the spinning animation each time a load
		// begins.
		if (!mLayoutLoading.isShown()) {
			mLayoutLoading.setVisibility(View.VISIBLE);
		}
		if (mIvLoading != null) {
			mIvLoading.setVisibility(View.VISIBLE);
			mTvLoading.setText("评论加载中");  //加载中
			mLoadingAnimation = AnimationUtils.loadAnimation(this,R.anim.loading);
			mIvLoading.startAnimation(mLoadingAnimation); // 开始动画
		}
	}
	
	/**
	 * Called after each successful parse. It hides the header when comments exist, and otherwise
	 * stops the spinner and shows the "no comments" text.
	 */
	private void refreshCommentTitle() {
	if (listDiscuss != null) {
	  if (listDiscuss.size() > 0 && !adapter.isEmpty()) {
		  mLayoutLoading.setVisibility(View.GONE);
	  } else {
		mIvLoading.clearAnimation();
		mIvLoading.setVisibility(View.GONE);
		mTvLoading.setText("暂无评论");
		mLayoutLoading.setVisibility(View.VISIBLE);
	  }
	}
  }
	
	/**
	 * With isLoadMost false the list is cleared before the request but page is not reset; callers
	 * that want page 1 must set it first, as postDiscuss does.
	 */
	public void getDiscuss(final boolean isLoadMost) {
		if (!isLoadMost)
		listDiscuss.clear();
		startLoading();
		// Notifies right away so a cleared list disappears on screen while the request is running.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		AjaxParams params = new AjaxParams();
		params.put("f", "20");
		params.put("id", myArticleDetails.getId());
		params.put("page", page + "");
		FinalHttp finalHttp = new FinalHttp();
		finalHttp
				.post("http://203.0.113.10:9000/driving/serviceController.do?action&",
						params, new AjaxCallBack<Object>() {

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								showShortToast("数据加载失败...");
								mLayoutLoading.setVisibility(View.GONE);
								mIvLoading.clearAnimation();
								onLoadMoreComplete(false);
							}

							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								try {
									// A body containing "empty" means there are no more comments.
									// The list is left as it is, page is not advanced, and the
									// loading header is hidden.
									if (!t.toString().contains("empty")) {
										JSONArray array = new JSONArray(t
												.toString());
										for (int i = 0; i < array.length(); i++) {
											JSONObject object = array
													.getJSONObject(i);
											long times = object.getLong("time");
											String content = object
													.getString("content");
											String headImg = object
													.getString("phone");
											String name = object
													.getString("name");
											Comment discuss = new Comment(null,
													null, headImg, name,
													content, times);
											listDiscuss.add(discuss);
										}
										// Advanced only after a parsed page, so the next load-more
										// asks for the following page.
										page++;
										// The footer appears once 15 or more comments are held and
										// is removed when a page brings fewer than 15. A first
										// page of 15 adds it; a next page of 7 removes it.
										if (listDiscuss.size() >= 15
												&& listView
														.getFooterViewsCount() == 0) {
											listView.addFooterView(mFootView);
										}
										if (array.length() < 15) {
											listView.removeFooterView(mFootView);
										}
										// The adapter is created on the first successful parse
										// with the article author's uid; later loads only notify
										// it.
										if (adapter == null) {
											adapter = new DiscussAdapter(
													mApplication,
													AboutMeMyArticleDetails.this,
													listDiscuss, phone, null);
											listView.setAdapter(adapter);
										} else {
											adapter.notifyDataSetChanged();
										}
										refreshCommentTitle();
										onLoadMoreComplete(false);
									} else {
										mLayoutLoading.setVisibility(View.GONE);
										mIvLoading.clearAnimation();
										onLoadMoreComplete(false);
									}

								} catch (JSONException e) {
									e.printStackTrace();
									showShortToast("数据加载失败...");
									mLayoutLoading.setVisibility(View.GONE);
									mIvLoading.clearAnimation();
									onLoadMoreComplete(false);
								}
							}
						});
	}

	// 判断是否自已发布的游记或攻略
	public boolean checkIsMe() {
		// Any exception, such as having no logged-in user, is swallowed and the method returns
		// true.
		try {
			if (mApplication.user.getPhone().equals(myArticleDetails.getUid()))
				return false;
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Checks run in order: own article, then logged in, then non-empty trimmed text; only when all
	 * pass is the request sent.
	 */
	public void postDiscuss() {
		if (!checkIsMe()) {
			showShortToast("不可评论自己发布的游记或攻略");
		} else {
			String cont = mEetTextDitorEditer.getText().toString().trim();
			if(mApplication.user == null) {
				showShortToast("请登录后再进行评论");
			} else if (cont.length() < 1) {
				showShortToast("请输入评论内容");
			} else {
				showLoadingDialog();
				AjaxParams params = new AjaxParams();
				params.put("f", "24");
				params.put("id", myArticleDetails.getId());
				params.put("star", starNum + "");
				params.put("phone", mApplication.user.getPhone());
				params.put("txt", cont);
				FinalHttp finalHttp = new FinalHttp();
				finalHttp
						.post("http://203.0.113.10:9000/driving/serviceController.do?action&",
								params, new AjaxCallBack<Object>() {

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										showShortToast("评论失败");
										dismissLoadingDialog();
									}

									@Override
									public void onSuccess(Object t) {
										super.onSuccess(t);
										// Only a body containing "000000" counts as success. Any
										// other body just closes the dialog without a message.
										if (t.toString().contains("000000")) {
											showShortToast("评论提交成功");
											mEetTextDitorEditer.setText("");
											// Page is reset before the full reload so the new
											// comment list starts again from page 1.
											page = 1;
											getDiscuss(false);
										}
										dismissLoadingDialog();
									}
								});
			}
		}
	}
	
	
	/**
	 * Has no login or ownership check of its own; the like button's listener does those before
	 * calling it.
	 */
	public void postILike() {
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("f", "22");
		params.put("id", myArticleDetails.getId());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp
				.post("http://203.0.113.10:9000/driving/serviceController.do?action&",
						params, new AjaxCallBack<Object>() {

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								dismissLoadingDialog();
							}

							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								if (t.toString().contains("000000")) {
									String laud = laudNum.getText().toString();
									// The new count comes from the displayed text, not from the
									// server, so a shown "12" becomes "13".
									int lau = Integer.parseInt(laud);
									examineBut.setSelected(true);
									examineBut.setEnabled(false);
									laudNum.setText(lau + 1 + "");
									
									// Writing false makes initViews disable the button the next
									// time this article is opened by the same user.
									SystemSettings.putBoolean(
											AboutMeMyArticleDetails.this,
											"laud"
													+ mApplication.user.getPhone()
													+ myArticleDetails.getId(),
											false);
									  if(myArticleDetails != null){
											ServiceUtils utils = new ServiceUtils(AboutMeMyArticleDetails.this,
													mApplication);
											// Type "0" is sent with the travel-note title prefix
											// and type "1" with the guide prefix; other types make
											// no integral call.
											if(myArticleDetails.getType().equals("0")){
												utils.calculateIntegral(phone, myArticleDetails.getUname(), 
														"游记："+myArticleDetails.getTitle(), "0", "1");
												
											} else if(myArticleDetails.getType().equals("1")){
												utils.calculateIntegral(phone, myArticleDetails.getUname(), 
														"攻略："+myArticleDetails.getTitle(), "1", "1");
											}
										} 
								}
								dismissLoadingDialog();
							}
						});
	}
	
	// 更新加载更多视图状态
	private void updateLoadMoreViewState(DListViewLoadingMore state) {
		switch (state) {
		case LV_NORMAL:
			mLoadingView.setVisibility(View.GONE);
			mLoadMoreTextView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setText("查看更多");
			break;
		case LV_LOADING:
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setVisibility(View.GONE);
			break;
		case LV_OVER:
			mLoadingView.setVisibility(View.GONE);
			mLoadMoreTextView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setText("加载完毕");
			break;
		default:
			break;
		}
		loadingMoreState = state;
	}

	/**
	 * Every call in this class passes false, so the footer goes back to showing "查看更多".
	 */
	public void onLoadMoreComplete(boolean isOver) {
		if (isOver) {
			updateLoadMoreViewState(DListViewLoadingMore.LV_OVER);
		} else {
			updateLoadMoreViewState(DListViewLoadingMore.LV_NORMAL);
		}
	}

	/**
	 * Only the LV_NORMAL state starts a fetch, so taps while a load is running, or after LV_OVER,
	 * are ignored.
	 */
	public void onLoadMore() {
		if (loadingMoreState == DListViewLoadingMore.LV_NORMAL) {
			updateLoadMoreViewState(DListViewLoadingMore.LV_LOADING);
			getDiscuss(true);
		}
	}

	private enum DListViewLoadingMore {
		LV_NORMAL, LV_LOADING, LV_OVER
	}

	/**
	 * Starts at LV_NORMAL so the first footer tap can load more.
	 */
	private DListViewLoadingMore loadingMoreState = DListViewLoadingMore.LV_NORMAL;

	@Override
	public void onBackPressed() {
		// Back first closes the emoticon panel, then the keyboard if the window's soft-input mode
		// is "visible", and only then cancels tasks and closes the screen.
		if (mInputView.isShown()) {
			mInputView.setVisibility(View.GONE);
		} else if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			hideKeyBoard(); // 隐藏键盘
		} else {
			clearAsyncTask();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivIcon:
			// Only an author id exactly 11 characters long is posted as a friend request.
			if (phone != null && phone.length() == 11) {
				ServiceUtils utils = new ServiceUtils(this,mApplication);
				utils.post(phone, null, null, "friends");
			}
			break;
		case R.id.load_more_view:
			onLoadMore();
			break;
		case R.id.faceIcon:
			// Both branches hide the keyboard. The emoticon panel is shown only if it was hidden;
			// if it was already showing, it stays open.
			mEetTextDitorEditer.requestFocus();
			if (mInputView.isShown()) {
				hideKeyBoard();
			} else {
				// 显示表情
				hideKeyBoard();
				mInputView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.submitDetails:
			postDiscuss();
			break;
		case R.id.head_break:
			finish();
			break;
		}
	}


	/** 显示键盘 */
	protected void showKeyBoard() {
		// The emoticon panel is hidden before the keyboard is raised so the two are not shown at
		// once.
		if (mInputView.isShown()) {
			mInputView.setVisibility(View.GONE);
		}
		mEetTextDitorEditer.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEetTextDitorEditer, 0);
	}

	/** 隐藏键盘 */
	protected void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int upid = v.getId();
		if (upid == R.id.input_details || upid == R.id.input_details1) {
			showKeyBoard();
		}
		// Returning false lets the edit text go on handling the touch itself, for example placing
		// the cursor.
		return false;
	}

}
