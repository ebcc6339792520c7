/*
 * Hosts two swipeable pages for roadside rescue: a rescue list page and an application form page.
 * The user switches between them with two header buttons or by swiping, and an underline cursor
 * image slides between the tabs. Photos come from the gallery, from the camera, or from
 * mApplication.pathList; each is shown in one of three image slots on the form, chosen by
 * wayToSaveApply.flag. Their saved paths are kept in uriMap, which the form shares by reference.
 * Location results from a started activity fill the form's location text and coordinates. onCreate
 * must run InitImageView before InitViewPager, because the page listener reads offset when it is
 * built.
 */
package com.vellebex.fragment.ambitus;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.selectImages.NativeImageLoader;
import com.vellebex.selectImages.NativeImageLoader.NativeImageCallBack;
import com.vellebex.util.BitmapUtil;
import com.vellebex.util.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类 说 明：救援申请
 * 
 */

public class ActivityWayToSave extends BaseActivity implements OnClickListener {

	/**
	 * Left x offset of the cursor under the first tab, set once in InitImageView; it is also the
	 * start point of the slide from tab 0 to tab 1.
	 */
	protected int offset = 0;// 动画图片偏移量
	/**
	 * Page shown before the latest selection; onPageSelected reads it to pick the slide direction
	 * and only then updates it.
	 */
	protected int currIndex = 0;// 当前页卡编号
	protected int bmpW;// 动画图片宽度
	protected ImageView cursor;// 动画图片
	protected ViewPager mPager;// 页卡内容

	protected ImageView imgBreak;
	protected Button btn1, btn2;// Tab头标
	protected MyPagerAdapter pagerAdapter;
	protected TextView title;// 标题
	protected List<View> listViews; // Tab页面列表

	protected ViewWayToSaveList findSnckView;// 找路救列表视图
	protected ViewWayToSaveApply wayToSaveApply;
	/**
	 * Every bitmap shown in a slot is appended here, including one that replaces an earlier image
	 * in the same slot.
	 */
	private List<Bitmap> bitMapList = new ArrayList<Bitmap>();// 存储多个图片
	/**
	 * Maps a slot number as a string ("1" to "3") to the saved file path of that slot's image; a
	 * new image for a slot replaces its entry.
	 */
	private Map<String, String> uriMap = new HashMap<String, String>(); // 获取多个图片的uri路径
	/**
	 * Measured size of addImg1, passed to NativeImageLoader as the target size; it stays (0, 0)
	 * until the first draw pass fills it.
	 */
	private Point mPoint = new Point(0, 0);// 用来封装ImageView的宽和高

	/** 初始化组件 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_find_guide);
		initViews();
		InitImageView();
		InitViewPager();
		initEvents();
		// The slot's size is unknown until layout, so a pre-draw listener records it once and then
		// removes itself so later frames skip it.
		ViewTreeObserver vto = wayToSaveApply.addImg1.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				wayToSaveApply.addImg1.getViewTreeObserver()
						.removeOnPreDrawListener(this);
				int height = wayToSaveApply.addImg1.getMeasuredHeight();
				int width = wayToSaveApply.addImg1.getMeasuredWidth();
				mPoint.set(width, height);
				return true;
			}
		});
	}

	@Override
	protected void initViews() {
		imgBreak = (ImageView) super.findViewById(R.id.head_break);
		imgBreak.setVisibility(View.VISIBLE);
		title = (TextView) super.findViewById(R.id.top_text_middle);
		title.setText(getString(R.string.home_menu4_menu1_but7));

		btn1 = (Button) findViewById(R.id.home_but1);
		btn2 = (Button) findViewById(R.id.home_but2);
		btn1.setText("找路救");
		btn2.setText("路救申请");
	}

	@Override
	protected void initEvents() {
		imgBreak.setOnClickListener(this);
		btn1.setOnClickListener(new MyOnClickListener(0));
		btn2.setOnClickListener(new MyOnClickListener(1));
	}

	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		// Centres the cursor within the left half of the screen: with bmpW at 0 and a 1080-pixel
		// screen, offset = (540 - 0) / 2 = 270.
		offset = (mScreenWidth / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		// Page 0 is the rescue list and page 1 the form; each wrapper gets this activity as both
		// its activity and its click listener.
		View mView = mInflater.inflate(R.layout.refresh_listview, null);
		View mView1 = mInflater.inflate(
				R.layout.common_way_to_save_apply_view, null);
		findSnckView = new ViewWayToSaveList(mApplication,
				ActivityWayToSave.this, this, mView);

		wayToSaveApply = new ViewWayToSaveApply(mApplication,
				ActivityWayToSave.this, this, mView1);

		listViews.add(mView);
		listViews.add(mView1);

		pagerAdapter = new MyPagerAdapter(listViews);

		mPager.setAdapter(pagerAdapter);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// With only two pages, a limit of 1 keeps both views attached, so the form keeps its
		// images and input while the list is shown.
		mPager.setOffscreenPageLimit(1);
	}

	// 响应点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_break:
			finish();
			break;
		default:
			break;
		}

	}

	// 文件路径解析
	public String getRealPathFromURI(Uri contentUri) {
		// Reads the file path from the MediaStore DATA column of the first row. Returns null for a
		// null URI, a null cursor or an empty result, and closes any cursor it opened.
		String res = null;
		if (contentUri != null) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(contentUri, proj, null,
					null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					res = cursor.getString(column_index);
				}
				cursor.close();
			}
		}
		return res;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Consumes a path list left in the application object: only the first path is loaded, and
		// the list is set to null so the next resume does not add it again.
		if (null != mApplication.pathList && !mApplication.pathList.isEmpty()) {

			String path = mApplication.pathList.get(0);
			getImages(path);
			mApplication.pathList = null;
		}
	}

	/**
	 * 获取asynchronously的方法来获取图片
	 * 
	 * @param path
	 */
	private void getImages(String path) {
		// A bitmap returned at once is shown directly, and the callback also routes to addImg;
		// mPoint gives the size to load at.
		Constant.fileRealPath = path;
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path,
				mPoint, new NativeImageCallBack() {

					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						addImg(bitmap, path);
					}
				});
		if (bitmap != null) {
			addImg(bitmap, path);
		}
	}

	/**
	 * 为imgView图片加资源
	 * 
	 * @param bitmap
	 * @param path
	 */
	public void addImg(Bitmap bitmap, String path) {
		// flag picks the slot: 1, 2 or 3 sets the matching ImageView, while any other value shows
		// nothing but is still stored in uriMap and bitMapList.
		if (null != bitmap) {
			// 将拍到的照片显示到图片上
			if (wayToSaveApply.flag == 1) {
				wayToSaveApply.addImg1.setImageBitmap(bitmap);
			} else if (wayToSaveApply.flag == 2) {
				wayToSaveApply.addImg2.setImageBitmap(bitmap);
			} else if (wayToSaveApply.flag == 3) {
				wayToSaveApply.addImg3.setImageBitmap(bitmap);
			}

			// 将存储照片的地址传到map中去
			String key = "" + wayToSaveApply.flag;
			// For example, flag 2 gives the key "2", and putting it replaces any older path for
			// slot 2, so the map holds at most one path per slot.
			if (uriMap.containsKey(key)) {
				uriMap.remove(key);
			}
			uriMap.put(key, path);
			// 将存储bitmap的地址传到bitmapList中去
			bitMapList.add(bitmap);
			// Hands over the same map object, so the form sees later changes without being
			// reassigned.
			wayToSaveApply.uriMap = uriMap;
		}

	}

	// 选择本地图片及照相功能的实现
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Location extras are read for every successful result. When data is null, the call throws
		// inside this try, and the branch below fails inside its own try.
		if (resultCode == RESULT_OK) {
			try {
				String name = data.getStringExtra("name");
				String location = data.getStringExtra("location");
				double lng = data.getDoubleExtra("longitude", 0);
				double lat = data.getDoubleExtra("latitude", 0);
				// The text and coordinates are replaced only when name or location is present;
				// missing coordinates default to 0.
				if (location != null || name != null) {
					wayToSaveApply.selectMyLocationMsg.setText(location + name);
					wayToSaveApply.lat = lat;
					wayToSaveApply.lng = lng;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			switch (requestCode) {
			// Gallery pick: the content URI is resolved to a file path, loaded by
			// BitmapUtil.getimage and saved again. The saved copy's path, not the gallery path,
			// goes into uriMap.
			case 3:// 从本地相册选取图片
				try {
					Constant.imageCaptureUri = data.getData();
					// 解析图片uri的路径
					Constant.fileRealPath = getRealPathFromURI(Constant.imageCaptureUri);
					Bitmap bitmap = BitmapUtil
							.getimage(Constant.fileRealPath);
					String path = BitmapUtil.savePhotoToSDCard(bitmap);
					if (null != bitmap) {
						// 将拍到的照片显示到图片上
						if (wayToSaveApply.flag == 1) {
							wayToSaveApply.addImg1.setImageBitmap(bitmap);
						} else if (wayToSaveApply.flag == 2) {
							wayToSaveApply.addImg2.setImageBitmap(bitmap);
						} else if (wayToSaveApply.flag == 3) {
							wayToSaveApply.addImg3.setImageBitmap(bitmap);
						}
						// 将存储照片的地址传到map中去
						String key = "" + wayToSaveApply.flag;
						if (uriMap.containsKey(key)) {
							uriMap.remove(key);
						}
						uriMap.put(key, path);
						// 将存储bitmap的地址传到bitmapList中去
						bitMapList.add(bitmap);
						wayToSaveApply.uriMap = uriMap;
					}
				} catch (Exception e) {
				}
				break;
			// Camera: reads the output URI already held in Constant.imageCaptureUri, so it must be
			// set before the camera starts. The image is then handled as in the gallery case.
			case 1:// 如果是直接从相机获取，则不必再从照片中进行选取
				try {
					// 准备好照片的保存地址
					Constant.fileRealPath = Constant.imageCaptureUri.getPath();
					Bitmap bitmap = BitmapUtil
							.getimage(Constant.fileRealPath);
					String path = BitmapUtil.savePhotoToSDCard(bitmap);
					if (null != bitmap) {
						// 将拍到的照片显示到图片上
						if (wayToSaveApply.flag == 1) {
							wayToSaveApply.addImg1.setImageBitmap(bitmap);
						} else if (wayToSaveApply.flag == 2) {
							wayToSaveApply.addImg2.setImageBitmap(bitmap);
						} else if (wayToSaveApply.flag == 3) {
							wayToSaveApply.addImg3.setImageBitmap(bitmap);
						}

						// 将存储bitmap的地址传到bitmapList中去
						bitMapList.add(bitmap);
						// 将存储照片的地址传到map中去
						String key = "" + wayToSaveApply.flag;
						if (uriMap.containsKey(key)) {
							uriMap.remove(key);
						}
						uriMap.put(key, path);
						wayToSaveApply.uriMap = uriMap;
					}
				} catch (Exception e) {
				}

				break;
			default:
				break;
			}
		}

	}

	/**
	 * 类 说 明：头标点击监听
	 */
	public class MyOnClickListener implements OnClickListener {
		/**
		 * 0 selects the list page and 1 the form page, fixed for each button.
		 */
		private int index = 0;// 当前页卡编号

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);

		}

	};

	/**
	 * 类 说 明：页卡切换监听
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Distance the cursor moves from the first tab to the second, taken when the listener is
		 * built: with offset 270 and bmpW 0 it is 540, half of a 1080-pixel screen.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:

				// Going from page 1 to page 0 slides the cursor from one back to 0, and going from
				// 0 to 1 slides it from offset to one. The selected tab's text gets the title
				// colour and the other tab's text the normal colour.
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				}
				btn1.setTextColor(getResources().getColor(R.color.title_text));
				btn2.setTextColor(getResources().getColor(R.color.text_color));
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				}
				btn1.setTextColor(getResources().getColor(R.color.text_color));
				btn2.setTextColor(getResources().getColor(R.color.title_text));
				break;
			}
			currIndex = arg0;
			animation.setFillAfter(true);// True:动画结束后图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

	}

	/**
	 * Serves a fixed list of prebuilt page views; each view is its own page key, so
	 * isViewFromObject compares by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;
		public int mCount;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
			// The count is taken once here, so adding to the list later does not change getCount.
			mCount = mListViews.size();
		}

		/**
		 * Detaches the page's view from the pager; the view stays in mListViews and
		 * instantiateItem can add it again.
		 */
		@Override
		public void destroyItem(View collection, int position, Object object) {
			((ViewPager) collection).removeView(mListViews.get(position));
			int pos = position;
			if (pos >= mListViews.size()) {
				pos %= mListViews.size();
			}
			if (pos < 0) {
				pos = -pos;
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
			// Inserts the page view at child index 0. Any exception from addView is ignored, and
			// the view is still returned as the page key.
			try {
				((ViewPager) collection).addView(mListViews.get(position), 0);
			} catch (Exception err) {
			}
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

}
