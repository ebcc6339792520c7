/*
 * Base for plain Activity screens. onCreate takes the shared FinalBitmap from BaseApplication,
 * measures the screen and builds match-parent layout params. It also offers toast and class-based
 * navigation helpers. The pager, view list and indicator fields are left for subclasses to set.
 */
package com.vellebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.viewpagerindicator.LinePageIndicator;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 主界面各标签页（ActivityGroup中的子Activity）的基类
 */
public abstract class BaseMainActivity extends Activity {

	protected BaseApplication mApplication;
	protected LayoutInflater mInflater;
	protected FinalBitmap fb;
	/** 页卡 */
	protected ViewPager mPager;
	protected List<View> listViews;
	protected LinePageIndicator indicator;
	/** 屏幕宽高 */
	protected int mScreenWidth;
	protected int mScreenHeight;
	/** 添加轮播图片等子View时使用的布局参数 */
	protected ViewGroup.LayoutParams mParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manifest's application class must be BaseApplication, or this cast fails.
		mApplication = (BaseApplication) getApplication();
		mInflater = LayoutInflater.from(this);
		fb = mApplication.fb;
		DisplayMetrics metric = new DisplayMetrics();
		// The size is the default display's pixel size at the moment the activity is created.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
		mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/** 初始化视图 **/
	protected abstract void initViews();

	/** 初始化事件 **/
	protected abstract void initEvents();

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
		// As in BaseActivity, the bundle goes both into the top-level extras and under the key
		// "bundle".
		if (bundle != null) {
			intent.putExtras(bundle);
			// 多数界面从 getBundleExtra("bundle") 取参数
			intent.putExtra("bundle", bundle);
		}
		startActivity(intent);
	}
}
