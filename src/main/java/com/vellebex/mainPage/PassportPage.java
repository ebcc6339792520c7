package com.vellebex.mainPage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellebex.BaseMainActivity;
import com.vellebex.R;
import com.vellebex.activity.ActivityWriteTravelNotes;
import com.vellebex.fragment.passport.AboutMeView;
import com.vellebex.fragment.passport.FreePassPortActovity;
import com.vellebex.fragment.passport.SystemSet;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 启照页面
 */
@SuppressLint("ValidFragment")
public class PassportPage extends BaseMainActivity
{
	private int currIndex = 0;// 当前页卡编号
	private Button btn1, btn2, btn3;// 顶部三个按钮
	private ImageButton topbarWrite; // 游记发表
	public AboutMeView aboutMeView; // 页卡视图=关于我

	private TextView title;
	private ViewPager mPager;// 页卡内容
	private FreePassPortActovity portActovity;// 免费证件
	private SystemSet systemSet; // 系统设置
	ChatUpdateReceiver receiver ;   
	

	
	/**
	 * 定义广播接受者用于接受消息
	 */
	public class ChatUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {

			try {
				String num = intent.getStringExtra("num");
				// The badge is shown only when the "num" extra is exactly "num". Any other value
				// leaves it as it is; this handler never hides it.
				if (num != null && num.equals("num")) {
					aboutMeView.msgNums.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {

			}
		}
	}


	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home);
		receiver = new ChatUpdateReceiver();     
		IntentFilter filter = new IntentFilter();    
        filter.addAction("main.update.receiver");
		registerReceiver(receiver, filter);
		// Order matters. initEvents attaches listeners to the buttons found in initViews, and
		// InitViewPager uses the indicator set there.
		initViews();
		initEvents();
		InitViewPager();
	}

	protected void initViews()
	{
		indicator=(LinePageIndicator) findViewById(R.id.indicator);
		topbarWrite = (ImageButton) findViewById(R.id.topbar_write);
		btn1 = (Button) findViewById(R.id.home_but1);
		btn2 = (Button) findViewById(R.id.home_but2);
		btn3 = (Button) findViewById(R.id.home_but3);
		btn1.setText(getString(R.string.home_menu5_menu1));
		btn2.setText(getString(R.string.home_menu5_menu2));
		btn3.setText(getString(R.string.home_menu5_menu3));
		title = (TextView) findViewById(R.id.top_text_middle);
		title.setText(getString(R.string.home_menu5));
	}

	protected void initEvents()
	{
		btn1.setOnClickListener(new MyOnClickListener(0));
		btn2.setOnClickListener(new MyOnClickListener(1));
		btn3.setOnClickListener(new MyOnClickListener(2));
		topbarWrite.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (Utils.checkIsLoading(mApplication, PassportPage.this))
				{
					startActivity(ActivityWriteTravelNotes.class);
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// This pairs with the single registration in onCreate.
		unregisterReceiver(receiver);
	}
	
	
	
	public void onResume()
	{

		super.onResume();
		aboutMeView.isInit();
		aboutMeView.checkShow(false);
		if (aboutMeView != null && portActovity != null && mApplication.user != null)
		{
			aboutMeView.getPraiseNum();
			portActovity.getAttestationMsg();
		}
		// The badge is recomputed on every resume, and a messageSize of zero or less hides it.
		if(mApplication.messageSize>0){
			aboutMeView.msgNums.setVisibility(View.VISIBLE);
		}else{
			aboutMeView.msgNums.setVisibility(View.GONE);
		}
		boolean isFristOpen = SystemSettings.getBoolean(PassportPage.this,
				"isFristOpen");
		// The hint dialog appears only while page 0 is current. The flag is cleared right after
		// showing it, so it appears once.
		if (currIndex == 0 && isFristOpen) {
			final Dialog dialog = new Dialog(PassportPage.this, R.style.activity_translucent);
			View view = mInflater.inflate(R.layout.dialog_frist_pass, null);
			dialog.setContentView(view);
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					dialog.dismiss();
					// Returning false leaves the touch unconsumed; any touch on the hint closes
					// it.
					return false;
				}
			});
			dialog.show();
			SystemSettings.putBoolean(PassportPage.this, "isFristOpen",
					false);
		}
	}
	
	/**
	 * 初始化ViePager
	 */
	private void InitViewPager()
	{
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();

		// Insertion order fixes the page indices: 0 is the certificate page, 1 is the about-me
		// page, 2 is the settings page. The button indices in initEvents and the cases in
		// onPageSelected depend on this order.
		portActovity = new FreePassPortActovity(mApplication, this);  
		aboutMeView = new AboutMeView(mApplication, this, this);
		systemSet = new SystemSet(mApplication, this);

		listViews.add(portActovity.getView());
		listViews.add(aboutMeView.getView());
		listViews.add(systemSet.getView());
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOffscreenPageLimit(1);
		
		indicator.setViewPager(mPager);
		// The listener is set on the indicator, which forwards page changes from the pager it is
		// bound to.
		indicator.setOnPageChangeListener(new MyOnPageChangeListener());
		final float density = getResources().getDisplayMetrics().density;
		indicator.setSelectedColor(getResources().getColor(R.color.title_text));
		indicator.setUnselectedColor(getResources().getColor(R.color.transparent));
		// The stroke is 4dp in pixels, e.g. density 3 gives 12px.
		indicator.setStrokeWidth(4 * density);
		indicator.setGapWidth(0);
		// One line segment per tab, e.g. a 1080px screen gives 360px.
		indicator.setLineWidth(mScreenWidth/3);
	}

	/**
	 * 定义适配器
	 */
	public class MyPagerAdapter extends PagerAdapter
	{
		public int mCount;
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews)
		{
			this.mListViews = mListViews;
			// The count is fixed here, so later changes to the list size are not reflected.
			mCount = mListViews.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// Each page view is its own key, matching what instantiateItem returns.
			return arg0 == arg1;
		}

		@Override
		public int getCount()
		{
			return mCount;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(mListViews.get(position));
			if (position >= mListViews.size())
			{
				int newPosition = position % mListViews.size();
				position = newPosition;
			}
			if (position < 0)
			{
				int i = -position;
			}
		}

		@Override
		public Object instantiateItem(View container, final int position)
		{
			try
			{
				((ViewPager) container).addView(mListViews.get(position), 0);
			} catch (Exception e)
			{
			}
			return mListViews.get(position);
		}
		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener
	{
		private int index = 0;

		public MyOnClickListener(int i)
		{
			index = i;
		}

		public void onClick(View v)
		{
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{

		public void onPageSelected(int arg0)
		{
			switch (arg0)
			{
			case 0:
				btn1.setTextColor(getResources().getColor(R.color.title_text));
				btn2.setTextColor(getResources().getColor(R.color.text_color));
				btn3.setTextColor(getResources().getColor(R.color.text_color));
				// The write button is visible only on tab 1.
				topbarWrite.setVisibility(View.GONE);
 
				break;
			case 1:
				btn1.setTextColor(getResources().getColor(R.color.text_color));
				btn2.setTextColor(getResources().getColor(R.color.title_text));
				btn3.setTextColor(getResources().getColor(R.color.text_color));
				topbarWrite.setVisibility(View.VISIBLE);
				// The first page of the list is loaded only when the list is empty, so returning
				// to this tab does not reload it.
				if (aboutMeView.listDatas.isEmpty())
				{
					aboutMeView.page = 1;
					aboutMeView.getListDatas(false);
				}
				break;
			case 2:
				btn1.setTextColor(getResources().getColor(R.color.text_color));
				btn2.setTextColor(getResources().getColor(R.color.text_color));
				btn3.setTextColor(getResources().getColor(R.color.title_text));
				topbarWrite.setVisibility(View.GONE);
				break;
			}
			// onResume reads this to decide whether to show the first-open hint.
			currIndex = arg0;
		}


		public void onPageScrolled(int pos, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0)
		{

		}

	}

}
