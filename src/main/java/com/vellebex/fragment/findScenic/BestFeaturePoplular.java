/*
 * Drives a two-tab ranking list. Each tab posts its own request code to the same service URL,
 * parses the JSON array reply into Ranking rows and shows them through a RankingAdapter over the
 * shared features list. pageIndex records the active tab so pull-to-refresh reloads that tab.
 * requestSeq numbers each request so only the latest reply is shown. setView or initViews must run
 * before any load, since it finds the list and buttons and creates the first adapter; tapping a
 * row opens its details through ServiceUtils.
 */
package com.vellebex.fragment.findScenic;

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

// 本地热销排行
public class BestFeaturePoplular implements View.OnClickListener,
		RefreshListView.OnRefreshListener, RefreshListView.OnCancelListener {

	/**
	 * Inflated in the constructor but replaced by setView; initViews reads its children from
	 * whichever view is current.
	 */
	private View view;
	public RadioButton btnLeft;
	private RadioButton btnRight;
	private RefreshListView feature_list;
	private BaseApplication application;
	private Context context;
	/**
	 * Shared with every adapter built here: it is cleared when a request is sent and filled when
	 * that request's reply is parsed.
	 */
	public List<Entity> features = new ArrayList<Entity>();
	/**
	 * Holds 1 for the left tab and 2 for the right. onRefresh uses it to choose the tab to reload,
	 * and it is passed into each RankingAdapter.
	 */
	int pageIndex = 1;
	/**
	 * Goes up by one per request, across both tabs; onSuccess drops a reply whose captured number
	 * no longer matches.
	 */
	private int requestSeq;
	public RankingAdapter adapter;

	public BestFeaturePoplular(BaseApplication application, Context context) {
		view = LayoutInflater.from(context).inflate(
				R.layout.pager_popular_list, null);
		this.application = application;
		this.context = context;
	}

	public void initViews() {
		feature_list = (RefreshListView) view.findViewById(R.id.feature_list);
		btnLeft = (RadioButton) view.findViewById(R.id.ivLeft);
		btnRight = (RadioButton) view.findViewById(R.id.ivRight);

		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		features.clear();
		adapter = new RankingAdapter(application, context, features, pageIndex);
		feature_list.setAdapter(adapter);

		feature_list.setOnRefreshListener(this);
		feature_list.setOnCancelListener(this);

		btnLeft.setChecked(true);
		initPagerLeft();
		feature_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override						
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped, and position n maps to features[n - 1], so a tap at
				// position 1 opens the first entry.
				if(position>=1){
					Ranking bestFeature = (Ranking) features.get(position - 1);
					ServiceUtils su = new ServiceUtils(context,
							application);
					su.postScenicDetails(bestFeature.getId(), true);
				}
				
			}
		});
	}

	public void setView(View view) {
		this.view = view;
		initViews();
	}

	public void initPagerLeft() {
		pageIndex = 1;
		// The list is cleared when the request is sent, not when the reply arrives. Replies are
		// appended, and a reply to an older request than the latest one is ignored.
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
		// 显示刷新中的头部
		feature_list.mState = 2;
		feature_list.changeHeaderViewByState();
		AjaxParams params = new AjaxParams();
		params.put("f", "77");
		final int seq = ++requestSeq;
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
				feature_list.onRefreshComplete();
			}

			@Override
			public void onSuccess(Object o) {
				// Example: tapping left takes seq 1, then tapping right before that reply arrives
				// takes seq 2, so the left reply sees 1 != 2 and returns without adding rows.
				if (seq != requestSeq) {
					return;
				}

				String json = o.toString();
				try {
					// Each element needs id, click and name. A missing key throws JSONException,
					// and rows parsed before it stay in features, but no new adapter is set.
					JSONArray jsonArray = new JSONArray(json);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String id = jsonObject.getString("id");
						String click = jsonObject.getString("click");
						String name = jsonObject.getString("name");
						features.add(new Ranking(id, name, click));
					}
					Utils.dismissLoadingDialog();
					// A fresh adapter over the same list is set instead of notifying the old one,
					// and it carries the current pageIndex.
					adapter = new RankingAdapter(application, context, features,pageIndex);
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
		// 显示刷新中的头部
		feature_list.mState = 2;
		feature_list.changeHeaderViewByState();
		AjaxParams params = new AjaxParams();
		params.put("f", "78");
		final int seq = ++requestSeq;
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
				feature_list.onRefreshComplete();

			}

			@Override
			public void onSuccess(Object o) {
				// Uses the same counter as the left tab, so switching tabs drops the other tab's
				// pending reply.
				if (seq != requestSeq) {
					return;
				}
				String json = o.toString();
				try {
					JSONArray jsonArray = new JSONArray(json);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String id = jsonObject.getString("id");
						String click = jsonObject.getString("click");
						String name = jsonObject.getString("name");
						features.add(new Ranking(id, name, click));
					}
					Utils.dismissLoadingDialog();
					adapter = new RankingAdapter(application, context, features,pageIndex);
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
	public void onClick(View v) {
		switch (v.getId()) {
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
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Reloads the tab chosen last; any pageIndex other than 1 reloads the right tab.
		if (pageIndex == 1) {
			initPagerLeft();
		} else {
			initPagerRight();
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onCancel() {
	}
}
