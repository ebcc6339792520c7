/*
 * Shows one row per list item, each an unchanged copy of the item_orders layout.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;

import java.util.List;

/**
 * 订单列表（旧版）。行数据是空的 Entity，每一行都是 item_orders 布局本身的内容。
 */
public class OrdersAdapter extends BaseObjectListAdapter {

	public OrdersAdapter(BaseApplication application, Context context,
			List<Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Item data is never read; only the row count comes from the list, so every row looks the
		// same.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_orders, null);
		}
		return convertView;
	}
}
