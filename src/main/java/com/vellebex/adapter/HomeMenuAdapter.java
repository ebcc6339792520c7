/*
 * Renders HomeEntity menu entries as item_home_menu cells with an icon, a title and an optional
 * count badge. Icons are looked up by resource name at run time rather than by compiled id.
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
import com.vellebex.entity.HomeEntity;

import java.util.List;

public class HomeMenuAdapter extends BaseObjectListAdapter {

	public HomeMenuAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.item_home_menu, null);
			
			holder.menuIcon = (ImageView) convertView.findViewById(R.id.menuIcon);
			holder.menuText = (TextView) convertView.findViewById(R.id.menuText);
			holder.messageNum = (TextView)convertView.findViewById(R.id.messageNum);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// With an empty list, the recycled or freshly inflated cell is returned unbound.
		if (!mDatas.isEmpty()) {
			HomeEntity detailsEntity = (HomeEntity) mDatas.get(position);
			// getPath holds the name of a drawable in this package. getIdentifier returns 0 when
			// no drawable has that name.
			int res=mContext.getResources().getIdentifier(detailsEntity.getPath(), "drawable", mContext.getPackageName());  
			holder.menuIcon.setImageResource(res);
			holder.menuText.setText(detailsEntity.getTitle());
			String num = detailsEntity.getNum();
			// The badge shows only for a positive count: "3" is displayed, while "0", a negative
			// number, null or an empty string hide it. Hiding also clears a badge left on a
			// recycled cell.
			if(num != null && num.length() > 0){
				int x = Integer.parseInt(num);
				if(x > 0){
					holder.messageNum.setText(num);
					holder.messageNum.setVisibility(TextView.VISIBLE);
				}else{
					holder.messageNum.setVisibility(TextView.GONE);
				}
			}else{
				holder.messageNum.setVisibility(TextView.GONE);
			}
		}
		return convertView;
	}

	class HolderView {
		ImageView menuIcon;
		TextView menuText;
		TextView messageNum;
	}

}
