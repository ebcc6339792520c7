/*
 * Binds EventEntity records to event cards showing title, subtitle, a set price, a struck-through
 * price, a location name and a distance, plus the first image. The distance comes from the first
 * entry of the event's resource list, or "0" when that list is null or empty. Images load through
 * the inherited imageLoader and options.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.EventEntity;
import com.vellebex.entity.EventResourceList;
import com.vellebex.view.RoundAngleImageView;

import java.util.List;

public class EventsAdapter extends BaseObjectListAdapter {

	public EventsAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_events, null);
			holder = new ViewHolder();
			holder.minPrice = (TextView) convertView
					.findViewById(R.id.minPrice);
			holder.eventLocationName = (TextView) convertView
					.findViewById(R.id.eventLocationName);
			holder.eventTitle = (TextView) convertView
					.findViewById(R.id.eventTitle);
			holder.eventContent = (TextView) convertView
					.findViewById(R.id.eventContent);
			holder.eventLocation = (TextView) convertView
					.findViewById(R.id.eventLocation);
			holder.eventTPrice = (TextView) convertView
					.findViewById(R.id.eventTPrice);
			holder.eventIcon = (RoundAngleImageView) convertView
					.findViewById(R.id.eventIcon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// setFlags replaces every paint flag with strike-through alone, so anti-aliasing has to be
		// switched back on after it; both calls repeat on each bind and set the same state.
		holder.minPrice.getPaint().setFlags(
				TextPaint.STRIKE_THRU_TEXT_FLAG);
		holder.minPrice.getPaint().setAntiAlias(true);// 去除锯齿

		if (mDatas != null && !mDatas.isEmpty()) {
			EventEntity entity = (EventEntity) mDatas.get(position);
			String mainTitle=entity.getMainTitle();
			String price=entity.getPrice();
			String tcPrice=entity.getTcPrice();
			String name=entity.getName();
			String subTitle=entity.getSubTitle();
			String imageBase=entity.getImageBase();
			String[] images=entity.getImgs();
			List<Entity> resource=entity.getResourceList();
			// Defaults to "0" so a row with no resources reads "0km".
			String distance="0";

			if (resource != null && !resource.isEmpty()) {
				EventResourceList resourceList = (EventResourceList) resource
						.get(0);
				// Only the first resource is used, and its distance string is shown as given with
				// "km" appended.
				distance = resourceList.getDistance();
			}
			holder.eventTPrice.setText(tcPrice);
			holder.minPrice.setText("￥" + price);
			holder.eventTitle.setText(mainTitle);
			holder.eventContent.setText(subTitle);
			holder.eventLocation.setText(distance + "km");
			holder.eventLocationName.setText(name);
			// The icon URL is imageBase joined to the first image name; with no images a null URI
			// is passed, so the loader's empty-URI handling applies instead of leaving the
			// recycled row's picture in place.
			if(images!=null&&images.length>0)
			imageLoader.displayImage(imageBase+images[0], holder.eventIcon,
					options);
			else
			imageLoader.displayImage(null, holder.eventIcon, options);
			
		}
		return convertView;
	}

	class ViewHolder {
		TextView eventTitle;
		TextView eventContent;
		TextView eventLocation;
		TextView minPrice;
		TextView eventTPrice;
		TextView eventLocationName;
		RoundAngleImageView eventIcon;
	}
}
