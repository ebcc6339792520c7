/*
 * Binds each WayToSaveList record to a recycled list row showing its name, address, distance, main
 * repair speciality, service time and first image. Row views are looked up once and kept in a
 * HolderView tag, and the distance and time fields are cleared before refilling so that a reused
 * row does not show the previous record's values.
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
import com.vellebex.entity.WayToSaveList;

import java.util.List;

/**
 * 救援列表适配器
 *
 */
public class WayToSaveAdapter extends BaseObjectListAdapter {

	public WayToSaveAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// A new row is inflated only when there is none to recycle, and its child views are stored
		// as the row's tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.item_way_to_save, null);
			holderView.name = (TextView) convertView
					.findViewById(R.id.save_name);
			holderView.ads = (TextView) convertView.findViewById(R.id.save_ads);
			holderView.dist = (TextView) convertView
					.findViewById(R.id.save_dist);
			holderView.point = (TextView) convertView
					.findViewById(R.id.save_point);
			holderView.time = (TextView) convertView
					.findViewById(R.id.save_time);
			holderView.icon = (ImageView) convertView
					.findViewById(R.id.user_item_iv_avatar);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		WayToSaveList toSaveList = (WayToSaveList) mDatas.get(position);
		holderView.name.setText(toSaveList.getName());
		holderView.ads.setText(toSaveList.getAds());

		// The distance is a string of metres. Example: "1500" becomes "1.50km". An empty or
		// unparsable value leaves the text empty.
		String dist = toSaveList.getDist();
		holderView.dist.setText("");
		if (dist != null && dist.length() > 0) {
			try {
				double dis = Double.parseDouble(dist);
				String distance = String.format("%.2f", dis / 1000);
				holderView.dist.setText(distance + "km");
			} catch (Exception e) {
			}
		}

		holderView.point.setText("主修：" + toSaveList.getPoint());
		String time = toSaveList.getServiceTime();
		// The service time is shown only when it is non-empty and not the literal text "null";
		// otherwise the field stays empty.
		holderView.time.setText("");
		if (time != null && time.length() > 0 && !time.equals("null")) {
			holderView.time.setText(time);
		}

		String[] imgs = toSaveList.getImgs();
		// Only the first image name is loaded, appended to a fixed server path prefix.
		if (imgs != null && imgs.length > 0) {
			fb.display(holderView.icon, "http://203.0.113.10:9000/driving/"+imgs[0]);
		}

		return convertView;
	}

	private class HolderView {
		TextView name, ads, dist, point, time;
		ImageView icon;
	}

}
