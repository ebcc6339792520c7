/*
 * Base for screens built on afinal's FinalActivity. onCreate takes the shared ImageLoader from
 * BaseApplication and builds the same placeholder display options as the other bases. It also
 * looks up the theme's close-activity animations, so subclasses can reuse them. Loading dialog,
 * toast and class-based navigation helpers follow.
 */
package com.vellebex;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellebex.dialog.LoadingDialog;

import net.tsz.afinal.FinalActivity;

/**
 * 使用afinal注解（@ViewInject）的Activity基类
 */
public class BaseFinalActivity extends FinalActivity {

	protected BaseApplication mApplication;
	protected LayoutInflater mInflater;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	/** 添加轮播图片等子View时使用的布局参数 */
	protected ViewGroup.LayoutParams mParams;
	/** 主题中关闭Activity时的动画 */
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;

	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();
		mInflater = LayoutInflater.from(this);
		imageLoader = mApplication.imageLoader;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.scenic_pic_default)
				.showImageForEmptyUri(R.drawable.scenic_pic_default)
				.showImageOnFail(R.drawable.scenic_pic_default)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// 读取主题的windowAnimationStyle中关闭Activity的动画
		TypedArray activityStyle = getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowAnimationStyle });
		int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
		// Each TypedArray is recycled right after it is read and before the variable is
		// reassigned.
		activityStyle.recycle();
		activityStyle = getTheme().obtainStyledAttributes(
				windowAnimationStyleResId,
				new int[] { android.R.attr.activityCloseEnterAnimation,
						android.R.attr.activityCloseExitAnimation });
		// Indexes 0 and 1 follow the order of the attribute array above. getResourceId returns the
		// default 0 when an attribute does not resolve.
		activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
		activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
		activityStyle.recycle();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed while the window still exists, before super.onDestroy.
		dismissLoadingDialog();
		super.onDestroy();
	}

	/**
	 * Creates the dialog once and reuses it, and skips showing it when the activity is finishing.
	 */
	protected void showLoadingDialog(String text) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		if (!mLoadingDialog.isShowing() && !isFinishing()) {
			mLoadingDialog.show();
		}
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/** 短暂显示Toast提示 **/
	protected void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 通过Class跳转界面 **/
	protected void startActivity(Class<?> cls) {
		// Unlike BaseActivity, this starts the activity with no extras.
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}
}
