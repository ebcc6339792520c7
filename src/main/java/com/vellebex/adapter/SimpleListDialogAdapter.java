/*
 * Backs text-only dialog lists: each string becomes one row, and each item id is simply its
 * position.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellebex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 简单文字列表对话框的适配器：每一行显示一个字符串（操作菜单、省市区列表等）。
 */
public class SimpleListDialogAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> mDatas;

	/**
	 * Copies the varargs into a new ArrayList, so the adapter's list can grow or shrink
	 * independently of the caller's array.
	 */
	public SimpleListDialogAdapter(Context context, String... datas) {
		this(context, new ArrayList<String>(Arrays.asList(datas)));
	}

	public SimpleListDialogAdapter(Context context, List<String> datas) {
		mInflater = LayoutInflater.from(context);
		// The list is kept by reference, so changes the caller makes to it are seen by the
		// adapter.
		mDatas = datas;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_dialog, null);
		}
		// No holder is used, so the TextView is looked up again on every call, whether or not the
		// row was recycled.
		TextView text = (TextView) convertView.findViewById(R.id.listitem_dialog_text);
		text.setText(mDatas.get(position));
		return convertView;
	}
}
