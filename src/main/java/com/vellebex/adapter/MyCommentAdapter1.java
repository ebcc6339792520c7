/*
 * Inflates friend_item rows and caches their name, time and icon views in a HolderView kept in
 * each row's tag, reusing recycled rows. getView binds no item data; it only returns an inflated
 * or recycled row.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.view.EmoticonsTextView;

import java.util.List;

public class MyCommentAdapter1 extends BaseObjectListAdapter {
	public MyCommentAdapter1(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(final int poistion, View view, ViewGroup parent) {
		HolderView holderView = null;
		// A null view means there is no row to recycle, so a new one is inflated and its child
		// views are looked up once.
		if (view == null) {
			holderView = new HolderView();
			view = mInflater.inflate(R.layout.friend_item, null);
			view.setTag(holderView);
			holderView.name = (EmoticonsTextView) view
					.findViewById(R.id.tvName);
			holderView.time = (TextView) view.findViewById(R.id.tv_time);
			holderView.icon = (ImageView) view
					.findViewById(R.id.user_item_iv_avatar);
		} else {
			// Recycled rows carry the holder that was set as their tag when they were first
			// inflated.
			holderView = (HolderView) view.getTag();
		}

		return view;
	}

	private class HolderView {
		private EmoticonsTextView name;
		private TextView time;
		private ImageView icon;
	}

}
