/*
 * Runs a four-page swipeable intro with a row of indicator dots and a start button on the last
 * page. initViews inflates the four page layouts into one list that a GuidePagerAdapter serves to
 * the ViewPager, and it lights the first dot. initEvents registers this activity as the page
 * listener, so each selected page calls setCircle to move the lit dot. The start button opens
 * MainPageActvitiy and finishes this screen so that Back does not return to it.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vellebex.BaseActivity;
import com.vellebex.MainPageActvitiy;
import com.vellebex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页。Welcome 在 is_first_login 为 true 时打开本页（并把它置为 false）。
 * 左右滑动四页介绍，底部圆点表示当前页（当前页的圆点 enabled），
 * 最后一页的“立即体验”进入 MainPageActvitiy。
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager mPager;
	private LinearLayout circleLayout;
	private List<View> listViews;
	private Button guideStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		circleLayout = (LinearLayout) findViewById(R.id.wel_circle_layout);
		listViews = new ArrayList<View>();
		listViews.add(mInflater.inflate(R.layout.welcome_guide1, null));
		listViews.add(mInflater.inflate(R.layout.welcome_guide2, null));
		listViews.add(mInflater.inflate(R.layout.welcome_guide3, null));
		View lastView = mInflater.inflate(R.layout.welcome_guide4, null);
		listViews.add(lastView);
		// The start button lives inside the fourth page, so it is looked up from that inflated
		// view and not from the activity layout.
		guideStart = (Button) lastView.findViewById(R.id.guideStart);
		mPager.setAdapter(new GuidePagerAdapter(listViews));
		// Page 0 is shown first, so its dot is enabled before any page change event arrives.
		setCircle(0);
	}

	@Override
	protected void initEvents() {
		mPager.setOnPageChangeListener(this);
		guideStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, MainPageActvitiy.class));
				finish();
			}
		});
	}

	/** 当前页的圆点为 enabled，其它为 disabled */
	private void setCircle(int position) {
		// Works on however many dot children the layout has; with fewer dots than pages, a later
		// page leaves every dot disabled.
		for (int i = 0; i < circleLayout.getChildCount(); i++) {
			circleLayout.getChildAt(i).setEnabled(i == position);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCircle(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Serves pages from a fixed list of prebuilt views, and each page object is the view itself,
	 * which is why isViewFromObject compares by identity.
	 */
	private class GuidePagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public GuidePagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Removes the page's view when the pager drops it; the view stays in the list, so
		 * instantiateItem can add the same instance again later.
		 */
		@Override
		public void destroyItem(View collection, int position, Object object) {
			((ViewPager) collection).removeView(mListViews.get(position));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Returns the view itself as the page key that isViewFromObject later matches.
		 */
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

		/**
		 * Returns no state, matching the empty restoreState above.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}
}
