/*
 * Builds a three-page swipeable screen of a VIP list, a service list and a message board. Each
 * page comes from a helper object whose view MyPagerAdapter hands to a ViewPager. Three tab
 * buttons and a line indicator move the pager, and MyOnPageChangeListener recolors the tabs and
 * swaps the top-bar action shown. The search button opens a filter popup whose result goes to the
 * VIP list. onResume reloads the message board when the shared isRefresh flag is set, and a
 * chat-update receiver stays registered from onCreate to onDestroy.
 */
package com.vellebex.mainPage;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellebex.BaseMainActivity;
import com.vellebex.BasePopupWindow;
import com.vellebex.MainPageActvitiy;
import com.vellebex.R;
import com.vellebex.activity.AWriteMessage;
import com.vellebex.fragment.ambitus.AAmbitusService;
import com.vellebex.fragment.ambitus.AMessageBoard;
import com.vellebex.fragment.ambitus.AmbitusServiceVIP;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.NearFriendsByPopupWindow;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class AmbitusPage extends BaseMainActivity implements View.OnClickListener {

	private ImageButton topbar_write;

	private TextView title;

	private Button btn1, btn2, btn3;

	private AAmbitusService ambitusServiceListNew;

	private AmbitusServiceVIP waAmbitusServiceVIP;

	private Button seachBut;

	private NearFriendsByPopupWindow nearFriendsByPopupWindow;

	private AMessageBoard aMessageBoard;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
	 */
	private MainPageActvitiy.ChatUpdateReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home);
		// The receiver is an inner class of the parent activity, so getParent() must be a
		// MainPageActvitiy. Any other parent makes the cast throw ClassCastException, and a null
		// parent makes the qualified new throw NullPointerException.
		receiver = ((MainPageActvitiy) getParent()).new ChatUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("main.update.receiver");
		registerReceiver(receiver, filter);
		// initViews must run before initEvents and InitViewPager, because they attach listeners to
		// the buttons and indicator it looks up.
		initViews();
		initEvents();
		InitViewPager();
		initPopupWindow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; without it the receiver stays registered after
		// this activity is gone.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A set isRefresh flag makes the message board reload from page 1. A request made before
		// the pager is built is served by the board's first load, which clears the flag.
		if(mApplication.isRefresh&&aMessageBoard!=null){
			aMessageBoard.page=1;
			aMessageBoard.getDatas(false);
			mApplication.isRefresh=false;
		}
			
	}

	@Override
	protected void initViews() {
		topbar_write = (ImageButton) findViewById(R.id.topbar_write);
		indicator = (LinePageIndicator) findViewById(R.id.indicator);
		seachBut = (Button) findViewById(R.id.top_right_but);
		seachBut.setVisibility(View.VISIBLE);
		btn1 = (Button) findViewById(R.id.home_but1);
		btn2 = (Button) findViewById(R.id.home_but2);
		btn3 = (Button) findViewById(R.id.home_but3);
		// initEvents binds btn1 to page 0 (the VIP view) and btn2 to page 1 (the service list), so
		// the labels follow page order rather than resource order.
		btn1.setText(getString(R.string.home_menu4_menu2));
		btn2.setText(getString(R.string.home_menu4_menu1));
		btn3.setText(getString(R.string.home_menu4_menu3));
		title = (TextView) findViewById(R.id.top_text_middle);
		title.setText(getString(R.string.home_menu4));
	}

	@Override
	protected void initEvents() {
		// Each button only moves the pager to a fixed index; recoloring and top-bar changes happen
		// in the page-change listener.
		btn1.setOnClickListener(new MyOnClickListener(0));
		btn2.setOnClickListener(new MyOnClickListener(1));
		btn3.setOnClickListener(new MyOnClickListener(2));
		seachBut.setOnClickListener(this);
		topbar_write.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The write screen opens only when Utils.checkIsLoading returns true; otherwise
				// the click does nothing.
				if (Utils.checkIsLoading(mApplication,
						AmbitusPage.this)) {
					startActivity(AWriteMessage.class);
				}
			}
		});
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();

		ambitusServiceListNew = new AAmbitusService(this, mApplication, this,
				mScreenWidth);
		waAmbitusServiceVIP = new AmbitusServiceVIP(
				mApplication, this);
		aMessageBoard = new AMessageBoard(mApplication, this, this,
				mScreenWidth);
		// 留言板刚加载第一页，onResume不必再加载一次
		mApplication.isRefresh = false;

		// The add order fixes the page indices (0 VIP list, 1 service list, 2 message board), and
		// MyOnClickListener and onPageSelected rely on them.
		listViews.add(waAmbitusServiceVIP.getView());
		listViews.add(ambitusServiceListNew.getView());
		listViews.add(aMessageBoard.getView());

		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOffscreenPageLimit(0);
		indicator.setViewPager(mPager);
		indicator.setCurrentItem(0);
		// The listener goes on the indicator, which forwards the pager's page events to
		// MyOnPageChangeListener.
		indicator.setOnPageChangeListener(new MyOnPageChangeListener());
		final float density = getResources().getDisplayMetrics().density;
		indicator.setSelectedColor(getResources()
				.getColor(R.color.title_text));
		indicator.setUnselectedColor(getResources().getColor(
				R.color.transparent));
		// The stroke of 4 is in dp and converted with density: at density 3.0 the line is 12px
		// thick.
		indicator.setStrokeWidth(4 * density);
		indicator.setGapWidth(0);
		// With no gap, each of the three tabs gets a third of the width; on a 1080px screen the
		// selected line is 360px long.
		indicator.setLineWidth(mScreenWidth / 3);
	}

	/**
	 * 初始化半屏条件筛选
	 */
	private void initPopupWindow() {
		nearFriendsByPopupWindow = new NearFriendsByPopupWindow(mApplication,
				this);
		nearFriendsByPopupWindow
				.setOnSubmitClickListener(new BasePopupWindow.onSubmitClickListener() {
					@Override
					public void onClick(String sexId, String from,
							String destination, String ageT, String job,
							String car, String togetherWayId, String times,
							String intent) {
						// Only age, job and sex from the popup reach the VIP list; the other
						// filter values are dropped.
						waAmbitusServiceVIP.postSeach(
								ageT, job, sexId);
					}
				});
		nearFriendsByPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Each click builds a new popup with fresh listeners before showing it, replacing the one
		// made in onCreate.
		initPopupWindow();
		if (Utils.checkIsLoading(mApplication,
				AmbitusPage.this)) {
			// Shown only when checkIsLoading passes, anchored to the top center of
			// nearby_layout_root.
			nearFriendsByPopupWindow.showViewTopCenter(findViewById(R.id.nearby_layout_root));
		}
	}

	/**
	 * Serves a fixed list of prebuilt views. mCount is read once in the constructor, so later
	 * changes to the list do not change getCount.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;
		public int mCount;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
			this.mCount = mListViews.size();
		}

		@Override
		public void destroyItem(View collection, int position, Object object) {
			((ViewPager) collection).removeView(mListViews.get(position));
			if (position >= mListViews.size()) {
				position = position % mListViews.size();
			}
			if (position < 0) {
				position = -position;
			}
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			// addView throws if the view already has a parent. The exception is swallowed, and the
			// same view object is still returned as the page key.
			try {
				((ViewPager) collection).addView(mListViews.get(position), 0);
			} catch (Exception e) {
			}
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An identity test is enough because instantiateItem returns the page view itself as
			// its key.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No adapter state is kept across saves, and restoreState correspondingly does
			// nothing.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			this.index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {

			// Highlights the selected tab. The search button is shown only on page 0 and the write
			// button only on page 2.
			switch (index) {
			case 0:
				btn1.setTextColor(getResources()
						.getColor(R.color.title_text));
				btn2.setTextColor(getResources()
						.getColor(R.color.text_color));
				btn3.setTextColor(getResources()
						.getColor(R.color.text_color));
				seachBut.setVisibility(View.VISIBLE);
				topbar_write.setVisibility(View.GONE);

				break;
			case 1:
				btn1.setTextColor(getResources()
						.getColor(R.color.text_color));
				btn2.setTextColor(getResources()
						.getColor(R.color.title_text));
				btn3.setTextColor(getResources()
						.getColor(R.color.text_color));
				seachBut.setVisibility(View.GONE);
				topbar_write.setVisibility(View.GONE);

				break;
			case 2:
				btn1.setTextColor(getResources()
						.getColor(R.color.text_color));
				btn2.setTextColor(getResources()
						.getColor(R.color.text_color));
				btn3.setTextColor(getResources()
						.getColor(R.color.title_text));
				seachBut.setVisibility(View.GONE);
				topbar_write.setVisibility(View.VISIBLE);
				// Each selection of the message-board page sends a statistics call through
				// ServiceUtils.
				new ServiceUtils(AmbitusPage.this,mApplication).Statistics("3");
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}
