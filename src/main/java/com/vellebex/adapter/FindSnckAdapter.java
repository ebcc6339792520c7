/*
 * Binds SnckList items into item_way_to_save rows showing name, ads text, distance in kilometres,
 * service time and a thumbnail. getView inflates a row only when no recycled view is passed in.
 * Otherwise it reuses the HolderView stored in that view's tag.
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
import com.vellebex.entity.SnckList;

import java.util.List;

public class FindSnckAdapter extends BaseObjectListAdapter{
	public FindSnckAdapter(BaseApplication fb, Context c, List<? extends Entity> data) {
		super(fb, c, data);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.item_way_to_save, null);
			holderView.name = (TextView) convertView.findViewById(R.id.save_name);
			holderView.ads = (TextView) convertView.findViewById(R.id.save_ads);
			holderView.dist = (TextView)convertView.findViewById(R.id.save_dist);
			holderView.time = (TextView)convertView.findViewById(R.id.save_point);
			holderView.icon = (ImageView) convertView.findViewById(R.id.user_item_iv_avatar);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		SnckList item = (SnckList)mDatas.get(position);
		holderView.name.setText(item.getName());
		holderView.ads.setText(item.getAds());
		String dist = item.getDist();
		// Cleared first because a recycled row still holds the previous item's distance. It stays
		// empty when dist is null, empty or not numeric.
		holderView.dist.setText("");
		if(dist != null && dist.length() >0){
			// A distance that does not parse as a number is skipped and the text stays empty.
			try{
				double math = Double.parseDouble(dist);
				// dist is read as metres: "1234" gives 1.234, which is formatted with two decimals
				// as "1.23" and shown as "1.23km".
				String dif = String.format("%.2f",math/1000);
				holderView.dist.setText(dif+"km");
			}catch(Exception e){
				//ignore
			}
		}
		String time = item.getServiceTime();
		// Cleared for the same recycling reason. The literal text "null" is treated like a missing
		// time.
		holderView.time.setText("");
		if(time != null && time.length()>0 && !time.equals("null") ){
			holderView.time.setText(time);
		}
		String[] imgUrl = item.getImgs();
		// Only the first entry of getImgs is shown, appended to a fixed server path.
		fb.display(holderView.icon, "http://203.0.113.10:9000/driving/"+imgUrl[0]);
		return convertView;
	}
	private class HolderView {
		TextView name;
		TextView ads;
		TextView dist;
		TextView time;
		ImageView icon;
	}
}
