/*
 * Renders GroupEntity items as item_group_list rows with the group name, creation time, member
 * count and a group avatar from Utils.getGroupAvatar. Rows are reused through a ViewHolder kept in
 * each row's tag.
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
import com.vellebex.entity.GroupEntity;
import com.vellebex.util.Utils;

import java.util.List;

public class MyGroupAdapter extends BaseObjectListAdapter {

	public MyGroupAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_group_list, null);
			holder = new ViewHolder();

			holder.icon = (ImageView) convertView
					.findViewById(R.id.user_item_iv_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.groupName);
			holder.groupTime = (TextView) convertView
					.findViewById(R.id.groupTime);
			holder.groupNum = (TextView) convertView.findViewById(R.id.groupNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The check runs after inflation, so a row is still returned; with a null or empty list,
		// that row's views are left unfilled.
		if (mDatas == null || mDatas.isEmpty()) {
			return convertView;
		}

		GroupEntity group = (GroupEntity) mDatas.get(position);
		String name = group.getGroupName();
		String id = group.getGroupid();
		String joins = group.getJoins();
		String times = group.getTimes();
		holder.name.setText(name);
		// The label prefix is joined to times before Utils.getTime, so getTime receives the whole
		// labeled string. Any exception is printed, and the time view keeps its old text, which on
		// a recycled row belongs to a previous group.
		try {
			holder.groupTime.setText(Utils.getTime("创建时间："+times));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// joins is shown as it is, followed by a fixed suffix; a null joins is rendered as the
		// text null.
		holder.groupNum.setText(joins + "人加入");
		// The avatar address comes from the group id, not from the name.
		fb.display(holder.icon, Utils.getGroupAvatar(id));

		return convertView;
	}
	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView groupTime;
		TextView groupNum;
	}

}
