/*
 * Binds ScenicSpots records to rows that show each spot's name and its distance rounded to two
 * decimals.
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
import com.vellebex.entity.ScenicSpots;

import java.util.List;

public class BaiDuMapQueryAdapter extends BaseObjectListAdapter {
	/**
	 * The same list handed to the superclass; getView reads it through this field.
	 */
	List<? extends Entity> datas = null;
	BaseApplication application;
	String keyWord;
	Context context;

	public BaiDuMapQueryAdapter(BaseApplication mApplication, Context context, List<? extends Entity> datas,String keyWord) {
		super(mApplication, context, datas);
		 application=mApplication;
		 this.keyWord=keyWord;
		 this.context=context;
		 this.datas=datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a fresh row inflates and looks up its views; recycled rows reuse the holder from
		// the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_baidu_map_query, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.user_item_iv_avatar);
			holder.name=(TextView) convertView.findViewById(R.id.itme_ambitus_result_name);
			holder.location=(TextView) convertView.findViewById(R.id.itme_ambitus_result_location);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (datas != null && !datas.isEmpty()) {
			ScenicSpots scenic=(ScenicSpots) datas.get(position);
			String name=scenic.getName();
			// The distance string is parsed and reformatted, so "1.23456" becomes "1.23"; a null
			// or non-numeric distance throws from Double.valueOf, and the decimal separator
			// follows the default locale.
			String distance=String.format("%.2f",Double.valueOf(scenic.getDistance()));
			holder.location.setText("约"+distance+"km");
			holder.name.setText(name);
		}
		
		return convertView;
	}

	/**
	 * Child lookups cached in the row's tag.
	 */
	class ViewHolder {
		ImageView img;
		TextView name;
		TextView location;
		
	}
	
}
