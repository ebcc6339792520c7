/*
 * Hosts a two-page pager: a snack listing page and an application page with four image slots and a
 * location field. The header buttons switch pages while a cursor image slides between them. The
 * right header button opens a multi-select category dialog, and its confirm button reloads the
 * listing page from page 1 using the chosen ids joined by commas. Images for the application page
 * arrive from a path list on the shared application object (read in onResume) or from activity
 * results 1 and 3. Each image goes into the slot named by the application view's flag and into a
 * slot-to-path map that is shared with that view.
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
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.EntitySelectMostDialogAdapter;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.DialogSelectMost;
import com.vellebex.entity.Entity;
import com.vellebex.selectImages.NativeImageLoader;
import com.vellebex.util.BitmapUtil;
import com.vellebex.util.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySnack extends BaseActivity implements View.OnClickListener{
	protected ImageView imgBreak;
	protected TextView title;
	protected Button seach;
	protected Button btn1;
	protected Button btn2;
	
	protected ViewPager mPager;//页卡内容
	protected List<View> listViews; // Tab页面列表
	protected MyPagerAdapter pagerAdapter;
	protected int offset = 0;// 动画图片偏移量
	protected ImageView cursor;
	protected int bmpW;
	protected int currIndex = 0;// 当前页卡编号
	
	protected ViewFindSnck findSnckView;
	protected ViewFindSnckApply findSnckApplyView;
	/**
	 * Rebuilt each time showType runs; onClick dismisses it when the confirm button is pressed.
	 */
	SimpleListDialog dialog;
	EntitySelectMostDialogAdapter typeAdapter;
	/**
	 * Filled once by setType during onCreate. The dialog toggles each entry's flag, and onClick
	 * reads the flags back when confirm is pressed.
	 */
	protected List<Entity> typeDatas =new ArrayList<Entity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_find_guide);
		 // Views must be found before initEvents attaches listeners. InitViewPager must run before
		 // the pre-draw listener below, because findSnckApplyView is created there.
		 initViews();
		InitImageView();
		InitViewPager();
		initEvents();
		setType();
		
		ViewTreeObserver vto2 = findSnckApplyView.addImg1.getViewTreeObserver();
		vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removing the listener first means the slot is measured only on its first
				// pre-draw. Returning true lets that draw go ahead.
				findSnckApplyView.addImg1.getViewTreeObserver().removeOnPreDrawListener(this);
				int height = findSnckApplyView.addImg1.getMeasuredHeight(); // 测量控件的真实高度
				int width = findSnckApplyView.addImg1.getMeasuredWidth();
				// Until this runs, mPoint stays (0,0), and that is the size getImages passes to
				// the loader.
				mPoint.set(width, height);

				return true;
			}
		});
	}
	/**
	 * Ten categories with ids "1" to "10", all unselected. Nothing clears the list, so each call
	 * appends another full set.
	 */
	public void setType(){
		typeDatas.add(new DialogSelectMost("炒菜", false,"1"));
		typeDatas.add(new DialogSelectMost("炒饭", false,"2"));
		typeDatas.add(new DialogSelectMost("面类", false,"3"));
		typeDatas.add(new DialogSelectMost("粉类", false,"4"));
		typeDatas.add(new DialogSelectMost("煲仔", false,"5"));
		typeDatas.add(new DialogSelectMost("凉菜", false,"6"));
		typeDatas.add(new DialogSelectMost("酒类", false,"7"));
		typeDatas.add(new DialogSelectMost("饮料", false,"8"));
		typeDatas.add(new DialogSelectMost("汉堡", false,"9"));
		typeDatas.add(new DialogSelectMost("其他", false,"10"));
	}
	
	@Override
	protected void initViews() {
		seach = (Button) findViewById(R.id.top_right_but);
		seach.setVisibility(View.VISIBLE);
		seach.setText("筛选");
		imgBreak = (ImageView) super.findViewById(R.id.head_break);
		imgBreak.setVisibility(View.VISIBLE);
		
		title = (TextView) super.findViewById(R.id.top_text_middle);
		title.setText(getString(R.string.home_menu4_menu1_butX));
		btn1 = (Button) findViewById(R.id.home_but1);
		btn2 = (Button) findViewById(R.id.home_but2);
		btn1.setText("订外卖");
		btn2.setText("我要加盟");
	}
	@Override
	protected void initEvents() {
		imgBreak.setOnClickListener(this);
		seach.setOnClickListener(this);
		btn1.setOnClickListener(new MyOnClickListener(0));
		btn2.setOnClickListener(new MyOnClickListener(1));
	}
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		// 初始化动画
		offset = (mScreenWidth / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		// 加载资源
		findSnckView = new ViewFindSnck(mApplication, this, this);
		findSnckApplyView = new ViewFindSnckApply(mApplication,this,this);
		listViews.add(findSnckView.getView());
		listViews.add(findSnckApplyView.getView());
		// 实例化ViewPager适配器
		pagerAdapter = new MyPagerAdapter(listViews);
		mPager.setAdapter(pagerAdapter);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// With only two pages, a limit of 1 keeps the page that is not showing attached as well.
		mPager.setOffscreenPageLimit(1);
	}
	/**
	 * 头部菜单按钮响应
	 */
	public class MyOnClickListener implements View.OnClickListener{
		private int index = 0;
		public MyOnClickListener(int i){
			index = i;
		}
		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};
	/**
	 * 页卡切换监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		/**
		 * Computed when the listener is constructed, after InitImageView has set offset. With
		 * offset 160 and bmpW 40 this gives 360, which is half the screen in the example above.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null; 
			switch (arg0) {
			case 0:
				// The slide animation is built only when coming from the other page. currIndex is
				// updated afterwards, so the next selection compares against this one.
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				}
				btn1.setTextColor(getResources().getColor(R.color.title_text));
				btn2.setTextColor(getResources().getColor(R.color.text_color));
				// The filter button is shown only on the listing page and hidden on the
				// application page.
				seach.setVisibility(View.VISIBLE);
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				}
				btn1.setTextColor(getResources().getColor(R.color.text_color));
				btn2.setTextColor(getResources().getColor(R.color.title_text));
				seach.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	/**
	 * 定义适配器
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;
		public int mCount;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
			// The count is fixed here, so views added to or removed from the list later do not
			// change the number of pages.
			mCount = mListViews.size();// 获得页卡的数量
		}

		@Override
		public void destroyItem(View collection, int position, Object arg2) {// 销毁view对象
			((ViewPager) collection).removeView(mListViews.get(position));
			if (position >= mListViews.size()) {
				position = position % mListViews.size();
			}

			if (position < 0) {
				position = -position;
			}
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {// 创建view对象
			// The view is added at index 0. Any exception from addView, such as one thrown when
			// the view already has a parent, is ignored, and the same view is still returned as
			// the item key.
			try {
				((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			} catch (Exception ex) {

			}
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {// 判断是否由对象生成界面
			// The items are the page views themselves, so identity is the test.
			return (arg0 == arg1);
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
	
	public void showType(){
		dialog = new SimpleListDialog(this);
		dialog.setTitle("餐饮类别筛选（可多选）");
		dialog.setTitleLineVisibility(View.GONE);
		typeAdapter = new EntitySelectMostDialogAdapter(mApplication, this, typeDatas);
		dialog.setAdapter(typeAdapter);
		dialog.setOnMostItemClickListener(new SimpleListDialog.onMostSelectClickListener() {
			@Override
			public void onMostSelst(int position) {
				// Toggles the tapped entry. The same object is then put back at the same index,
				// which leaves the list order unchanged before the adapter redraws.
				DialogSelectMost selectMost =(DialogSelectMost) typeDatas.get(position);
				if(selectMost.isFlag()){
					selectMost.setFlag(false);
				}else{
					selectMost.setFlag(true);
				}
				typeDatas.remove(position);
				typeDatas.add(position,selectMost);
				typeAdapter.notifyDataSetChanged();
			}
		});
		// The confirm button reports to this activity's onClick, under the
		// dialog_generic_btn_button1 case.
		dialog.setButton1("确定",this);
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_break:
			finish();
			break;
		case R.id.top_right_but:
			showType();
			break;
		case R.id.dialog_generic_btn_button1:
			// type stays null when no category is flagged, and then the dialog only closes. For
			// example, if "炒饭" and "面类" are flagged, st1 becomes "2,3," and type becomes "2,3".
			String type = null;
			if(!typeDatas.isEmpty()){
				StringBuffer st = new StringBuffer();
				StringBuffer st1 = new StringBuffer();
				for(int i = 0;i<typeDatas.size();i++){
					DialogSelectMost selectMost =(DialogSelectMost) typeDatas.get(i);
					if(selectMost.isFlag()){
						st.append(selectMost.getName()+",");
						st1.append(selectMost.getId()+",");
					}
				}
				if(st.length()>0){
					st.substring(0,st.length()-1);
					type =st1.substring(0,st1.length()-1);
				}
			}
			dialog.dismiss();
			if(type!=null){
				// Resetting page to 1 makes the filtered fetch start the listing over.
				findSnckView.page = 1;
				findSnckView.getDatas(false, "130", type);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only the first path is used. The list is then set to null, so a later resume does not
		// add the same image again.
		if (mApplication.pathList != null && !mApplication.pathList.isEmpty()) {
			
			String path = mApplication.pathList.get(0);
			getImages(path);
			mApplication.pathList = null;
		}
	}
	
	private void getImages(String path) {
		Constant.fileRealPath = path;
		// If the loader returns a bitmap straight away it is added below. The callback also passes
		// its bitmap to addImg when it fires.
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, mPoint, new NativeImageLoader.NativeImageCallBack() {
			@Override
			public void onImageLoader(Bitmap bitmap, String path) {
				addImg(bitmap, path);
				
			}
		});

		if (bitmap != null) {
			addImg(bitmap, path);
		}
	}
	
	private Point mPoint = new Point(0, 0);
	/**
	 * Returns null for a null URI, a null cursor or an empty result. The cursor is closed whenever
	 * it was opened.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		if (contentUri != null) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					res = cursor.getString(column_index);
				}
				cursor.close();
			}
		}
		return res;
	}
	
	/**
	 * 图片管理
	 */
	private Map<String,String> uriMap = new HashMap<String,String>();
	/**
	 * A null bitmap changes nothing. A flag outside 1 to 4 sets no image, but the path is still
	 * stored under that flag's key. Each key holds only the latest path.
	 */
	public void addImg(Bitmap bitmap,String path) {
		if(bitmap != null){
			if(findSnckApplyView.flag == 1){
				findSnckApplyView.addImg1.setImageBitmap(bitmap);
			}else if(findSnckApplyView.flag == 2){
				findSnckApplyView.addImg2.setImageBitmap(bitmap);
			}else if(findSnckApplyView.flag == 3){
				findSnckApplyView.addImg3.setImageBitmap(bitmap);
			}else if(findSnckApplyView.flag == 4){
				findSnckApplyView.addImg4.setImageBitmap(bitmap);
			}
			String key = ""+findSnckApplyView.flag;
			if(uriMap.containsKey(key)){
				uriMap.remove(key);
			}
			uriMap.put(key, path);
			findSnckApplyView.uriMap = uriMap;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Location extras are read for every successful result. When both name and location are
		// absent, the stored coordinates and text stay unchanged. The text is the location
		// followed directly by the name, with no separator.
		if (resultCode == RESULT_OK) {
			try {
				String name = data.getStringExtra("name");
				String location = data.getStringExtra("location");
				double lng = data.getDoubleExtra("longitude", 0);
				double lat = data.getDoubleExtra("latitude", 0);
				if (location != null || name != null) {
					findSnckApplyView.lat = lat;
					findSnckApplyView.lng = lng;
					findSnckApplyView.selectMyLocationMsg.setText(location+ name);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Bitmap bitmap;
			String st;
			switch (requestCode) {
			// Request 1 loads the file behind Constant.imageCaptureUri, compresses it with
			// BitmapUtil.getimage and saves a copy. The slot map records the saved copy's path,
			// not the source path.
			case 1:
				try {
					Constant.fileRealPath = Constant.imageCaptureUri.getPath();
					bitmap = BitmapUtil.getimage(Constant.fileRealPath);// 压缩图片
					st = BitmapUtil.savePhotoToSDCard(bitmap);
					if (bitmap != null) {
						if(findSnckApplyView.flag == 1){
							findSnckApplyView.addImg1.setImageBitmap(bitmap);
						}else if(findSnckApplyView.flag == 2){
							findSnckApplyView.addImg2.setImageBitmap(bitmap);
						}else if(findSnckApplyView.flag == 3){
							findSnckApplyView.addImg3.setImageBitmap(bitmap);
						}else if(findSnckApplyView.flag == 4){
							findSnckApplyView.addImg4.setImageBitmap(bitmap);
						}
						String key = ""+findSnckApplyView.flag;
						if(uriMap.containsKey(key)){
							uriMap.remove(key);
						}
						uriMap.put(key, st);
						findSnckApplyView.uriMap = uriMap;
					}
				} catch (Exception e) {
				}
				break;
			case 3:
				try {
					// Request 3 takes the URI from the result data and resolves it to a file path
					// through the media store query in getRealPathFromURI. It is then handled the
					// same way as request 1.
					Constant.imageCaptureUri = data.getData();
					Constant.fileRealPath = getRealPathFromURI(Constant.imageCaptureUri);
					bitmap = BitmapUtil.getimage(Constant.fileRealPath);// 压缩图片
					st = BitmapUtil.savePhotoToSDCard(bitmap);
					if (bitmap != null) {
						if(findSnckApplyView.flag == 1){
							findSnckApplyView.addImg1.setImageBitmap(bitmap);
						}else if(findSnckApplyView.flag == 2){
							findSnckApplyView.addImg2.setImageBitmap(bitmap);
						}else if(findSnckApplyView.flag == 3){
							findSnckApplyView.addImg3.setImageBitmap(bitmap);
						}else if(findSnckApplyView.flag == 4){
							findSnckApplyView.addImg4.setImageBitmap(bitmap);
						}
						String key = ""+findSnckApplyView.flag;
						if(uriMap.containsKey(key)){
							uriMap.remove(key);
						}
						uriMap.put(key, st);
						findSnckApplyView.uriMap = uriMap;
					}
				} catch (Exception e) {
				}
				break;
			}
		}
	}
}
