/*
 * Produces one comment row per list item, each an unchanged copy of the item_hotel_comment layout.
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
 * 酒店住客点评列表。点评接口尚未接入，每一行都是 item_hotel_comment 布局本身的内容。
 */
public class HotelDetailsCommentAdapter extends BaseObjectListAdapter {

	public HotelDetailsCommentAdapter(BaseApplication application,
			Context context, List<Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Item data is never read; a recycled row is returned as is, and a new row is inflated
		// only when none is given.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_hotel_comment, null);
		}
		return convertView;
	}
}
