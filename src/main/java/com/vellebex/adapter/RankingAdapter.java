/*
 * Binds Ranking entries to leaderboard rows showing name, click count and rank. The first four
 * positions each get their own rank icon, and later rows show a rank number. pageIndex, fixed at
 * construction, decides whether the rising indicator is shown on every row, which it is only when
 * it equals 2.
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
import com.vellebex.entity.Ranking;
import com.vellebex.util.StringUtil;

import java.util.List;

public class RankingAdapter extends BaseObjectListAdapter {
	int pageIndex;
	/**
	 * pageIndex picks how the whole list is shown: the value 2 turns on the up arrow for all rows.
	 */
	public RankingAdapter(BaseApplication application, Context context, List<? extends Entity> datas, int pageIndex) {
		super(application, context, datas);
		this.pageIndex = pageIndex;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.popular_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tvName);
			holder.num = (TextView) convertView.findViewById(R.id.tvNum);
			holder.icon = (ImageView) convertView.findViewById(R.id.ivPosition);
			holder.up= (ImageView) convertView.findViewById(R.id.up);
			holder.icon1=(ImageView)convertView.findViewById(R.id.ivPosition1); 
			holder.icon2=(ImageView)convertView.findViewById(R.id.ivPosition2); 
			holder.icon3=(ImageView)convertView.findViewById(R.id.ivPosition3); 
			holder.postion = (TextView) convertView.findViewById(R.id.tvPosition);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name and click count are set only when StringUtil.isNullOrEmpty reports a value.
		// Otherwise a recycled row keeps its earlier text.
		Ranking ranking = (Ranking) mDatas.get(position);
		if (!StringUtil.isNullOrEmpty(ranking.getName()))
			holder.name.setText(ranking.getName());
		if (!StringUtil.isNullOrEmpty(ranking.getClick()))
			holder.num.setText(ranking.getClick());
		
		//快速上升的升级
		if(pageIndex==2)
			holder.up.setVisibility(View.VISIBLE);
		else
			holder.up.setVisibility(View.GONE);
		
		// 热门
		if (position == 0) {
			// Each position branch sets all five rank views, so a recycled row never shows two
			// rank markers.
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon1.setVisibility(View.GONE);
			holder.icon2.setVisibility(View.GONE);
			holder.icon3.setVisibility(View.GONE);
			holder.postion.setVisibility(View.GONE);
		} else if (position == 1) {
			holder.icon.setVisibility(View.GONE);
			holder.icon1.setVisibility(View.VISIBLE);
			holder.icon2.setVisibility(View.GONE);
			holder.icon3.setVisibility(View.GONE);
			holder.postion.setVisibility(View.GONE);
		} else if (position == 2) {
			holder.icon2.setVisibility(View.VISIBLE);
			holder.icon1.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
			holder.icon3.setVisibility(View.GONE);
			holder.postion.setVisibility(View.GONE);
		} else if (position == 3) {
			holder.icon3.setVisibility(View.VISIBLE);
			holder.icon1.setVisibility(View.GONE);
			holder.icon2.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
			holder.postion.setVisibility(View.GONE);
		} else {
			// Ranks are 1-based, so position 4 shows "5". The first four positions use icons
			// instead of numbers.
			holder.postion.setVisibility(View.VISIBLE);
			holder.postion.setText((position + 1) + "");
			holder.icon3.setVisibility(View.GONE);
			holder.icon1.setVisibility(View.GONE);
			holder.icon2.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView icon,icon1,icon2,icon3,up;
		private TextView name, num, postion;
	}
}
