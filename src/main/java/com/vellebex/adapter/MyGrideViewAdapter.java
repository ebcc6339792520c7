/*
 * Fills item_my_gride cells from MyGrideViewEntity items, loading each image path with the fb
 * loader inherited from the base class and setting the message text. Recycled cells reuse the
 * HolderView stored in their tag, so the view lookups happen once per inflated cell.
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
import com.vellebex.entity.MyGrideViewEntity;

import java.util.List;

public class MyGrideViewAdapter extends BaseObjectListAdapter {

	public MyGrideViewAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.item_my_gride, null);
			holder.imgs = (ImageView) convertView.findViewById(R.id.itemImage);
			holder.msg = (TextView) convertView.findViewById(R.id.itemText);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		MyGrideViewEntity grideViewEntity = (MyGrideViewEntity) mDatas
				.get(position);
		// This uses the inherited fb rather than mApplication.fb, so the placeholders shown are
		// whichever ones that loader was given.
		fb.display(holder.imgs, grideViewEntity.getImgs());
		holder.msg.setText(grideViewEntity.getMsg());
		return convertView;

	}

	class HolderView {
		ImageView imgs;
		TextView msg;
	}

}
