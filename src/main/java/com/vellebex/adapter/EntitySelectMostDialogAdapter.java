/*
 * Shows DialogSelectMost entries in the dialog list layout, each row a name plus an icon shown
 * only when the entry's flag is set, with lookups reused through a ViewHolder tag.
 */
package com.vellebex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.DialogSelectMost;
import com.vellebex.entity.Entity;

import java.util.List;

public class EntitySelectMostDialogAdapter extends BaseObjectListAdapter {

	public EntitySelectMostDialogAdapter(BaseApplication application,
			Context context, List<Entity> datas) {
		super(application, context, datas);
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_dialog, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.listitem_dialog_icon);
			holder.msg = (TextView) convertView.findViewById(R.id.listitem_dialog_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// mDatas is read with no null or empty check, so the list must hold a DialogSelectMost at
		// every position requested.
		DialogSelectMost dialogSelectMost =(DialogSelectMost) mDatas.get(position);
		String name = dialogSelectMost.getName();
		boolean flag = dialogSelectMost.isFlag();
		holder.msg.setText(name);
		// Both branches set visibility so a recycled row never keeps the icon from a previously
		// flagged entry.
		if(flag){
			holder.img.setVisibility(View.VISIBLE);
		}else{
			holder.img.setVisibility(View.GONE);
		}
			
		return convertView;
	}
	
	/**
	 * Lookups cached per inflated row.
	 */
	class ViewHolder {
		ImageView img;
		TextView msg;
	}
}
