/*
 * Binds a list of InsuranceOrderEntity records to list rows. getView inflates item_insurance_order
 * only when no row is offered for reuse, and keeps its four text views in a ViewHolder stored as
 * the row's tag. It then fills them with the entity's topic, remark, applicant name and formatted
 * validity time.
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
import com.vellebex.entity.InsuranceOrderEntity;
import com.vellebex.util.Utils;

import java.util.List;

public class InsuranceOrderAdapter extends BaseObjectListAdapter {
	public InsuranceOrderAdapter(BaseApplication application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// views are looked up once; a reused row gets its cached holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_insurance_order, null);
			holder = new ViewHolder();
			holder.insuranceREMARK = (TextView) convertView.findViewById(R.id.insuranceREMARK);
			holder.insuranceTime = (TextView) convertView.findViewById(R.id.insuranceTime);
			holder.insuranceUName = (TextView) convertView.findViewById(R.id.insuranceUName);
			holder.topic = (TextView) convertView.findViewById(R.id.topic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mDatas == null || mDatas.isEmpty()) {
			return convertView;
		}
		// Every item in mDatas must be an InsuranceOrderEntity, or this cast throws.
		InsuranceOrderEntity orderEntity = (InsuranceOrderEntity) mDatas.get(position);
		String topic = orderEntity.getTopic();// 保险名称
		String remark = orderEntity.getREMARK();
		String name = orderEntity.getAPPNAME();// 投保人姓名
		String time = orderEntity.getVALIDDATE(); // 时间
		holder.insuranceUName.setText("投保人：" + name);
		holder.insuranceREMARK.setText(remark);
		holder.topic.setText(topic);
		// If Utils.getTime throws, the time view keeps its previous text, which on a reused row is
		// the earlier item's time.
		try {
			holder.insuranceTime.setText(Utils.getTime(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView insuranceUName; // 投保人
		TextView insuranceREMARK;
		TextView insuranceTime;
		TextView topic; // 保险名称
	}
}
