/*
 * Shows a swipeable gallery of videos followed by images, built from arrays passed in the
 * launching intent. With more than one item, the adapter reports Integer.MAX_VALUE pages and maps
 * each position to an item by modulo, so the pager loops endlessly. The start position is pushed
 * far into that range so the user can also swipe backwards. Each video page gets its own player
 * helper, kept in a list so every helper can be stopped on page change and released on destroy.
 */
package com.vellebex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.entity.ImagePagerEntity;
import com.vellebex.util.ImagePagerVideoPlayUtils;
import com.vellebex.util.PhotoUtil;
import com.vellebex.util.Utils;
import com.vellebex.view.PhotoTextView;
import com.vellebex.view.ViewPagerFixed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片查看画廊
 */
@SuppressLint("NewApi")
public class ImagePagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener,MediaPlayer.OnCompletionListener {
	
	
	/**
	 * Key for the saved page index, which is stored already reduced to the 0..mTotal-1 range.
	 */
	private final String STATE_POSITION = "STATE_POSITION";
	private ViewPagerFixed pager;
	/**
	 * Set when any image URL contains "_h.jpg"; every page is then drawn through FinalBitmap, with
	 * no spinner callbacks.
	 */
	private boolean isAlike = false;
	private DisplayImageOptions options;
	private int mPosition;
	private PhotoTextView mPtvPage;
	private int mTotal;
	private boolean IS_TC = false;
	/**
	 * Starts from the intent extra, but each page whose path has a "network,local" pair overwrites
	 * it, so the video-thumbnail branch reads whatever the most recently built page set.
	 */
	private boolean isNetworrk = true;
	private String base;
	/**
	 * Fallback image address built in TC mode and used by onLoadingFailed.
	 */
	private String imgPath1;

	private List<ImagePagerEntity> datas = new ArrayList<ImagePagerEntity>();
	/**
	 * One helper per instantiated video page; destroyItem does not remove entries, so stopAllVideo
	 * and onDestroy reach every helper ever created.
	 */
	private List<ImagePagerVideoPlayUtils> playUtilsDatas = new ArrayList<ImagePagerVideoPlayUtils>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		Bundle bundle = getIntent().getExtras();
		assert bundle != null;
		String[] imageUrls = bundle.getStringArray("universalimageloader.IMAGES");
		String[] videosUrls = bundle.getStringArray("universalimageloader.VIDEOS");
		IS_TC = bundle.getBoolean("TC",false);
		isNetworrk = bundle.getBoolean("isNetworrk",true);
		base = bundle.getString("base","");
		mPosition = bundle.getInt("universalimageloader.IMAGE_POSITION", 0);
		if (savedInstanceState != null) {
			mPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		
		
		int size1 = 0;
		// Videos are added first, so they occupy the first pager slots, ahead of the images.
		if(videosUrls!=null){
			size1 = videosUrls.length ;
			for (int i = 0; i < size1; i++) {
				String path = videosUrls[i];
				// Paths rejected by Utils.fomatString are skipped here but still counted in size1.
				if(Utils.fomatString(path)){
					ImagePagerEntity entiy = new ImagePagerEntity("video",path);
					datas.add(entiy);
				}
			}
		}
		
		int size2 = 0;
		if(imageUrls!=null){
			size2 = imageUrls.length ;
			for (int i = 0; i < size2 ; i++) {
				String path = imageUrls[i];
				if(Utils.fomatString(path)){
					ImagePagerEntity entiy = new ImagePagerEntity("img",path);
					datas.add(entiy);
				}
				if(imageUrls[i]!=null&&imageUrls[i].contains("_h.jpg")){
					isAlike = true;
					if (mApplication.isHaveUpdateImg1) {
						mApplication.isHaveUpdateImg1 = false;
					}
				}
			}
		}
		

		// Counts raw array lengths, not the number of entries actually added to datas.
		int size = size1 + size2 ;
		
		initImageLoader();

		mPtvPage = (PhotoTextView) findViewById(R.id.imagebrowser_ptv_page);
		pager = (ViewPagerFixed) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(datas));
		pager.setOnPageChangeListener(this);
		mTotal = size;
		if (mPosition > mTotal) {
			mPosition = mTotal - 1;
		}
		// Example: 3 items starting at index 1 gives 1 + 3000 = 3001, and the label shows 3001 % 3
		// + 1 = "2/3".
		if(mTotal > 1){
			mPosition += (mTotal * 1000);
			mPtvPage.setText((mPosition%mTotal+1)+"/"+mTotal);
		}
		pager.setCurrentItem(mPosition);
	}
	
	public void initImageLoader(){
		mApplication.fb = FinalBitmap.create(this);
		Bitmap FailImg = PhotoUtil.getBitmap(ImagePagerActivity.this, R.drawable.scenic_pic_default);

		mApplication.fb.configLoadfailImage(FailImg);// 图片加载失败的情况
		mApplication.fb.configLoadingImage(FailImg);// 显示加载图片
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.scenic_pic_default) // resource
				.showImageOnFail(R.drawable.scenic_pic_default) // resource
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)// 防止内存溢出的，图片会缩小一倍
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Example: adapter position 3001 with 3 items is saved as 1, and onCreate adds the offset
		// again on restore.
		outState.putInt(STATE_POSITION, mTotal > 1 ? pager.getCurrentItem() % mTotal : pager.getCurrentItem());
	}

	@Override
	protected void initViews() {
	}
	@Override
	protected void initEvents() {
	}

	/**
	 * Builds one page layout per position from the shared entity list; the size is fixed when the
	 * adapter is constructed.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private List<ImagePagerEntity> datas;

		private LayoutInflater inflater;

		private int size;

		
		private Context mContext;
		
		ImagePagerAdapter(List<ImagePagerEntity> datas) {
			this.size = 0;
			this.datas = datas;
			size = datas.size() ;
			inflater = getLayoutInflater();
			mContext = ImagePagerActivity.this;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// A single item or an empty list returns its real count, so looping happens only with
			// two or more items.
			return size > 1 ? Integer.MAX_VALUE : size;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {


			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			assert imageLayout != null;
			PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.image);
			ImageView videoimageView = (ImageView) imageLayout
					.findViewById(R.id.imageView);
			
			TextView loadingCount =  (TextView) imageLayout
					.findViewById(R.id.loadingCount);
			
			loadingCount.getBackground().setAlpha(150);

			pager.requestDisallowInterceptTouchEvent(true);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			// Reduces the virtual position to a real index, e.g. 3001 % 3 = 1.
			int p = position % size;
			
			
			ImagePagerEntity entity = datas.get(p);
			
			String path = entity.getPath();
			// 路径格式为 "网络地址,本地地址"，本地文件存在时优先使用本地文件
			if(path.contains(",")){
				String[] paths = path.split(",");
				String netP = paths[0];
				String locationP = paths[1];
				
				File file = new File(locationP);
				// The network/local choice is written to the activity field, not to the entity.
				if(!file.exists()){
					path = netP;
					isNetworrk = true; //在相册中删除了视频
				}else{
					path = locationP;
					isNetworrk = false;
				}
			}
			
			String type = entity.getType();
			
			ImageView playVoid = null;
			// Hides the surface and shows the play icon until the helper starts playback; the
			// helper is registered so it can be stopped later.
			if(type.equals("video")){
				playVoid = (ImageView) imageLayout
						.findViewById(R.id.playVoid);
				
				SurfaceView playMediaSurfaceview = (SurfaceView) imageLayout
						.findViewById(R.id.playMediaSurfaceview);
				
				playMediaSurfaceview.setVisibility(View.INVISIBLE);
				
				playVoid.setVisibility(View.VISIBLE);
				
				
				ImagePagerVideoPlayUtils utils = new ImagePagerVideoPlayUtils (ImagePagerActivity.this,playMediaSurfaceview,playVoid,spinner,videoimageView,loadingCount,path);
				playUtilsDatas.add(utils);
				
			}

			if (isAlike) {
				mApplication.fb.display(imageView, path);
			} else {
				// In TC mode, the base is prefixed to the path before loading, and a second
				// address is kept for the failure fallback.
				if(IS_TC){
					path = base + path;
					imgPath1 = "http://pic2.40017.cn/hotel"+path;
				}
				if(type.equals("img")){
					// The tag lets onLoadingFailed find this view again with findViewWithTag.
					imageView.setTag(path);
					imageLoader.displayImage(path, imageView, options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									spinner.setVisibility(View.VISIBLE);
								}
	
								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									
									if(IS_TC){
										ImageView imageView = (ImageView) view.findViewWithTag(imageUri);
										fb.display(imageView, imgPath1);
									}
									
									switch (failReason.getType()) {
									case IO_ERROR:
										break;
									case DECODING_ERROR:
										break;
									case NETWORK_DENIED:
										break;
									case OUT_OF_MEMORY:
										break;
									case UNKNOWN:
										break;
									}
	
									spinner.setVisibility(View.GONE);
								}
	
								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									spinner.setVisibility(View.GONE);
								}
							});
					
				}else{
					// Videos show a thumbnail instead: a resolvable local file path is used first,
					// otherwise the isNetworrk flag picks the network or local thumbnail loader.
					videoimageView.setVisibility(View.VISIBLE);
					videoimageView.setTag(path);
					String filePath = Utils.getFilePath(ImagePagerActivity.this, path);
					if(filePath!=null){
						Utils.setImgThumbnailLocation(mContext,spinner,filePath,playVoid,videoimageView);
					}else{
						if(isNetworrk){
							Utils.setImgThumbnailNetwork(mContext,spinner,path,videoimageView,null,videoimageView);
						}else{
							Utils.setImgThumbnailLocation(mContext,spinner,path,playVoid,videoimageView);
						}
					}
				}
				
			}

			// The built page is also the key object that isViewFromObject compares against.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		mPosition = arg0;
		// arg0 is the virtual position, so the modulo turns it back into a 1-based item number.
		mPtvPage.setText((mPosition % mTotal + 1) + "/" + mTotal);
		// Stops every video helper so that playback does not continue on a page that has scrolled
		// away.
		stopAllVideo();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the resources held by each helper created during the activity's life.
		for (int i = 0; i < playUtilsDatas.size(); i++) {
			playUtilsDatas.get(i).release();
		}
	}

	public void stopAllVideo(){
		for (int i = 0; i < playUtilsDatas.size(); i++) {
			ImagePagerVideoPlayUtils utils = playUtilsDatas.get(i);
			utils.stop();
		}
	}
}
