/*
 * Shows a fixed set of image URL strings, given as varargs, in a grid of square cells itemWidth
 * pixels wide. Each cell is filled by passing its URL to fb.display.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellebex.BaseArrayListAdapter;
import com.vellebex.R;

public class PhotoGrideViewAdapterString extends BaseArrayListAdapter {

	private int itemWidth;

	public PhotoGrideViewAdapterString(Context context, int itemWidth,
			String... datas) {
		super(context, datas);
		this.itemWidth = itemWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (null == convertView) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.item_photo_frame, null);
			holder.itemImage = (ImageView) convertView
					.findViewById(R.id.itemImage);
			// The delete icon is looked up but never bound here, so it keeps whatever state the
			// layout gives it.
			holder.itemImageDelete = (ImageView) convertView
					.findViewById(R.id.itemImageDelete);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// The square size is applied on every bind, including for recycled cells.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				itemWidth, itemWidth);
		holder.itemImage.setLayoutParams(layoutParams);

		String imgUrl = mDatas.get(position);
		fb.display(holder.itemImage, imgUrl);
		return convertView;
	}

	class HolderView {
		ImageView itemImage;
		ImageView itemImageDelete;
	}

}
