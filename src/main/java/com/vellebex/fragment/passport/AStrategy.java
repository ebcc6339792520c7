/*
 * Hosts two swipeable pages of the user's own notes, with a button bar and a line indicator above
 * them. onCreate builds the views and listeners first, then InitViewPager creates both tab objects
 * and hands their views to a simple view-list pager adapter. Button taps move the pager, and page
 * changes coming through the indicator recolor the buttons so the active one uses title_text.
 * onResume reloads both tabs once each time the shared refresh flag is raised.
 */
package com.vellebex.fragment.passport;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.view.MyActionBar;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的游记：两页<br>
 * 第 0 页 已发布（CommonStrategyTab1，服务器上的行程），
 * 第 1 页 未发布（CommonStrategyTab2，保存在本机的草稿，可上传）。
 * 编辑、发布后（mApplication.isRefresh）回到本页时两页都重新加载。
 */
public class AStrategy extends BaseActivity {

	private MyActionBar myActionBar;
	/** 页面切换按钮 */
	private Button btn1, btn2;
	private ViewPager mPager;
	private List<View> listViews;
	private CommonStrategyTab1 strategyTab1;
	private CommonStrategyTab2 strategyTab2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_tab_two);
		initViews();
		initEvents();
		// InitViewPager runs last because it colors btn1 and btn2, which initViews must already
		// have found.
		InitViewPager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mApplication.isRefresh) {
			// The flag is cleared before reloading, so one raised flag triggers one reload, not
			// one per resume.
			mApplication.isRefresh = false;
			// The first tab restarts from page 1 before its non-load-more fetch.
			strategyTab1.page = 1;
			strategyTab1.getDatas(false);
			strategyTab2.getDatas();
		}
	}

	@Override
	protected void initViews() {
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("我的游记");
		indicator = (LinePageIndicator) findViewById(R.id.indicator);
		btn1 = (Button) findViewById(R.id.home_but1);
		btn2 = (Button) findViewById(R.id.home_but2);
		btn1.setText("已发布");
		btn2.setText("未发布");
	}

	@Override
	protected void initEvents() {
		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {

			@Override
			public void onBreak() {
				finish();
			}
		});
		btn1.setOnClickListener(new MyOnClickListener(0));
		btn2.setOnClickListener(new MyOnClickListener(1));
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		strategyTab1 = new CommonStrategyTab1(mApplication, this, this);
		strategyTab2 = new CommonStrategyTab2(mApplication, this, this);
		listViews.add(strategyTab1.getView());
		listViews.add(strategyTab2.getView());
		mPager.setAdapter(new MyPagerAdapter(listViews));
		// With two pages, a limit of one keeps the other page's view alive, so switching does not
		// rebuild it.
		mPager.setOffscreenPageLimit(1);
		indicator.setViewPager(mPager);
		indicator.setCurrentItem(0);
		// The listener is set on the indicator, which setViewPager has tied to the pager.
		indicator.setOnPageChangeListener(new MyOnPageChangeListener());
		final float density = getResources().getDisplayMetrics().density;
		indicator.setSelectedColor(getResources().getColor(R.color.title_text));
		indicator.setUnselectedColor(getResources().getColor(R.color.transparent));
		indicator.setStrokeWidth(4 * density);
		indicator.setGapWidth(0);
		// Half the screen width per page, so the two segments together span the full width.
		indicator.setLineWidth(mScreenWidth / 2);
		// Initial colors mark page 0 as active, matching setCurrentItem(0) above.
		btn1.setTextColor(getResources().getColor(R.color.title_text));
		btn2.setTextColor(getResources().getColor(R.color.text_color));
	}

	/**
	 * 点击切换页面
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			this.index = i;
		}

		@Override
		public void onClick(View v) {
			// index 0 or 1 maps straight to the pager page.
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * ViewPager滑动时调用
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int index) {
			if (index == 0) {
				btn1.setTextColor(getResources().getColor(R.color.title_text));
				btn2.setTextColor(getResources().getColor(R.color.text_color));
			} else {
				btn1.setTextColor(getResources().getColor(R.color.text_color));
				btn2.setTextColor(getResources().getColor(R.color.title_text));
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View collection, int position, Object object) {
			((ViewPager) collection).removeView(mListViews.get(position));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			((ViewPager) collection).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so the pager keeps no adapter state across restoration.
			return null;
		}
	}
}
