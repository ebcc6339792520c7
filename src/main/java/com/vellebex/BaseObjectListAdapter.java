/*
 * Adapter base whose rows are Entity objects from the list passed in. The constructor copies the
 * shared image loaders from the application and builds placeholder display options. The row id is
 * the position, and subclasses supply only getView.
 */
package com.vellebex;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellebex.entity.Entity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 以Entity列表为数据源的Adapter基类，子类只需实现getView
 */
public abstract class BaseObjectListAdapter extends BaseAdapter {

	protected BaseApplication mApplication;
	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * The caller's list is stored, not copied, so changes made by the caller appear after
	 * notifyDataSetChanged. The list must not be null, because getCount calls size() on it.
	 */
	protected List<? extends Entity> mDatas;
	protected FinalBitmap fb;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	public BaseObjectListAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		mApplication = application;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		fb = application.fb;
		imageLoader = application.imageLoader;
		// Same placeholder and caching settings as the activity bases, so list images load and
		// fail the same way.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.scenic_pic_default)
				.showImageForEmptyUri(R.drawable.scenic_pic_default)
				.showImageOnFail(R.drawable.scenic_pic_default)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids move when items are inserted or removed.
		return position;
	}
}
