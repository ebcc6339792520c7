/*
 * Shows a two-tab ranking list: two radio buttons switch between lists fetched by form posts with
 * f 77 (left) and 78 (right), and each result is shown through a RankingAdapter in a
 * pull-to-refresh list. pageIndex records the active tab, is handed to every new adapter, and lets
 * onRefresh reload the same tab. Both tabs share the features list, which is cleared before each
 * request and filled from the JSON reply. requestSeq numbers the requests so only the latest reply
 * is applied when tabs are switched quickly. Views are looked up in the current view when
 * initViews runs; setView replaces the layout inflated by the constructor and runs it.
 */
package com.vellebex.fragment.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.adapter.RankingAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.Ranking;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BestFeaturePoplular implements View.OnClickListener,
		RefreshListView.OnRefreshListener, RefreshListView.OnCancelListener {
	private RefreshListView feature_list;
	public List<Entity> features = new ArrayList<Entity>();
	private View view;
	Context context;
	BaseApplication application;
	public RadioButton btnLeft;
	private RadioButton btnRight;
	public RankingAdapter adapter;
	/**
	 * 1 while the left tab is active, 2 while the right one is.
	 */
	int pageIndex = 1;
	/**
	 * Incremented by each request; a reply whose captured number no longer matches is dropped.
	 */
	private int requestSeq;

	public BestFeaturePoplular(BaseApplication app, Context context) {
		this.view = LayoutInflater.from(context).inflate(
				R.layout.pager_popular_list, null);
		this.application = app;
		this.context = context;
	}

	/**
	 * 初始化排行列表以及左右切换按钮
	 */
	public void initViews() {
		feature_list = (RefreshListView) view.findViewById(R.id.feature_list);
		btnLeft = (RadioButton) view.findViewById(R.id.ivLeft);
		btnRight = (RadioButton) view.findViewById(R.id.ivRight);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		features.clear();
		// The adapter has to exist before initPagerLeft, which calls notifyDataSetChanged on it.
		adapter = new RankingAdapter(application, context, features, pageIndex);
		feature_list.setAdapter(adapter);
		feature_list.setOnRefreshListener(this);
		feature_list.setOnCancelListener(this);
		btnLeft.setChecked(true);
		initPagerLeft();
		feature_list
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View arg1,
							int id, long arg3) {
						// Position 0 is treated as the header row, so rows are shifted by one:
						// tapping position 3 opens features.get(2).
						if (id >= 1) {
							Ranking ranking = (Ranking) features.get(id - 1);
							new ServiceUtils(context, application)
									.postScenicDetails(ranking.getId(), true);
						}
					}
				});
	}

	public void setView(View view) {
		this.view = view;
		initViews();
	}

	public void initPagerLeft() {
		// Clearing and notifying first removes the other tab's rows before the new reply arrives.
		pageIndex = 1;
		features.clear();
		adapter.notifyDataSetChanged();
		getPopularListLeft();
	}

	private void initPagerRight() {
		pageIndex = 2;
		features.clear();
		adapter.notifyDataSetChanged();
		getPopularRight();
	}

	private void getPopularListLeft() {
		// Sets the list's header state to 2 and redraws the header; onRefreshComplete in each
		// callback ends it.
		feature_list.mState = 2;
		feature_list.changeHeaderViewByState();
		AjaxParams params = new AjaxParams();
		params.put("f", "77");
		// Example: tap left (seq 5), then right (seq 6); when the left reply arrives, 5 differs
		// from 6 and it is dropped.
		final int seq = ++requestSeq;
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failures are not checked against seq, so a late failure also ends a newer
				// request's refresh display.
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
				feature_list.onRefreshComplete();
			}

			@Override
			public void onSuccess(Object o) {
				if (seq != requestSeq) {
					return;
				}
				String json = o.toString();
				try {
					JSONArray array = new JSONArray(json);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						String id = object.getString("id");
						String click = object.getString("click");
						String name = object.getString("name");
						Ranking ranking = new Ranking(id, name, click);
						features.add(ranking);
					}
					Utils.dismissLoadingDialog();
					// A new adapter is built with the pageIndex current at reply time rather than
					// notifying the old one.
					adapter = new RankingAdapter(application, context,
							features, pageIndex);
					feature_list.setAdapter(adapter);
					feature_list.onRefreshComplete();
				} catch (JSONException e) {
					Utils.dismissLoadingDialog();
					feature_list.onRefreshComplete();
					e.printStackTrace();
				}
			}
		});
	}

	private void getPopularRight() {
		feature_list.mState = 2;
		feature_list.changeHeaderViewByState();
		AjaxParams params = new AjaxParams();
		// Same flow as getPopularListLeft, with f set to 78.
		params.put("f", "78");
		final int seq = ++requestSeq;
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
				feature_list.onRefreshComplete();
			}

			@Override
			public void onSuccess(Object o) {
				// Drops a reply overtaken by a later tab switch or refresh.
				if (seq != requestSeq) {
					return;
				}
				String json = o.toString();
				try {
					JSONArray array = new JSONArray(json);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						String id = object.getString("id");
						String click = object.getString("click");
						String name = object.getString("name");
						Ranking ranking = new Ranking(id, name, click);
						features.add(ranking);
					}
					Utils.dismissLoadingDialog();
					adapter = new RankingAdapter(application, context,
							features, pageIndex);
					feature_list.setAdapter(adapter);
					feature_list.onRefreshComplete();
				} catch (JSONException e) {
					Utils.dismissLoadingDialog();
					feature_list.onRefreshComplete();
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each tab reloads from scratch and sets both buttons, so exactly one stays checked.
		case R.id.ivLeft:
			initPagerLeft();
			btnLeft.setChecked(true);
			btnRight.setChecked(false);
			break;
		case R.id.ivRight:
			initPagerRight();
			btnLeft.setChecked(false);
			btnRight.setChecked(true);
			break;
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onRefresh() {
		// Reloads whichever tab is active, judged by pageIndex.
		if(pageIndex == 1)
		{
			initPagerLeft();
		}else
		{
			
			initPagerRight();
		}
		
		
	}

	@Override
	public void onLoadMore() {

	}

}
