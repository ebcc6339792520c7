/*
 * Binds flash-sale event rows from TravelEventsEntity items into a recycled layout. It uses a
 * ViewHolder cached in the view's tag and the base adapter's imageLoader and options for the cover
 * picture. With null or empty data the row is returned unbound.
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
import com.vellebex.entity.TravelEventsEntity;
import com.vellebex.view.RoundAngleImageView;

import java.util.List;

public class TravelEventsAdapter extends BaseObjectListAdapter {

    public TravelEventsAdapter(BaseApplication app, Context context,
                               List<? extends Entity> datas) {
        super(app, context, datas);
    }

    /**
     * Each bind writes every text field and the icon, so nothing shown by a recycled row's
     * previous item survives.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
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
            holder.eventHint = (TextView) convertView
                    .findViewById(R.id.eventHint);
            holder.eventHint1= (TextView) convertView
                    .findViewById(R.id.eventHint1);
            holder.eventIcon = (RoundAngleImageView) convertView
                    .findViewById(R.id.eventIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mDatas == null || mDatas.isEmpty()) {

        } else {
            // Hidden on every bind, since no event row uses this second hint.
            holder.eventHint1.setVisibility(View.GONE);
            TravelEventsEntity eventsEntity = (TravelEventsEntity) mDatas
                    .get(position);
            String topic = eventsEntity.getTopic();
            // skFee is shown as the sale price beside the fixed "元秒杀" hint. skNum is shown as the
            // remaining count, e.g. "5" becomes "剩余5".
            String price = eventsEntity.getSkFee();
            String sjPrice = eventsEntity.getSkNum();
            String name = eventsEntity.getAdsCity();
            String content = eventsEntity.getContext();
            // The distance string gets a "km" suffix, e.g. "3.2" is shown as "3.2km".
            String location = eventsEntity.getKm();
            String[] url = eventsEntity.getImgs();
            holder.eventHint.setText("元秒杀");
            holder.eventTPrice.setText(price);
            holder.minPrice.setText("剩余"+sjPrice);
            holder.eventTitle.setText(topic);
            holder.eventContent.setText(content);
            holder.eventLocation.setText(location+"km");
            holder.eventLocationName.setText(name);
            // Only the first image is loaded. With none, the empty-address placeholder is shown.
            if (url != null && url.length > 0) {
                imageLoader.displayImage(url[0], holder.eventIcon,
                        options);
            } else {
                imageLoader.displayImage(null, holder.eventIcon, options);
            }
        }

        return convertView;
    }

    /**
     * Holds the row's child views so getView can rebind a recycled view without looking them up
     * again.
     */
    class ViewHolder {
        TextView eventTitle;
        TextView eventContent;
        TextView eventLocation;
        TextView eventLocationName;
        TextView minPrice;
        TextView eventTPrice;
        TextView eventHint;
        TextView eventHint1;
        RoundAngleImageView eventIcon;
    }

}
