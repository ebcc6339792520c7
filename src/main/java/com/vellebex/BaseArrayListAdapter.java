/*
 * Adapter base whose rows are a list of strings given at construction. The row id is simply the
 * row position, and subclasses supply only getView.
 */
package com.vellebex;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 以字符串数组为数据源的Adapter基类，子类只需实现getView
 */
public abstract class BaseArrayListAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<String> mDatas = new ArrayList<String>();
	protected FinalBitmap fb;

	public BaseArrayListAdapter(Context context, String... datas) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		if (datas != null && datas.length > 0) {
			// Arrays.asList returns a fixed-size list backed by the array, so add or remove on
			// mDatas throws UnsupportedOperationException. With no arguments, or a null array,
			// mDatas stays an empty ArrayList and getCount returns 0.
			mDatas = Arrays.asList(datas);
		}
		// The application context must be a BaseApplication, or this cast fails.
		fb = ((BaseApplication) context.getApplicationContext()).fb;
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
		return position;
	}
}
