/*
 * Shows a pull-to-refresh list backed by datas, the same list the adapter holds, and opens
 * FindGuideDetails when any row is tapped. Refresh and cancel only end the list's refreshing
 * state.
 */
package com.vellebex.fragment.ambitus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.adapter.FindGuidePeoplesAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 找导游和找领队
 */
public class ViewFindGuidePeoples implements RefreshListView.OnRefreshListener, RefreshListView.OnCancelListener {

	protected BaseApplication mApplication;
	protected Context mContext;
	protected Activity mActivity;
	protected View mView;
	protected RefreshListView listView;
	protected FindGuidePeoplesAdapter adapter;
	/**
	 * This same list instance goes to the adapter in initViews, so changes made here show once
	 * notifyDataSetChanged runs.
	 */
	protected List<Entity> datas = new ArrayList<Entity>();

	public ViewFindGuidePeoples(BaseApplication application, Context context, Activity activity) {
		mActivity = activity;
		mContext = context;
		mApplication = application;

		mView = activity.getLayoutInflater().inflate(R.layout.refresh_listview, null);
		initViews();
		getDatas();
	}

	protected void initViews() {
		listView = (RefreshListView) mView.findViewById(R.id.refresh_list);
		adapter = new FindGuidePeoplesAdapter(mApplication, mContext, datas);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnCancelListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position and id are ignored, so every row opens the same details screen with no
				// extras.
				Intent intent = new Intent(mContext, FindGuideDetails.class);
				mContext.startActivity(intent);
			}
		});
	}

	protected void getDatas() {
		for (int i = 0; i < 30; i++) {
		}
		adapter.notifyDataSetChanged();
	}

	public View getView() {
		return mView;
	}

	@Override
	public void onCancel() {
		// Closes the refresh header when the user cancels.
		listView.onRefreshComplete();
	}

	@Override
	public void onRefresh() {
		// Puts the list into its refreshing state and ends it at once, without waiting on any
		// load.
		listView.setRefresh();
		listView.onRefreshComplete();
	}

	@Override
	public void onLoadMore() {

	}
}
