/*
 * Shows a guest comment list with its action bar and pull-to-refresh. The rows are 15 empty Entity
 * objects added once in onCreate, so refreshing only stops the spinner and load-more does nothing.
 */
package com.vellebex.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.HotelDetailsCommentAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyFoodView;

import java.util.ArrayList;
import java.util.List;

public class AHotelDetailsComment extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener,MyFoodView.onLoadMoreClickListener {

	/**
	 * Shared with the adapter; add() must run after initViews, since it calls notifyDataSetChanged
	 * on the adapter.
	 */
	public List<Entity> datas = new ArrayList<Entity>();

	private ListView mListView;
	private HotelDetailsCommentAdapter adapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private MyFoodView mFoodView;
	private MyActionBar myTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_hotel_details_comment);
		initViews();
		initEvents();

		add();
	}

	@Override
	protected void initViews() {

		myTitleBar = (MyActionBar) findViewById(R.id.myActionBar);
		myTitleBar.setTitle("住客点评");
		
		mFoodView =  new MyFoodView(this);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1,	R.color.comm_2, R.color.list_bg, R.color.top_box);
		mListView = (ListView) findViewById(R.id.mListView);

		adapter = new HotelDetailsCommentAdapter(mApplication,
				this, datas);
		mListView.setAdapter(adapter);
	}
	
	public void add(){
		// Fills exactly 15 empty placeholder rows; nothing ever clears them or adds more.
		for (int i = 0; i < 15; i++) {
			datas.add(new Entity());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initEvents() {

		mFoodView.setOnLoadMoreClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		myTitleBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			@Override
			public void onBreak() {
				finish();
			}
		});
	}

	@Override
	public void LoadMore() {

	}

	@Override
	public void onRefresh() {
		// Stops the spinner right away; the rows are not reloaded.
		mSwipeRefreshLayout.setRefreshing(false);
	}
}
