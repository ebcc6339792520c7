/*
 * Base for Fragment screens. onAttach fills the application, activity and context only when the
 * constructor has not already set them. onCreate builds the inflater, network check, image options
 * and screen size from those values. onCreateView then runs initViews, initEvents and init in that
 * order and returns mView. Tasks started with putAsyncTask are cancelled in onDestroy.
 */
package com.vellebex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellebex.dialog.LoadingDialog;
import com.vellebex.util.NetworkCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment基类。子类在onCreateView中先设置mView再调用super.onCreateView，
 * 之后依次执行initViews()、initEvents()、init()
 */
public abstract class BaseFragment extends Fragment {

	protected BaseApplication mApplication;
	protected Activity mActivity;
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected View mView;
	protected NetworkCheck networkCheck;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected int mScreenWidth;
	protected int mScreenHeight;

	private LoadingDialog mLoadingDialog;
	private List<AsyncTask<Void, Void, String>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, String>>();

	public BaseFragment() {
		super();
	}

	/**
	 * Values passed here win, because onAttach fills only fields that are still null. When the
	 * system re-creates the fragment it uses the no-argument constructor, so all three then come
	 * from onAttach.
	 */
	public BaseFragment(BaseApplication application, Activity activity,
			Context context) {
		mApplication = application;
		mActivity = activity;
		mContext = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (mActivity == null) {
			mActivity = activity;
		}
		if (mContext == null) {
			mContext = activity;
		}
		if (mApplication == null) {
			mApplication = (BaseApplication) activity.getApplication();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach runs before onCreate, so mContext is already non-null here.
		mInflater = LayoutInflater.from(mContext);
		networkCheck = new NetworkCheck(mContext);
		imageLoader = mApplication.imageLoader;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.scenic_pic_default)
				.showImageForEmptyUri(R.drawable.scenic_pic_default)
				.showImageOnFail(R.drawable.scenic_pic_default)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
		DisplayMetrics metric = new DisplayMetrics();
		// The size is measured through the host activity's window, in pixels.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The three hooks run each time the view is created. If mView was never set, null is
		// returned and the fragment has no view.
		initViews();
		initEvents();
		init();
		return mView;
	}

	@Override
	public void onDestroy() {
		// Tasks are cancelled in onDestroy, not onDestroyView, so they keep running while only the
		// view is being rebuilt.
		clearAsyncTask();
		super.onDestroy();
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void init();

	/** 加载更多 */
	public void onLoadMore() {
	}

	protected View findViewById(int id) {
		// Searches only inside mView, so it works only after mView is set.
		return mView.findViewById(id);
	}

	/**
	 * 添加并执行异步任务
	 */
	protected void putAsyncTask(AsyncTask<Void, Void, String> asyncTask) {
		// Same pattern as BaseActivity: execute() returns the task itself, and a task that has
		// already run throws when executed again.
		mAsyncTasks.add(asyncTask.execute());
	}

	/**
	 * 取消所有未完成的异步任务
	 */
	protected void clearAsyncTask() {
		for (AsyncTask<Void, Void, String> asyncTask : mAsyncTasks) {
			if (asyncTask != null && !asyncTask.isCancelled()) {
				asyncTask.cancel(true);
			}
		}
		mAsyncTasks.clear();
	}

	protected void showLoadingDialog() {
		if (mLoadingDialog == null) {
			// The dialog is created with mContext, which by default is the host activity.
			mLoadingDialog = new LoadingDialog(mContext);
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	protected void showCustomToast(String text) {
		// Uses mContext, so it needs the fragment to be attached.
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
}
