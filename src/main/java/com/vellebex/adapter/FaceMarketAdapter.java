/*
 * Shows face icons, loading type "0" faces from a remote server path and the rest from drawable
 * resources, with a distinct background colour at position 0.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.Face;
import com.vellebex.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class FaceMarketAdapter extends BaseObjectListAdapter {
	
	/**
	 * Built per adapter instance: the default scenic picture covers loading, empty URIs and
	 * failures, and bitmaps use RGB_565 with memory and disc caching.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.scenic_pic_default)
	.showImageForEmptyUri(R.drawable.scenic_pic_default)
	.showImageOnFail(R.drawable.scenic_pic_default)
	.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
	.cacheOnDisc(true).considerExifParams(true).build();

	public FaceMarketAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_faces, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.user_item_iv_avatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Face face = (Face)mDatas.get(position);
		// For type "0", getIcon's string form is passed through Utils.getStrings and appended to
		// the fixed server path; getType must be non-null.
		if(face.getType().equals("0")){
			imageLoader.displayImage("http://203.0.113.10:9000/driving/" + Utils.getStrings(face.getIcon().toString()), holder.img,
					options);
		}else{
			// Any other type expects getIcon to be an Integer resource id; any other object type
			// throws ClassCastException.
			holder.img.setImageResource((Integer)face.getIcon());
		}
		// Only position 0 has its background set here.
		if(position == 0){
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.item_face_market));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
	}
}
