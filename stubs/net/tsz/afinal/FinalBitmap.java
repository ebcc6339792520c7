/*
 * Stand-in for the afinal library (not served by any registry), written for this project from
 * its callers.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * 网络图片显示，交给 universal-image-loader 加载 (内存和磁盘缓存)。ImageLoader 还没初始化时用默认配置初始化。
 * configLoadingImage / configLoadfailImage 设置加载中和加载失败 (以及地址为空) 时显示的图片。
 * ImageView 显示为其图片，其他 View 显示为背景。
 */
public class FinalBitmap {

	private final Context context;
	private Drawable loadingImage;
	private Drawable loadfailImage;
	private DisplayImageOptions options;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(this.context));
		}
	}

	/**
	 * Each call makes a new object with its own loading and failure images, and only the
	 * ImageLoader singleton is shared, whereas afinal's create returns one shared FinalBitmap.
	 */
	public static FinalBitmap create(Context ctx) {
		return new FinalBitmap(ctx);
	}

	/** 加载中显示的图片 */
	public void configLoadingImage(Bitmap bitmap) {
		loadingImage = bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
		options = null;
	}

	/** 加载失败时显示的图片 */
	public void configLoadfailImage(Bitmap bitmap) {
		loadfailImage = bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
		options = null;
	}

	public void display(View imageView, String uri) {
		if (imageView instanceof ImageView) {
			ImageLoader.getInstance().displayImage(uri, (ImageView) imageView, getOptions());
		} else {
			ImageLoader.getInstance().displayImage(uri, new BackgroundAware(imageView), getOptions());
		}
	}

	/** 从内存缓存和磁盘缓存中清除该地址的图片 */
	public void clearCache(String uri) {
		clearMemoryCache(uri);
		clearDiskCache(uri);
	}

	public void clearMemoryCache(String uri) {
		MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
	}

	public void clearDiskCache(String uri) {
		DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
	}

	private DisplayImageOptions getOptions() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(loadingImage)
					.showImageOnFail(loadfailImage)
					.showImageForEmptyUri(loadfailImage)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		return options;
	}

	/** 把图片设为 View 的背景 */
	private static class BackgroundAware extends ViewAware {
		BackgroundAware(View view) {
			super(view);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected void setImageDrawableInto(Drawable drawable, View view) {
			view.setBackgroundDrawable(drawable);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected void setImageBitmapInto(Bitmap bitmap, View view) {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
