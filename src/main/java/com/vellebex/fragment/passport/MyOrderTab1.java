/*
 * Builds a swipe-to-refresh order list as a plain object rather than a view. The constructor
 * inflates a layout and binds its ListView to an OrdersAdapter over the shared datas list. It then
 * attaches listeners and seeds the list with blank rows. A host attaches the tree returned by
 * getView, and tapping any row opens AOrderDetails.
 */
package com.vellebex.fragment.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.adapter.OrdersAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.view.MyFoodView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderTab1 implements SwipeRefreshLayout.OnRefreshListener, MyFoodView.onLoadMoreClickListener {
	private View mView;
	private Activity mActivity;
	private Context mContext;
	private BaseApplication mApplication;

	/**
	 * Backing list handed to the adapter in initViews; add appends to this same list in place
	 * before notifying that adapter.
	 */
	private List<Entity> datas = new ArrayList<Entity>();
	private OrdersAdapter adapter;

	private ListView mListView;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	public MyOrderTab1(BaseApplication mApplication, Activity mActivity, Context mContext) {
		this.mApplication = mApplication;
		this.mActivity = mActivity;
		this.mContext = mContext;
		// Inflated with no parent, so the tree is detached until a caller attaches what getView
		// returns.
		this.mView = LayoutInflater.from(mContext).inflate(R.layout.common_listview_no_line, null);

		// initViews must run first, because initEvents and add both use the refresh layout, list
		// and adapter that it assigns.
		initViews();
		initEvents();

		add();
	}

	public void initViews() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1, R.color.comm_2, R.color.list_bg,
				R.color.top_box);
		mListView = (ListView) mView.findViewById(R.id.mListView);
		adapter = new OrdersAdapter(mApplication, mContext, datas);
		mListView.setAdapter(adapter);
	}

	public void initEvents() {
		mSwipeRefreshLayout.setOnRefreshListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, AOrderDetails.class);
				// Every row opens the same screen; neither position nor id is passed on.
				mContext.startActivity(intent);
			}
		});
	}

	public View getView() {
		return mView;
	}

	public void add() {
		// Each call appends 20 new default entities, so calling add twice leaves 40 rows.
		for (int i = 0; i < 20; i++) {
			Entity e = new Entity();
			datas.add(e);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void LoadMore() {

	}
}
