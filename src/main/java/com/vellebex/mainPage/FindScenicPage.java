/*
 * Builds a two-page swipeable screen of a scenic-spot list (CommonScenic) and a travel-strategy
 * list (StrategyTravel), whose views MyPagerAdapter hands to a ViewPager. Tab buttons and a line
 * indicator switch pages. MyOnPageChangeListener recolors the tabs, toggles the write button,
 * records currIndex and loads the strategy list when it is selected while empty. The top-right
 * button uses currIndex to choose between a destination keyword search on the strategy list and a
 * city picker that reloads the scenic list. onResume reloads strategies from page 1 when the
 * shared isRefresh flag is set.
 */
package com.vellebex.mainPage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellebex.BaseMainActivity;
import com.vellebex.R;
import com.vellebex.activity.ACreateOrEditedTravel;
import com.vellebex.dialog.ChooseDialog;
import com.vellebex.dialog.SearchCityDialog;
import com.vellebex.fragment.findScenic.CommonScenic;
import com.vellebex.fragment.findScenic.StrategyTravel;
import com.vellebex.fragment.passport.AStrategy;
import com.vellebex.util.Utils;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 找景点
 */
public class FindScenicPage extends BaseMainActivity implements View.OnClickListener {
	/**
	 * 顶层导航中间文字
	 */
	private TextView title;
	/**
	 * 页面切换按钮
	 */
	private Button btn1, btn2;
	/**
	 * 旅行攻略
	 */
	public StrategyTravel strategyTravel;
	/**
	 * 当前视图页码
	 */
	private int currIndex = 0;
	/**
	 * 筛选
	 */
	private Button shaiXuan;

	private MyPagerAdapter pagerAdapter;

	/**
	 * 发布按钮
	 */
	private ImageButton topbarWrite;

	/**
	 * The page-0 list; the city picker's callback resets its page and reloads it.
	 */
	CommonScenic commonScenic;
	private SearchCityDialog searchCityDialog;
	/**
	 * Kept in a field so that its own OK and cancel callbacks can dismiss it.
	 */
	ChooseDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_two);
		initViews();
		initEvents();
		// initViews must come first, because initEvents and InitViewPager use the buttons and
		// indicator it looks up.
		InitViewPager();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so one refresh request triggers one reload.
		if (mApplication.isRefresh) {
			mApplication.isRefresh = false;
			if (strategyTravel != null) {
				strategyTravel.page = 1;
				// Reloads from page 1 with the same empty filter arguments that onPageSelected
				// uses for its lazy load.
				strategyTravel.getDatas(false, "", "0", "");
			}
		}
	}

	@Override
	protected void initViews() {
		indicator = (LinePageIndicator) findViewById(R.id.indicator);
		topbarWrite = (ImageButton) findViewById(R.id.topbar_write);
		btn1 = (Button) findViewById(R.id.home_but1);
		btn2 = (Button) findViewById(R.id.home_but2);
		title = (TextView) findViewById(R.id.top_text_middle);
		shaiXuan = (Button) findViewById(R.id.top_right_but);
		// Visible from the start because page 0 uses this button for the city picker.
		shaiXuan.setVisibility(View.VISIBLE);
		btn1.setText(getString(R.string.home_menu1_menu1));
		btn2.setText(getString(R.string.home_menu1_menu2));
		title = (TextView) findViewById(R.id.top_text_middle);
		title.setText("找景点");
	}

	@Override
	protected void initEvents() {
		topbarWrite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The publish menu appears only when checkIsLoading passes.
				if (Utils.checkIsLoading(mApplication, FindScenicPage.this)) {
					new AlertDialog.Builder(FindScenicPage.this)
							.setTitle("发布游记攻略")
							.setItems(
									new String[] { "编辑游记", "创建新的游记" },
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// which is the item position: 0 opens AStrategy to
											// edit an existing travel, and 1 opens
											// ACreateOrEditedTravel with isNewTravel set to true.
											switch (which) {
											case 0:

												startActivity(AStrategy.class);
												break;
											case 1: {
												Bundle bundle = new Bundle();
												bundle.putBoolean("isNewTravel", true);
												startActivity(ACreateOrEditedTravel.class,
														bundle);
												break;
											}
											default:
												break;
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Closes the menu without starting either screen.
											dialog.cancel();
										}
									}).create().show();
				}
			}
		});
		btn1.setOnClickListener(new MyOnClickListener(0));
		btn2.setOnClickListener(new MyOnClickListener(1));
		// One handler serves the top-right button, and onClick branches on the view id.
		shaiXuan.setOnClickListener(this);
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		strategyTravel = new StrategyTravel(mApplication, this);
		commonScenic = new CommonScenic(mApplication, this, this);
		// The add order fixes the indices (0 scenic list, 1 strategy list), and both
		// onPageSelected and the currIndex test in onClick depend on them.
		listViews.add(commonScenic.getView());
		listViews.add(strategyTravel.getView());
		pagerAdapter = new MyPagerAdapter(listViews);
		mPager.setAdapter(pagerAdapter);
		// With only two pages, a limit of 1 keeps both page views attached while switching.
		mPager.setOffscreenPageLimit(1);
		indicator.setViewPager(mPager);
		indicator.setCurrentItem(0);
		indicator.setOnPageChangeListener(new MyOnPageChangeListener());
		final float density = getResources().getDisplayMetrics().density;
		indicator.setSelectedColor(getResources()
				.getColor(R.color.title_text));
		indicator.setUnselectedColor(getResources().getColor(
				R.color.transparent));
		indicator.setStrokeWidth(4 * density);
		indicator.setGapWidth(0);
		// Each of the two tabs gets half the width; on a 1080px screen the selected line is 540px
		// long.
		indicator.setLineWidth(mScreenWidth / 2);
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
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * ViewPager滑动时调用
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int index) {
			switch (index) {
			case 0:
				btn1.setTextColor(getResources()
						.getColor(R.color.title_text));
				btn2.setTextColor(getResources()
						.getColor(R.color.text_color));
				topbarWrite.setVisibility(View.GONE);
				shaiXuan.setVisibility(View.VISIBLE);
				break;
			case 1:
				btn1.setTextColor(getResources()
						.getColor(R.color.text_color));
				btn2.setTextColor(getResources()
						.getColor(R.color.title_text));
				// The write button appears only on page 1. The filter button stays visible on both
				// pages because onClick gives it a different action per page.
				topbarWrite.setVisibility(View.VISIBLE);
				shaiXuan.setVisibility(View.VISIBLE);
				// The strategy list loads lazily, fetching page 1 only while datas is empty, so
				// returning to a filled list does not fetch again.
				if (strategyTravel.datas.isEmpty()) {
					strategyTravel.page = 1;
					strategyTravel.getDatas(false, "", "0", "");
				}
				break;

			}
			// currIndex changes only here; it starts at 0, matching the pager's initial page.
			currIndex = index;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * Same fixed-list adapter as the page views need: the count is read once, and pages are keyed
	 * by the view object itself.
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
			// An addView failure, such as the view already having a parent, is swallowed, and the
			// view is still returned as the key.
			try {
				((ViewPager) collection).addView(mListViews.get(position), 0);
			} catch (Exception e) {
			}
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
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_but:
			// On the strategy page the button asks for a destination keyword; on any other page it
			// opens the city picker for the scenic list.
			if (currIndex == 1) {
				dialog = new ChooseDialog(this, "搜索",
						"请输入目的地");
				dialog.setOnDialogClickListener(new ChooseDialog.OnDialogClickListener() {

					@Override
					public void OnOkClick(String st) {
						// A null or empty entry only closes the dialog. A non-empty keyword
						// reloads strategies from page 1 and is passed as the last argument.
						if (st != null && !st.equals("")) {
							if (strategyTravel != null) {
								strategyTravel.page = 1;
								strategyTravel.getDatas(false, "", "0", st);
							}
						}
						dialog.dismiss();
					}

					@Override
					public void OnCancelClick() {
						dialog.dismiss();
					}

				});
				dialog.show();

			} else {
				// The picker is opened with host "4", and the host value handed back to
				// onCityClick decides which load runs.
				searchCityDialog = new SearchCityDialog(this, true, "4");
				searchCityDialog.show();
				searchCityDialog
						.setOnProvinceAndCityClickListener(new SearchCityDialog.onProvinceAndCitySelectListener() {

							@Override
							public void onCityClick(String host, String province,
									String city, String county, String name,
									String id) {
								// Each 不限 choice becomes an empty string; of the three, only
								// county is null-checked first.
								if (province.equals("不限"))
									province = "";
								if (city.equals("不限"))
									city = "";
								if (county != null
										&& county.equals("不限"))
									county = "";
								// The page is reset before any host branch, so a host matching
								// none of them resets the page without loading.
								commonScenic.page = 1;
								// "4" and "-101" both call getDatas with the chosen province and
								// city, and "-101" also passes the name. "5" uses the
								// application's stored province and city instead. "6" and "-102"
								// make the same getData call with county and name.
								if (host.equals("4"))
									commonScenic.getDatas("2", false, province,
											city, null, id);
								else if (host.equals("5"))
									commonScenic.getDatas("2", false,
											mApplication.province,
											mApplication.city, null, id);
								else if (host.equals("6"))
									commonScenic.getData(false, "7", province,
											city, county, name, id);
								else if (host.equals("-101"))
									commonScenic.getDatas("2", false, province,
											city, name, id);
								else if (host.equals("-102"))
									commonScenic.getData(false, "7", province,
											city, county, name, id);

							}
						});
			}
			break;

		default:
			break;
		}
	}

}
