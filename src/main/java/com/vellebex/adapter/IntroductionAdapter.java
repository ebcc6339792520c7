/*
 * Fills a grid of hotel facilities. Each IntroduceService gives a drawable name, which is resolved
 * to a resource id when the row is drawn, and a display name; rows are recycled through a
 * ViewHolder.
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
import com.vellebex.entity.IntroduceService;

import java.util.List;

/**
 * 酒店设施网格：图标（按 drawable 名称取资源）和设施名称。
 */
public class IntroductionAdapter extends BaseObjectListAdapter {

	public IntroductionAdapter(BaseApplication application, Context context,
			List<Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_service, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.serviceIcon);
			holder.name = (TextView) convertView.findViewById(R.id.serviceName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each item must be an IntroduceService; another Entity here throws ClassCastException.
		IntroduceService service = (IntroduceService) mDatas.get(position);
		// 图标以 drawable 名称保存，例如 "icon_hotel_wifi"
		int resId = mContext.getResources().getIdentifier(service.getIcon(),
				"drawable", mContext.getPackageName());
		// getIdentifier returns 0 when this package has no drawable with that name, so a
		// misspelled icon name yields id 0 rather than an exception.
		holder.icon.setImageResource(resId);
		holder.name.setText(service.getName());
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
