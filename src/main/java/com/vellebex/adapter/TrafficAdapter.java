/*
 * Fills a hotel traffic list with one TrafficInfo per row, showing route, way of arrival and
 * distance, and reuses recycled rows through a ViewHolder in the row tag.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.TrafficInfo;

import java.util.List;

/**
 * 酒店交通信息：地点、到达方式和距离，例如“火车站  打车  约3公里”。
 */
public class TrafficAdapter extends BaseObjectListAdapter {

	public TrafficAdapter(BaseApplication application, Context context,
			List<Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_st_text, null);
			holder = new ViewHolder();
			holder.location = (TextView) convertView.findViewById(R.id.trafficLocation);
			holder.way = (TextView) convertView.findViewById(R.id.trafficWay);
			holder.distance = (TextView) convertView.findViewById(R.id.trafficDistance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each item must be a TrafficInfo; another Entity here throws ClassCastException.
		TrafficInfo info = (TrafficInfo) mDatas.get(position);
		// The route joins start and destination with a hyphen; for example, start "Station" and
		// name "Hotel" give "Station-Hotel".
		holder.location.setText(info.getStartLocation() + "-" + info.getLocationName());
		holder.way.setText(info.getArrivalWay());
		holder.distance.setText(info.getDistance());
		return convertView;
	}

	class ViewHolder {
		TextView location;
		TextView way;
		TextView distance;
	}
}
