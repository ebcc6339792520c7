/*
 * Lists joined scenic spots in a pull-to-refresh list with a header view from the caller and a
 * load-more footer. getDatas posts a form request whose fields depend on host: 90 sends key and
 * location fields, 91 sends location and page, 79 sends page only, and any other value sends just
 * f. Results are appended to features; a call that is not load-more clears them first, and page is
 * incremented after each parsed reply. The last request's arguments are kept so onLoadMore repeats
 * the same query, while onRefresh restarts at page 1 with host 79. setView must run before
 * getDatas, since feature_list is found there.
 */
package com.vellebex.fragment.home;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.adapter.FeatureJoinAdapter;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.Join;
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

public class FeatureJoin implements RefreshListView.OnRefreshListener, RefreshListView.OnCancelListener {
	private RefreshListView feature_list;
	public List<Entity> features = new ArrayList<Entity>();
	View view;
	public FeatureJoinAdapter adapter;
	BaseApplication application;
	Context context;
	/**
	 * Next page to request; onRefresh resets it to 1, and getDatas never resets it.
	 */
	public int page = 1;
	MessageDialog msgDialog;
	/**
	 * With these defaults, onLoadMore before any getDatas repeats host 79 with null filters.
	 */
	private String lastHost = "79";
	private String lastKey, lastProvince, lastCity, lastCounty;

	public FeatureJoin(BaseApplication app, Context context) {
		this.application = app;
		this.context = context;
	}

	/**
	 * 初始化加盟景点列表及其头部
	 */
	public void initViews(View view) {
		// The list is found in this.view, the first setView argument, while the method's own
		// parameter becomes the list header.
		feature_list = (RefreshListView) this.view
				.findViewById(R.id.refresh_list);
		adapter = new FeatureJoinAdapter(application, context, features);
		// The header goes in before setAdapter, which ListView requires on older Android versions.
		feature_list.addHeaderView(view);
		feature_list.setAdapter(adapter);
		feature_list
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View arg1,
							int id, long arg3) {
					}
				});
		feature_list.setOnRefreshListener(this);
		feature_list.setOnCancelListener(this);
	}

	public void setView(View view, View view2) {
		this.view = view;
		initViews(view2);
	}

	public void getDatas(final String host, String key, String province,
			String city, String county, final boolean isLoadMost) {
		// Kept for onLoadMore, which replays them with isLoadMost true.
		lastHost = host;
		lastKey = key;
		lastProvince = province;
		lastCity = city;
		lastCounty = county;
		if (!isLoadMost) {
			features.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		}
		// Puts the list header in state 2 and redraws it; each callback ends it with
		// onRefreshComplete.
		feature_list.mState = 2;
		feature_list.changeHeaderViewByState();
		AjaxParams params = new AjaxParams();
		params.put("f", host);
		if (host.equals("90")) {
			params.put("key", key);
			params.put("province", province);
			params.put("county", county);
			params.put("city", city);
		} else if (host.equals("91")) {
			params.put("province", province);
			params.put("city", city);
			params.put("county", county);
			params.put("page", "" + page);
		} else if (host.equals("79")) {
			params.put("page", "" + page);
		}

		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
				feature_list.onRefreshComplete();
				// On failure both refresh and load-more end, and the footer goes so no further
				// page is offered.
				feature_list.onLoadMoreComplete(false);
				removeFooterView();
			}

			@Override
			public void onSuccess(Object o) {
				String json = o.toString();
				try {
					JSONArray array = new JSONArray(json);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						String id = object.getString("id");
						String city = object.getString("city");
						String name = object.getString("name");
						String province = object.getString("province");
						String img = object.getString("img");
						Join join = new Join(id, province, city, name, img);
						features.add(join);
					}
					feature_list.onRefreshComplete();
					feature_list.onLoadMoreComplete(false);
					// 条数达到10条时出现加载更多
					if (features.size() >= 10) {
						// Guards against adding the footer a second time on later pages.
						if (feature_list.getFooterViewsCount() < 1) {
							feature_list.addFooterView(feature_list.mFootView);
						}

					}
					// Example: 25 items so far and a reply of 5 adds the footer (size at least 10)
					// and then removes it (5 under 10); host 90 sends no page, so it never keeps a
					// footer.
					if (array.length() < 10 || host.equals("90")) {
						removeFooterView();
					}
					adapter.notifyDataSetChanged();
					// Runs for any parsed reply, including an empty array.
					page++;
				} catch (JSONException e) {
					adapter.notifyDataSetChanged();
					// For the search hosts 90 and 91 an unparseable reply shows a prompt;
					// msgDialog is kept in a field so the button can dismiss it.
					if (host.equals("90") || host.equals("91")) {
						msgDialog = Utils
								.showPrompt(
										context,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												msgDialog.dismiss();
											}
										},
										"FeatureJoin" + host,
										"由于景点在不断加盟中，我们将尽快签约您需要的资源，感谢您的支持。",
										true, false, true);
					}

					removeFooterView();
					feature_list.onRefreshComplete();
					feature_list.onLoadMoreComplete(false);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 更多景点去尾
	 */
	private void removeFooterView() {
		// feature_list is null until setView has run.
		if (feature_list != null) {
			feature_list.removeFooterView(feature_list.mFootView);
		}
	}

	@Override
	public void onCancel() {
		// Ends both list states so the header and footer stop their progress display.
		feature_list.onLoadMoreComplete(false);
		feature_list.onRefreshComplete();
	}

	@Override
	public void onRefresh() {
		// Refresh always drops the last filters and reloads host 79 from page 1.
		page = 1;
		getDatas("79", null, null, null, null, false);
	}

	@Override
	public void onLoadMore() {
		getDatas(lastHost, lastKey, lastProvince, lastCity, lastCounty, true);
	}

}
