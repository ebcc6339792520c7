/*
 * Builds an auto-advancing, swipeable image carousel in a ViewFlipper, with a TextView counter
 * such as "1/5". Each constructor sizes or sets imgPath, then initUI creates the flipper and
 * gesture detector (key 100 fills the paths from HomeDatas entries). getImages adds an ImageView
 * per path through the application's image loader. isRun may start a thread that posts to mHandler
 * every three seconds, while flings and taps page the flipper or open another screen.
 */
package com.vellebex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.activity.ActivityScenicExamine;
import com.vellebex.activity.ImagePagerActivity;
import com.vellebex.dialog.HomeDatas;
import com.vellebex.entity.Entity;
import com.vellebex.entity.ScenicDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ViewFlipperView implements GestureDetector.OnGestureListener, View.OnTouchListener {
	public ViewFlipper viewFlipper;
	private GestureDetector mGestureDetector;
	private final int SHOW_NEXT = 9;
	/**
	 * A horizontal move over 20 px counts as a swipe, at any non-zero horizontal speed.
	 */
	private final int FLING_MIN_DISTANCE = 20, FLING_MIN_VELOCITY = 0;
	private ImageView[] imageViews;
	/** 轮播图标显示层 */
	private LinearLayout RadioImages;
	public ImageView[] RadioImg;
	private ImageView imageView;
	/**
	 * Auto-advance direction; the last fling sets it, so after a rightward fling the timer pages
	 * backwards.
	 */
	private boolean showNext = true;
	private int currentPage = 0;

	public Context context;

	/** 显示图片的数量 */
	TextView textView;

	/** 是否自动播放 */
	public boolean isRun = true;

	/** 图片来源类型 */
	private int key = -1;

	/**
	 * One entry per slide; its length sets the counter's denominator, the size of imageViews and
	 * whether auto-play may start.
	 */
	private String[] imgPath = null;
	/** 图片加载方式 */
	public DisplayImageOptions options;
	private List<Entity> datas = null;
	int listX = 0;
	BaseApplication application;

	/**
	 * Only key 100 fills the paths from datas; an empty list still gets one slot so getImages can
	 * show a placeholder. With no RadioImages, isRun starts auto-play only for more than one
	 * slide.
	 */
	public ViewFlipperView(BaseApplication application, Context context,
			TextView textView, int key, List<Entity> datas) {
		this.context = context;
		this.textView = textView;
		this.textView.setVisibility(View.VISIBLE);
		this.textView.setText("1/" + datas.size());
		this.application = application;
		this.key = key;
		this.datas = datas;
		if (datas.size() == 0)
			this.imgPath = new String[1];
		else
			this.imgPath = new String[datas.size()];
		initUI();
		getImages();
		setCount(0);
		isRun();
	}

	public ViewFlipperView(BaseApplication application, Context context,
			TextView textView, LinearLayout RadioImages, int key,
			List<Entity> datas) {
		this.context = context;
		this.RadioImages = RadioImages;
		this.application = application;
		this.textView = textView;
		this.textView.setVisibility(View.VISIBLE);
		this.textView.setText("1/" + datas.size());
		this.key = key;
		this.datas = datas;
		if (RadioImages.getChildCount() > 0) {
			RadioImages.removeAllViews();
		}
		if (datas.size() == 0)
			this.imgPath = new String[1];
		else
			this.imgPath = new String[datas.size()];
		initUI();
		getImages();
		isRun();
	}

	public ViewFlipperView(BaseApplication application, Context context,
			TextView textView, LinearLayout RadioImages, int key,
			String[] imgPath) {
		this.context = context;
		this.RadioImages = RadioImages;
		this.textView = textView;
		this.textView.setVisibility(View.VISIBLE);
		this.textView.setText("1/" + imgPath.length);
		this.key = key;
		this.application = application;
		if (RadioImages.getChildCount() > 0) {
			RadioImages.removeAllViews();
		}
		this.imgPath = imgPath;
		initUI();
		getImages();
		isRun();
	}

	/**
	 * Replaces the flipper with one showing local drawables decoded by PhotoUtil.getBitmap;
	 * imgPath is resized to the count so the counter reads n, but its entries stay null.
	 */
	public void setViewFilpperImg(int[] id) {
		viewFlipper = new ViewFlipper(context);
		viewFlipper.setOnTouchListener(this);
		viewFlipper.setLongClickable(true);
		mGestureDetector = new GestureDetector(context, this);
		imgPath = new String[id.length];
		for (int i = 0; i < id.length; i++) {
			ImageView imageView = new ImageView(context);
			Bitmap bit = PhotoUtil.getBitmap(context, id[i]);
			imageView.setImageBitmap(bit);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewFlipper.addView(imageView);
		}
	}

	/** 初始化界面 */
	public void initUI() {
		viewFlipper = new ViewFlipper(context);
		viewFlipper.setOnTouchListener(this);
		// onDown returns false, so the listener does not claim the down event; being
		// long-clickable lets the view's own touch handling claim it, so the rest of the gesture
		// still reaches onTouch and the detector.
		viewFlipper.setLongClickable(true);
		imageViews = new ImageView[imgPath.length];
		mGestureDetector = new GestureDetector(context, this);
		switch (key) {
		// Key 100 needs a list of HomeDatas; the first image of each becomes its slide, and one
		// without images gets an empty slide.
		case 100:// 轮播展示
			for (int i = 0; i < datas.size(); i++) {
				HomeDatas da = (HomeDatas) datas.get(i);
				String st[] = da.getImgs();
				imgPath[i] = st == null || st.length == 0 ? null : st[0];
			}
			break;
		}
	}

	public void isRun() {
		// Auto-play needs more than one path and more than one flipper child; an indicator layout
		// is shown only then and hidden otherwise. A Thread may be started only once, so this must
		// not run twice.
		if (RadioImages != null && imgPath.length > 1
				&& viewFlipper.getChildCount() > 1) {
			RadioImages.setVisibility(View.VISIBLE);
			thread.start();
		} else if (RadioImages != null) {
			RadioImages.setVisibility(View.GONE);
		} else {
			if (textView != null && imgPath.length > 1
					&& viewFlipper.getChildCount() > 1) {
				thread.start();
			}
		}
	}

	// 初始化图片加载方式
	public void getImgLoad() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.scenic_pic_default)
				.showImageForEmptyUri(R.drawable.scenic_pic_default)
				.showImageOnFail(R.drawable.scenic_pic_default)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true).build();
	}

	public void getImages() {
		getImgLoad();
		for (int i = 0; i < imageViews.length; i++) {
			imageView = new ImageView(context);
			imageViews[i] = imageView;
			// Key 115 crops to fill the view; every other key stretches the image to its bounds.
			if (key == 115) {
				imageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
			}
			// With no data and no first path (the one-slot array from an empty list) a default
			// drawable is added instead, and key 5 gets nothing. A null path with data still goes
			// to the loader, whose options show the default drawable for an empty URI.
			if (imgPath[0] == null && datas.size() == 0 && key != 5) {
				ImageView view = new ImageView(context);
				view.setImageResource(R.drawable.scenic_pic_default);
				viewFlipper.addView(view);
			} else if (imgPath[i] != null || datas.size() != 0) {
				application.imageLoader.displayImage(imgPath[i], imageView,
						options);
				viewFlipper.addView(imageViews[i]);
			}
		}

	}

	/** 设置当前打开的位置 */
	public void setCount(int x) {
		// Alpha 99 of 255 makes the counter background translucent; for displayed child 2 of five
		// paths the text reads "3/5".
		textView.getBackground().setAlpha(99);
		textView.setVisibility(View.VISIBLE);
		textView.setText(new StringBuilder().append(x + 1).append("/")
				.append(imgPath.length).toString());
	}

	private void showNextView() { // 向左滑动
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_left_out));
		viewFlipper.showNext();
		currentPage++;
		setCount(viewFlipper.getDisplayedChild());
	}

	private void showPreviousView() { // 向右滑动
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_right_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_right_out));
		viewFlipper.showPrevious();
		currentPage--;
		setCount(viewFlipper.getDisplayedChild());
	}

	// 开启一个线程使图片自动翻页
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The no-argument Handler is bound to the looper of the thread that built this object,
			// so page changes posted by the timer run on that thread, not on the timer thread.
			switch (msg.what) {
			case SHOW_NEXT:
				if (showNext)
					showNextView();
				else
					showPreviousView();
				break;
			}
		};

	};
	public Thread thread = new Thread() {
		@Override
		public void run() {
			// Clearing isRun ends the loop after the current three-second sleep; an interrupt is
			// printed and the loop carries on.
			while (isRun) {
				try {
					Thread.sleep(3000);
					Message msg = new Message();
					msg.what = SHOW_NEXT;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int point = viewFlipper.getDisplayedChild();
		if (key == 100 && !application.homeListTop.isEmpty()) {// 轮播展示
			Intent intent = new Intent(context, ActivityScenicExamine.class);
			HomeDatas homeDatas = (HomeDatas) application.homeListTop.get(point);
			String id = homeDatas.getId();
			String content = homeDatas.getContent();
			String imgs[] = homeDatas.getImgs();
			ScenicDetails info = new ScenicDetails(id, "推送消息", "", "", content, "",
					"", "", "", "", imgs, null);

			// 点击次数统计
			new ServiceUtils(context, application).clickRate(id);

			// The detail screen receives a ScenicDetails built from the entry at the shown index,
			// after the click is counted through ServiceUtils.
			intent.putExtra("content", info);
			context.startActivity(intent);
		} else {
			// Any other key, or an empty homeListTop, opens the pager with all paths, starting at
			// the tapped one.
			Intent intent = new Intent(context, ImagePagerActivity.class);
			intent.putExtra("universalimageloader.IMAGES", imgPath);
			intent.putExtra("universalimageloader.IMAGE_POSITION", point);
			context.startActivity(intent);
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// e1 is where the gesture began: a finger moving left by over 20 px pages forward, moving
		// right pages back, and shorter moves do nothing.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) { // 向左滑动
			showNextView();
			showNext = true;
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) { // 向右滑动
			showPreviousView();
			showNext = false;
		}
		return false;
	}
}
