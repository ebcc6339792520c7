/*
 * Fills a list of policyholder or insured contacts, one row per InsuranceLinkman showing name,
 * phone and ID number, reusing recycled rows through a ViewHolder kept in the row tag.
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
import com.vellebex.entity.InsuranceLinkman;

import java.util.List;

/**
 * 投保人、被保人列表：姓名、手机号、证件号码。
 */
public class InsuranceLinkmanAdapter extends BaseObjectListAdapter {

	public InsuranceLinkmanAdapter(BaseApplication application,
			Context context, List<Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Lookups run only when a row is first inflated; later calls reuse the holder from the
		// recycled row's tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_insurance_linkman, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.linkmanName);
			holder.phone = (TextView) convertView.findViewById(R.id.linkmanPhone);
			holder.number = (TextView) convertView.findViewById(R.id.linkmanNumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each item must be an InsuranceLinkman; any other Entity here throws ClassCastException.
		InsuranceLinkman linkman = (InsuranceLinkman) mDatas.get(position);
		holder.name.setText(linkman.getName());
		holder.phone.setText(linkman.getPhone());
		holder.number.setText(linkman.getNumber());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView phone;
		TextView number;
	}
}
