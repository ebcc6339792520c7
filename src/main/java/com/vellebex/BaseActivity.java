/*
 * Base screen for FragmentActivity subclasses. onCreate copies the shared FinalBitmap and
 * ImageLoader from BaseApplication, builds image display options, and measures the screen. It then
 * offers a loading dialog, short toasts, class-based navigation and a list of AsyncTasks.
 * onDestroy cancels those tasks and closes the dialog before the activity is torn down, so
 * subclasses that start work through putAsyncTask need no cleanup of their own.
 */
package com.vellebex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellebex.dialog.LoadingDialog;
import com.vellebex.util.NetworkCheck;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Activity基类：初始化Application、屏幕尺寸、图片加载等公共对象，
 * 提供加载框、Toast、异步任务管理和界面跳转
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * These fields are null until onCreate runs, so subclasses must call super.onCreate before
	 * they use any of them.
	 */
	protected BaseApplication mApplication;
	protected LayoutInflater mInflater;
	protected NetworkCheck networkCheck;
	protected FinalBitmap fb;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected LinePageIndicator indicator;
	/** 屏幕宽高 */
	protected int mScreenWidth;
	protected int mScreenHeight;
	/** 添加轮播图片等子View时使用的布局参数 */
	protected ViewGroup.LayoutParams mParams;

	private LoadingDialog mLoadingDialog;
	/**
	 * Holds every task started through putAsyncTask so clearAsyncTask can cancel them all in one
	 * pass.
	 */
	private List<AsyncTask<Void, Void, String>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();
		mInflater = LayoutInflater.from(this);
		networkCheck = new NetworkCheck(this);
		fb = mApplication.fb;
		imageLoader = mApplication.imageLoader;
		// The same placeholder drawable covers loading, a null or empty URI, and failure. RGB_565
		// uses 2 bytes per pixel instead of 4 for ARGB_8888, so each cached bitmap takes half the
		// memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.scenic_pic_default)
				.showImageForEmptyUri(R.drawable.scenic_pic_default)
				.showImageOnFail(R.drawable.scenic_pic_default)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		// The size is read in raw pixels from the default display at creation time.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
		mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onDestroy() {
		// Tasks are cancelled and the dialog is dismissed before super.onDestroy, while the window
		// still exists; dismissing a dialog after its window is gone leaks it.
		clearAsyncTask();
		dismissLoadingDialog();
		super.onDestroy();
	}

	/** 初始化视图 **/
	protected abstract void initViews();

	/** 初始化事件 **/
	protected abstract void initEvents();

	/** 加载更多 */
	public void onLoadMore() {
	}

	/**
	 * 添加并执行异步任务
	 */
	protected void putAsyncTask(AsyncTask<Void, Void, String> asyncTask) {
		// execute() returns the same task, so the running task is what gets stored. An AsyncTask
		// can run only once, so passing a task that was already executed throws
		// IllegalStateException.
		mAsyncTasks.add(asyncTask.execute());
	}

	/**
	 * 取消所有未完成的异步任务
	 */
	protected void clearAsyncTask() {
		for (AsyncTask<Void, Void, String> asyncTask : mAsyncTasks) {
			if (asyncTask != null && !asyncTask.isCancelled()) {
				// cancel(true) also interrupts the worker thread if it is running; a cancelled
				// task gets onCancelled instead of onPostExecute.
				asyncTask.cancel(true);
			}
		}
		// Clearing the list lets new tasks be added after a cancel and keeps finished tasks from
		// piling up.
		mAsyncTasks.clear();
	}

	protected void showLoadingDialog() {
		// The dialog is created on first use and reused afterwards, so show and dismiss always act
		// on the same instance.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		// Showing a dialog on an activity that is already finishing can fail with a bad window
		// token, so the call is skipped in that case.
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
		startActivity(cls, null);
	}

	/** 含有Bundle通过Class跳转界面 **/
	protected void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		// The bundle is added twice: merged into the top-level extras, and also nested whole under
		// the key "bundle". Receivers can therefore read either way.
		if (bundle != null) {
			intent.putExtras(bundle);
			// 多数界面从 getBundleExtra("bundle") 取参数
			intent.putExtra("bundle", bundle);
		}
		startActivity(intent);
	}
}
