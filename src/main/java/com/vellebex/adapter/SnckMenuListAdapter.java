/*
 * Binds SnckMenuList items to rows that show a type, name and price, each with a remove button.
 * The adapter never changes its data itself. A tap on remove reports the row position to the
 * OnRemoveItemClickListener installed through setRemoveItemClickListener, which must be set before
 * any tap.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.SnckMenuList;

import java.util.List;

public class SnckMenuListAdapter extends BaseObjectListAdapter{
	OnRemoveItemClickListener item;
	public SnckMenuListAdapter(BaseApplication application,Context context,
			List<? extends Entity> datas) {
		super(application,context, datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_snck_menu, null);
			holder.type = (TextView) convertView.findViewById(R.id.snckType);
			holder.name = (TextView) convertView.findViewById(R.id.snckName);
			holder.price = (TextView) convertView.findViewById(R.id.snckPrice);
			holder.remove = (Button) convertView.findViewById(R.id.snckRemove);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SnckMenuList menuList = (SnckMenuList)mDatas.get(position);
		String name = menuList.getName();
		String type = menuList.getType();
		String price = menuList.getPrice();
		// A field holding the literal string "null" displays as empty. Any other price gains a ￥
		// prefix, so "12" shows as ￥12.
		holder.type.setText(type.equals("null")?"":type);
		holder.name.setText(name.equals("null")?"":name);
		holder.price.setText(price.equals("null")?"":"￥"+price);
		// A new listener is attached on every bind, so a recycled row reports the position it
		// shows now, not the one it was inflated for.
		holder.remove.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				item.removeItem(position);
			}
		});
		return convertView;
	}
	class ViewHolder {
		TextView type;
		TextView name;
		TextView price;
		Button remove;
	}
	public void setRemoveItemClickListener(OnRemoveItemClickListener item){
		this.item = item;
	}
	/**
	 * Receives the tapped row's adapter position. The adapter leaves its data unchanged, so
	 * removing the item and refreshing the list are up to the receiver.
	 */
	public interface OnRemoveItemClickListener{
		void removeItem(int position);
	}
}
