/*
 * Shows a two-page screen for finding a guide: a list of guides and an application form, switched
 * by two tab buttons or by swiping. A cursor image slides under the tabs on each page change. The
 * filter button opens a SearchFeatureDialog, and its city choice is stored in city and district. A
 * tip dialog appears on entry unless the user has ticked its checkbox before. Album and camera
 * results are decoded, saved, shown in the form's image slot picked by its flag, and collected in
 * bitMapList and uriList.
 */
package com.vellebex.fragment.ambitus;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore.Images;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.dialog.SearchFeatureDialog;
import com.vellebex.util.BitmapUtil;
import com.vellebex.util.Constant;
import com.vellebex.util.SystemSettings;

import java.util.ArrayList;
import java.util.List;

public class ActivityFindGuide extends BaseActivity implements View.OnClickListener
{

	protected ViewPager mPager;
	protected MyPagerAdapter pagerAdapter;
	protected List<View> listViews;
	protected ViewFindGuidePeoples findGuideView;
	protected ViewFindGuideApply findGuideApplyView;

	protected Button btn1, btn2, seach;

	protected ImageView imgBreak;

	protected TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_find_guide);
		// Must exist before initEvents, which registers the city listener on it.
		searchFeatureDialog = new SearchFeatureDialog(mApplication, this, 0, "筛选");
		initViews();
		InitImageView();
		InitViewPager();
		initEvents();
		// The stored value is the inverse of the checkbox, so ticking it stops the tip from
		// showing next time.
		boolean is = SystemSettings.getBoolean(this, "ActivityFindGuide");
		if (is)
		{
			// Dialog button clicks come back to this activity's onClick, where button1 dismisses
			// the dialog.
			dialog = new MessageDialog(this, "温馨提示", "为确保您的旅游服务，请提前电话进行导游预定。", "确定", "取消", true, false,
					true, this);
			dialog.show();
			dialog.setOnCheckBoxClickListener(new MessageDialog.OnCheckBoxClickListener()
			{
				@Override
				public void checkBoxClick(boolean isCheck)
				{
					SystemSettings.putBoolean(ActivityFindGuide.this, "ActivityFindGuide", (!isCheck));
				}
			});
		}
	}

	@Override
	protected void initViews()
	{
		seach = (Button) findViewById(R.id.top_right_but);
		seach.setVisibility(View.VISIBLE);
		seach.setText("筛选");
		imgBreak = (ImageView) super.findViewById(R.id.head_break);
		imgBreak.setVisibility(View.VISIBLE);
		title = (TextView) super.findViewById(R.id.top_text_middle);
		title.setText("找向导");

		btn1 = (Button) findViewById(R.id.home_but1);
		btn2 = (Button) findViewById(R.id.home_but2);
	}

	@Override
	protected void initEvents()
	{
		imgBreak.setOnClickListener(this);
		btn1.setOnClickListener(new MyOnClickListener(0));
		btn2.setOnClickListener(new MyOnClickListener(1));
		seach.setOnClickListener(this);

		searchFeatureDialog.setOnAllCityClickListener(new SearchFeatureDialog.onAllCitySelectListener()
		{

			@Override
			public void onCityClick(String str, String cityId, String searchId)
			{
				city = str;
				// The dialog's cityId goes into district; searchId is not kept.
				district = cityId;
			}

		});

	}

	protected int bmpW;// 动画图片宽度
	protected int offset = 0;// 动画图片偏移量
	protected int currIndex = 0;// 当前页卡编号
	protected ImageView cursor;// 动画图片

	/**
	 * 动画
	 */
	private void InitImageView()
	{
		cursor = (ImageView) findViewById(R.id.cursor);
		// Centers the cursor within one tab's half of the screen; with bmpW 0 and a 720-pixel
		// width, offset = (360 - 0) / 2 = 180.
		offset = (mScreenWidth / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初识位置
	}

	private MessageDialog dialog;

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager()
	{
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();

		findGuideView = new ViewFindGuidePeoples(mApplication, this, this);
		findGuideApplyView = new ViewFindGuideApply(mApplication, this, this);

		listViews.add(findGuideView.getView());
		listViews.add(findGuideApplyView.getView());
		pagerAdapter = new MyPagerAdapter(listViews);
		mPager.setAdapter(pagerAdapter);

		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// With only two pages, a limit of 1 keeps both page views alive at all times.
		mPager.setOffscreenPageLimit(1);
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		case R.id.dialog_generic_btn_button1:
			dialog.dismiss();
			break;
		case R.id.head_break:
			finish();
			break;
		case R.id.top_right_but:
			searchFeatureDialog.show();
			break;
		}
	}

	// 初始化点击事件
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
	};

	public class MyPagerAdapter extends PagerAdapter
	{
		public List<View> mListViews;
		public int mCount;

		public MyPagerAdapter(List<View> mListViews)
		{
			this.mListViews = mListViews;
			// The count is fixed here, so later changes to the list are not reflected in getCount.
			mCount = mListViews.size();
		}

		@Override
		public void destroyItem(View collection, int position, Object arg2)
		{
			((ViewPager) collection).removeView(mListViews.get(position));

			if (position >= mListViews.size())
			{
				position = position % mListViews.size();
			}

			if (position < 0)
			{
				position = -position;
			}

		}

		@Override
		public void finishUpdate(View arg0)
		{
		}

		@Override
		public int getCount()
		{
			return mCount;
		}

		@Override
		public Object instantiateItem(View collection, int position)
		{

			// Any exception from addView, such as the view already having a parent, is ignored,
			// and the same view is still returned as the page object.
			try
			{
				((ViewPager) collection).addView(mListViews.get(position), 0);
			} catch (Exception e)
			{
			}
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// Each page object is its own view, so identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
		}

		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(View arg0)
		{
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		/**
		 * Computed when the listener is created, after InitImageView has set offset; with offset
		 * 180 and bmpW 0, one is 360, and moving to page 1 slides the cursor from 180 to 360.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		public void onPageSelected(int arg0)
		{

			Animation animation = null;

			switch (arg0)
			{
			case 0:
				if (currIndex == 1)
				{
					animation = new TranslateAnimation(one, 0, 0, 0);
				}
				// The selected tab gets the title color, and the filter button is visible only on
				// the list page.
				btn1.setTextColor(getResources().getColor(R.color.title_text));
				btn2.setTextColor(getResources().getColor(R.color.text_color));
				seach.setVisibility(View.VISIBLE);
				break;
			case 1:
				if (currIndex == 0)
				{
					animation = new TranslateAnimation(offset, one, 0, 0);
				}
				btn1.setTextColor(getResources().getColor(R.color.text_color));
				btn2.setTextColor(getResources().getColor(R.color.title_text));
				seach.setVisibility(View.GONE);
				break;
			}
			// Stored before animating so the next selection knows which direction to slide.
			currIndex = arg0;
			// Keeps the cursor at its end position after the animation, since the image matrix
			// itself is not changed.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

	}

	private List<Bitmap> bitMapList = new ArrayList<Bitmap>();
	private List<String> uriList = new ArrayList<String>();

	public String getRealPathFromURI(Uri contentUri)
	{
		// Returns the DATA column of the first row, or null when the URI is null, the query gives
		// no cursor or the cursor is empty.
		String res = null;
		if (contentUri != null)
		{
			String[] proj =
			{ Images.Media.DATA };
			Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					int column_index = cursor.getColumnIndexOrThrow(Images.Media.DATA);
					res = cursor.getString(column_index);
				}
				cursor.close();
			}
		}
		return res;
	}

	private String city, district;
	private SearchFeatureDialog searchFeatureDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 3: // 如果是直接从相册获取
			// 取消选择时没有返回数据
			if (data == null)
			{
				break;
			}
			// The chosen image's URI and path go into static Constant fields.
			Constant.imageCaptureUri = data.getData();
			Constant.fileRealPath = getRealPathFromURI(Constant.imageCaptureUri);
			Bitmap bitmap = BitmapUtil.getimage(Constant.fileRealPath);
			String st = BitmapUtil.savePhotoToSDCard(bitmap);
			if (bitmap != null)
			{
				// flag picks which of three image slots shows the picture; for any other value
				// nothing is shown, but the bitmap is still recorded.
				if (findGuideApplyView.flag == 1)
				{
					findGuideApplyView.addImg1.setImageBitmap(bitmap);
				} else if (findGuideApplyView.flag == 2)
				{
					findGuideApplyView.addImg2.setImageBitmap(bitmap);
				} else if (findGuideApplyView.flag == 3)
				{
					findGuideApplyView.addImg3.setImageBitmap(bitmap);
				}
				// These lists are only appended to here, one entry per picture returned.
				bitMapList.add(bitmap);
				uriList.add(st);
			}
			break;
		case 1: // 拍照
			// Needs RESULT_OK and a capture URI set in Constant before the camera was launched;
			// the file path comes from that URI's path.
			if (resultCode != RESULT_OK || Constant.imageCaptureUri == null)
			{
				break;
			}
			Constant.fileRealPath = Constant.imageCaptureUri.getPath();
			Bitmap bitmap2 = BitmapUtil.getimage(Constant.fileRealPath);
			String st1 = BitmapUtil.savePhotoToSDCard(bitmap2);
			if (bitmap2 != null)
			{
				if (findGuideApplyView.flag == 1)
				{
					findGuideApplyView.addImg1.setImageBitmap(bitmap2);
				} else if (findGuideApplyView.flag == 2)
				{
					findGuideApplyView.addImg2.setImageBitmap(bitmap2);
				} else if (findGuideApplyView.flag == 3)
				{
					findGuideApplyView.addImg3.setImageBitmap(bitmap2);
				}
				bitMapList.add(bitmap2);
				uriList.add(st1);
			}
			break;

		}
	}
}
