/*
 * Shows a city list in which root entries act as letter headers and the rest as selectable cities.
 * It also maps each index letter to the position of its first entry for fast scrolling. getView
 * reuses the HolderView from a recycled view's tag and restyles the row as a header or a city on
 * each bind.
 */
package com.vellebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.HotelSelectCityEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelSelectCityAdapter extends BaseObjectListAdapter{
	String[] index ;
	Map<String,Integer> selector;
	private Context ctx;
	private HolderView holderView;
	
	public HotelSelectCityAdapter(BaseApplication application, Context context,
			List<? extends Entity> datas,String[] index) {
		super(application, context, datas);
		this.index=index;
		selector=new HashMap<String, Integer>();
		for (int j =0; j<index.length;j++) {
			for (int i = 0;i<mDatas.size();i++) {
				HotelSelectCityEntity scenic = (HotelSelectCityEntity) mDatas.get(i);
				// Letters are compared case-sensitively with getPrefixLetter, and only the first
				// match is kept: index {"B"} with prefixes "A","B","B" gives {"B"=1}.
				if(scenic.getPrefixLetter().equals(index[j]) && !selector.containsKey(index[j])){
					selector.put(index[j], i);
				}
			}
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		try {
			if (view == null) {
				holderView = new HolderView();
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.item_hotel_select_city, null);
				holderView.title = (TextView) view.findViewById(R.id.cityName);
				holderView.icon =(ImageView) view.findViewById(R.id.citySelect);
				view.setTag(holderView);
			} else {
				holderView = (HolderView) view.getTag();
			}
			// Hidden on every bind because a recycled view may still show the previous row's check
			// mark. Only a selected city shows it again.
			holderView.icon.setVisibility(View.GONE);
			if (!mDatas.isEmpty()) {
				HotelSelectCityEntity cityEntity = (HotelSelectCityEntity)mDatas.get(position);
				boolean isRoot = cityEntity.isRoot();
				if(isRoot){
					holderView.title.setText(cityEntity.getPrefixLetter());
					view.setBackgroundColor(mContext.getResources().getColor(R.color.default_line));
					view.setEnabled(false);
				}else{
					view.setBackgroundResource(R.color.bg_list_item_white);
					holderView.title.setText(cityEntity.getName());
					if(cityEntity.isSelect()){
						holderView.icon.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError during inflation or binding is swallowed after requesting
			// garbage collection. The view is then returned as it stands, possibly only partly
			// bound.
			Runtime.getRuntime()
					.gc();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return view;
	}
	private class HolderView{
		private TextView title;
		private ImageView icon;
	}
	public Map<String, Integer> getSelector() {
		return selector;
	}
	public void setSelector(Map<String, Integer> selector) {
		this.selector = selector;
	}
	public String[] getIndex() {
		return index;
	}
	public void setIndex(String[] index) {
		this.index = index;
	}
}
