/*
 * Lists MyIntegral score records in item_my_integral rows. Each row shows the score after a label
 * prefix, the type text mapped by Utils.getIntegral and the time formatted by Utils.getTime1. Rows
 * are recycled through a HolderView kept in each row's tag.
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
import com.vellebex.entity.MyIntegral;
import com.vellebex.util.Utils;

import java.util.List;

public class MyIntegralAdapter extends BaseObjectListAdapter {

	public MyIntegralAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(final int poistion, View view, ViewGroup parent) {
		HolderView holderView = null;
		// The item is fetched before the recycling check, so an out-of-range position throws here.
		final MyIntegral myIntegral = (MyIntegral) mDatas.get(poistion);
		if (view == null) {
			holderView = new HolderView();
			view = mInflater.inflate(R.layout.item_my_integral, null);
			view.setTag(holderView);
			holderView.score = (TextView) view.findViewById(R.id.myScore);
			holderView.time = (TextView) view.findViewById(R.id.myTime);
			holderView.myType = (TextView) view.findViewById(R.id.myType);
		} else {
			holderView = (HolderView) view.getTag();
		}
		holderView.score.setText("分数：" + myIntegral.getScore());
		holderView.myType.setText(Utils.getIntegral(myIntegral.getTypes()));
		// A getTime1 failure is printed and skipped, leaving the time view's earlier text, which
		// on a recycled row comes from another record.
		try {
			holderView.time.setText(Utils.getTime1(myIntegral.getTimes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Holds the three text views so recycled rows avoid findViewById.
	 */
	private class HolderView {
		private TextView score;
		private TextView time;
		private TextView myType;
	}
}
