/*
 * Binds each item of a dialog's single-choice list to one text row showing the item's name,
 * reusing recycled rows through a ViewHolder stored in the row tag.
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
import com.vellebex.entity.WriteScenic;

import java.util.List;

/**
 * 单选列表对话框的适配器：每一行显示一个 WriteScenic 的名称（性别、年龄、证件类型、景点等）。
 */
public class EntityListDialogAdapter extends BaseObjectListAdapter {

	public EntityListDialogAdapter(BaseApplication application,
			Context context, List<Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_dialog, null);
			holder = new ViewHolder();
			holder.msg = (TextView) convertView.findViewById(R.id.listitem_dialog_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every item must be a WriteScenic; another Entity subtype here throws ClassCastException.
		WriteScenic scenic = (WriteScenic) mDatas.get(position);
		holder.msg.setText(scenic.getName());
		return convertView;
	}

	/**
	 * Holds the row's one TextView so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView msg;
	}
}
