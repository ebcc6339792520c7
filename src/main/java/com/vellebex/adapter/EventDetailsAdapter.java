/*
 * Lays out an event's detail body as a list of typed parts: an "img" part shows a picture scaled
 * to near the screen width with its aspect ratio kept, and a "text" part shows its content. Each
 * row holds both an image view and a text view and toggles which one is visible. The image view is
 * tagged with its URL so the load callback can find it and size it from the loaded bitmap and the
 * screen width given at construction.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.EventDetailsEntity;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class EventDetailsAdapter extends BaseObjectListAdapter {
	
	/**
	 * Screen width in pixels, used to size image rows.
	 */
	private int mScreenWidth; //屏幕宽

	public EventDetailsAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas, int mScreenWidth) {
		super(application, context, datas);
		this.mScreenWidth = mScreenWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_events_details, null);
			holder = new ViewHolder();
			holder.eventDetailsIcon = (ImageView) convertView
					.findViewById(R.id.eventDetailsIcon);
			holder.eventDetailContent = (TextView) convertView
					.findViewById(R.id.eventDetailContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// mDatas must be non-null; an empty list leaves the row untouched, and so does a type
		// other than "img" or "text".
		if( !mDatas.isEmpty()){
			EventDetailsEntity entity=(EventDetailsEntity) mDatas.get(position);
			String name=entity.getType();
			String content=entity.getContent();
			
			if(name.equals("img")){
				holder.eventDetailsIcon.setVisibility(View.VISIBLE);
				holder.eventDetailContent.setVisibility(View.GONE);
				// The URL tag lets findViewWithTag in the callback resolve this view, since a view
				// matches its own tag.
				holder.eventDetailsIcon.setTag(content);
				imageLoader.displayImage(content,
						holder.eventDetailsIcon, options, new SimpleImageLoadingListener(){

		      				@Override
		      				public void onLoadingComplete(
		      						String imageUri, View view,
		      						Bitmap loadedImage) {
		      					ImageView imageView = (ImageView) view.findViewWithTag(imageUri);
		      					imageView.setId(0);
		      					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		      					//重新计算图片的尺寸
		      					
		      					int orginWidth = loadedImage.getWidth();  //宽
		      					int orginHeight = loadedImage.getHeight(); //高
		      					
		      					// Width is the screen minus 20 pixels and height keeps the aspect
		      					// ratio: a 1400x1000 image on a 720 screen gives ivWidth 700, zoom
		      					// 2.0 and ivHeight 500.
		      					int ivWidth = mScreenWidth - 20;
		      					float zoom = (float) orginWidth / ivWidth;
		      					
		      					int ivHeight = Math.round(orginHeight / zoom);
		      					
		      					// LinearLayout params, so the image's parent in the row layout
		      					// must be a LinearLayout.
		      					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ivWidth, ivHeight);
		      					
		      					imageView.setLayoutParams(layoutParams); 
		      				}		   			
		      			});
			}else if(name.equals("text")){
				holder.eventDetailContent.setVisibility(View.VISIBLE);
				holder.eventDetailsIcon.setVisibility(View.GONE);
				holder.eventDetailContent.setText(content);
			}	
			
			}
		return convertView;
	}

	class ViewHolder {
		ImageView eventDetailsIcon;
		TextView  eventDetailContent;
	}
}
