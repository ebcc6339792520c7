/*
 * Shows the order list held in mApplication.snckMenuBuyList under a header view, with the item
 * count and the total price. The subtract callback from the adapter removes an entry, refreshes
 * the list, recomputes the totals, and closes the screen once no entries remain.
 */
package com.vellebex.fragment.ambitus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.SnckMenuListDetailsAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.SnckMenuList;
import com.vellebex.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class ActivitySnckMenuBuy extends BaseActivity{
	protected ImageButton goBreak;
	protected TextView SnckNum;
	protected TextView SnckPrice;
	protected Button goNext;
	protected View topView;
	protected MyListView snckMenuBuyList;
	protected List<Entity> snckDatas = new ArrayList<Entity>();
	protected TextView title;
	protected SnckMenuListDetailsAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_snck_menu_buy);
		topView = super.getLayoutInflater().inflate(R.layout.item_snck_menu_top, null);
		// The reference is assigned, not copied, so removals here also change the application's
		// list. It must be set before initViews, which builds the adapter on it.
		snckDatas=mApplication.snckMenuBuyList;
		initViews();
		initEvents();
		setPrice();
	}
	@Override
	protected void initViews() {
		SnckNum = (TextView) findViewById(R.id.snck_num);
		SnckPrice = (TextView) findViewById(R.id.Snck_price);
		goNext = (Button) findViewById(R.id.goNext);
		goNext.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.top_text_middle);
		goBreak = (ImageButton) findViewById(R.id.head_break);
		goBreak.setVisibility(View.VISIBLE);
		snckMenuBuyList = (MyListView) findViewById(R.id.snckListBuy);
		mAdapter = new SnckMenuListDetailsAdapter(mApplication, this, snckDatas, false);

		snckMenuBuyList.addHeaderView(topView);
		snckMenuBuyList.setAdapter(mAdapter);
		title.setText("下订单");
	}
	/**
	 * The count is the number of entries, and the total sums the integer prices. A price that does
	 * not parse is skipped with a toast. For example, "12", "8" and "abc" give 20 and one toast.
	 * Every entry is cast to SnckMenuList.
	 */
	protected void setPrice() {
		SnckNum.setText(""+snckDatas.size());
		int priceResult = 0;
		for(int i = 0;i<snckDatas.size();i++){
			SnckMenuList snckMenuList =(SnckMenuList) snckDatas.get(i);
			try {
				int price = Integer.parseInt(snckMenuList.getPrice());
				priceResult = priceResult + price;
			} catch (Exception e) {
				showShortToast("价格错误");
			}
		}
		SnckPrice.setText(""+priceResult);
	}
	@Override
	protected void initEvents() {
		goBreak.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		mAdapter.setOnSubtractItemClickListener(new SnckMenuListDetailsAdapter.OnSubtractItemClickListener() {
			@Override
			public void SubtractItem(final int position) {
				// The position comes from the adapter, which works on this same list.
				snckDatas.remove(position);
				mAdapter.notifyDataSetChanged();
				setPrice();
				if(snckDatas.size()==0){
					finish();
				}
			}
		});
	}
}
