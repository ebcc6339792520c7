/*
 * Binds SnckMenuList items to rows with plus and minus buttons and reports each press by position
 * to two listeners, set through setOnAddItemClickListener and setOnSubtractItemClickListener. In
 * counting mode (flag true), each row keeps its quantity only as the text of its snckNum view, not
 * in the entity. The row stays highlighted while that quantity is above zero. With flag false, the
 * count and plus button are hidden, and minus simply forwards the position.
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

public class SnckMenuListDetailsAdapter extends BaseObjectListAdapter {
	OnAddItemClickListener AddItem;
	OnSubtractItemClickListener SubtractItem;
	/**
	 * Fixed at construction, it switches every row between counting mode and forward-only mode.
	 */
	boolean flag = true;

	public SnckMenuListDetailsAdapter(BaseApplication application,
			Context context, List<? extends Entity> datas,boolean flag) {
		super(application, context, datas);
		this.flag = flag;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_snck_menu_details,
					null);
			holder.name = (TextView) convertView.findViewById(R.id.snckName);
			holder.snckNum = (TextView) convertView.findViewById(R.id.snckNum);
			holder.type = (TextView) convertView.findViewById(R.id.snckType);
			holder.price = (TextView) convertView.findViewById(R.id.snckPrice);
			holder.SubtractItem = (Button) convertView
					.findViewById(R.id.SubtractItem);
			holder.AddItem = (Button) convertView.findViewById(R.id.AddItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Views are only hidden here, never shown again. This holds because flag cannot change
		// after construction.
		if(!flag){
			holder.snckNum.setVisibility(View.GONE);
			holder.AddItem.setVisibility(View.GONE);
		}
		SnckMenuList menuList = (SnckMenuList) mDatas.get(position);
		String name = menuList.getName();
		String type = menuList.getType();
		String price = menuList.getPrice();
		holder.name.setText(name.equals("null") ? "" : name);
		holder.type.setText(type.equals("null") ? "" : type);
		holder.price.setText(price.equals("null") ? "" : "￥" + price);
		// Both buttons use the setNum class, and onClick tells them apart by the id of the clicked
		// view.
		holder.AddItem.setOnClickListener(new setNum(convertView,holder.snckNum, position));
		holder.SubtractItem.setOnClickListener(new setNum(convertView,holder.snckNum, position));
		return convertView;
	}

	private class setNum implements OnClickListener {
		TextView view;
		View convertView;
		int position;

		public setNum(View convertView,TextView view, int position) {
			this.view = view;
			this.position = position;
			this.convertView=convertView;
		}

		@Override
		public void onClick(View v) {
			// The current count is parsed from the displayed text, so snckNum must always hold an
			// integer; non-numeric text makes parseInt throw.
			String num = view.getText().toString();
			int x = Integer.parseInt(num);
			switch (v.getId()) {
			case R.id.SubtractItem:
				// In counting mode the count never goes below zero: at "0" a minus press changes
				// nothing and fires no callback. From "1", the count goes to "0", the position is
				// reported and the highlight is cleared.
				if (x > 0 && flag) {
					view.setText((x - 1) + "");
					SubtractItem.SubtractItem(position);
					if (x-1==0) {
						convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
					}
				}else if(!flag){
					SubtractItem.SubtractItem(position);
				}
				break;
			case R.id.AddItem:
				// Plus has no upper bound. For example, "3" becomes "4", the row takes the
				// highlight colour and AddItem receives the position.
				view.setText((x + 1) + "");
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.snck_price_result3));
				AddItem.AddItem(position);
				break;
			default:
				break;
			}
		}
	}

	class ViewHolder {
		TextView type;
		TextView name;
		TextView snckNum;
		TextView price;
		Button AddItem;
		Button SubtractItem;
	}

	public void setOnAddItemClickListener(OnAddItemClickListener item) {
		this.AddItem = item;
	}

	public void setOnSubtractItemClickListener(OnSubtractItemClickListener item) {
		this.SubtractItem = item;
	}

	public interface OnAddItemClickListener {
		void AddItem(int position);
	}

	public interface OnSubtractItemClickListener {
		void SubtractItem(int position);
	}
}
