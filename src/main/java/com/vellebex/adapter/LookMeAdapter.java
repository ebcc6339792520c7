/*
 * Feeds an expandable list in which each group is a LookMeEntity from datas and its children are
 * that entity's LookMeItemEntity list. getChild, getChildrenCount and getChildView all go through
 * getGroup, so every element of datas must be a LookMeEntity with a non-null item list. Child rows
 * show an avatar that FinalBitmap loads from a URL built from the viewer's phone, plus the
 * viewer's name, location and a relative viewing time. Group rows show the group name.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.LookMeEntity;
import com.vellebex.entity.LookMeItemEntity;
import com.vellebex.util.Utils;
import com.vellebex.view.CircularImage;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class LookMeAdapter extends BaseExpandableListAdapter {
	Context context;
	List<Entity> datas;
	private LayoutInflater mInflater;
	private FinalBitmap fb;

	public LookMeAdapter(Context context, List<Entity> datas) {
		super();
		this.context = context;
		this.datas = datas;
		// One FinalBitmap per adapter loads every child avatar in getChildView.
		fb = FinalBitmap.create(context);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		LookMeEntity entity = (LookMeEntity) getGroup(groupPosition);
		List<LookMeItemEntity> list = entity.getItemList();
		return list.get(childPosition);
	}

	/**
	 * Ids are plain positions, and hasStableIds returns false to match.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_look_me, null);
			holder = new ViewHolder();
			holder.lookIcon = (CircularImage) convertView.findViewById(R.id.lookIcon);
			holder.lookName = (TextView) convertView.findViewById(R.id.lookName);
			holder.lookContent = (TextView) convertView.findViewById(R.id.lookContent);
			holder.lineLayout = (View) convertView.findViewById(R.id.lineLayout);
			holder.lookLocation = (TextView) convertView.findViewById(R.id.lookLocation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 行的总数
		int count = this.getChildrenCount(groupPosition);
		LookMeItemEntity entity = (LookMeItemEntity) getChild(groupPosition, childPosition);
		// The divider of the last child spans the full width, while other children indent it by
		// 60dip. For example, in a group of 3, children 0 and 1 are indented and child 2 is not.
		if (childPosition == count - 1) { // 最后一行，填充不填充
			holder.lineLayout.setPadding(0, 0, 0, 0);
		} else {
			int x = Utils.getDIP(context, 60);
			holder.lineLayout.setPadding(x, 0, 0, 0);
		}
		if (entity != null) {
			String icon = entity.getPhone();// 电话号码
			String name = entity.getUname();// 用户姓名
			String location = entity.getLocation();
			// When Utils.fomatString rejects the location, the placeholder 未知 is shown instead.
			if (Utils.fomatString(location)) { // 位置已知
				holder.lookLocation.setText(location);
			} else {
				holder.lookLocation.setText("未知");
			}
			long time = entity.getTimes();	//查看时间
			String content = "查看了您的资料";
			fb.display(holder.lookIcon, Utils.getAvatar(icon));
			holder.lookName.setText(name);
			// If Utils.getTimeComment throws, only the fixed text is shown, without the time
			// prefix.
			try {
				holder.lookContent.setText(Utils.getTimeComment(time) + content);
			} catch (Exception e) {
				holder.lookContent.setText(content);
				e.printStackTrace();
			}

		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		LookMeEntity entity = (LookMeEntity) getGroup(groupPosition);
		List<LookMeItemEntity> list = entity.getItemList();
		return list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return datas.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return datas.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderGroup holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_look_me_group, null);
			holder = new ViewHolderGroup();
			holder.lookTitle = (TextView) convertView.findViewById(R.id.lookTitle);
			holder.lookContent = (TextView) convertView.findViewById(R.id.lookContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderGroup) convertView.getTag();
		}
		LookMeEntity entity = (LookMeEntity) getGroup(groupPosition);
		if(entity != null){
			String name = entity.getName();
			holder.lookTitle.setText(name);
			// Only the first group shows lookContent. The others set it INVISIBLE, which keeps its
			// layout space, and both branches apply the same 3dip padding.
			if (groupPosition == 0) {
				int x = Utils.getDIP(context, 3);
				holder.lookContent.setPadding(x, x, x, x);
				// 复用的视图可能已被隐藏
				holder.lookContent.setVisibility(View.VISIBLE);
			} else {
				int x = Utils.getDIP(context, 3);
				holder.lookContent.setPadding(x, x, x, x);
				holder.lookContent.setVisibility(View.INVISIBLE);
			}
			
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolderGroup {
		TextView lookTitle;
		TextView lookContent;
	}

	/**
	 * Caches the views of one item_look_me row. It is stored as the row's tag, so reused rows skip
	 * findViewById.
	 */
	class ViewHolder {
		CircularImage lookIcon;
		TextView lookName;
		TextView lookLocation;
		TextView lookContent;
		View lineLayout;
	}

}
