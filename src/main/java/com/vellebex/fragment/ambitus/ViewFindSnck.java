/*
 * Lists snack places in a pull-to-refresh list, fetched page by page from the server and parsed
 * into SnckList rows in datas, the list the adapter also holds. getDatas either clears and reloads
 * or appends, and page tracks the next page to ask for; onRefresh and onLoadMore choose between
 * the two modes. Tapping a row runs details, which fetches that place's full record, builds a
 * SnckListDetails and starts FindSnckDetails with it.
 */
package com.vellebex.fragment.ambitus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.adapter.FindSnckAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.SnckList;
import com.vellebex.entity.SnckListDetails;
import com.vellebex.entity.SnckMenuList;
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

/**
 * 找小吃
 */
public class ViewFindSnck implements RefreshListView.OnRefreshListener, RefreshListView.OnCancelListener {

	protected BaseApplication mApplication;
	protected Context mContext;
	protected Activity mActivity;
	protected View mView;
	protected RefreshListView listView;
	protected FindSnckAdapter adapter;
	protected List<Entity> datas = new ArrayList<Entity>();
	/**
	 * Next page to request: starts at 1, grows after each parsed response, and is reset by
	 * onRefresh.
	 */
	protected int page = 1;

	public ViewFindSnck(BaseApplication application, Context context, Activity activity) {
		mActivity = activity;
		mContext = context;
		mApplication = application;

		mView = activity.getLayoutInflater().inflate(R.layout.refresh_listview, null);
		initViews();
		// initViews must come first, because getDatas uses listView and adapter.
		getDatas(false, "129", null);
	}

	protected void initViews() {
		listView = (RefreshListView) mView.findViewById(R.id.refresh_list);
		adapter = new FindSnckAdapter(mApplication, mContext, datas);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnCancelListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows sit one position behind the list's header, so position 0 is skipped and
				// position 3 maps to datas index 2; positions past the data, such as the footer,
				// fail the size check.
				if (position > 0 && position - 1 < datas.size()) {
					final SnckList snck = (SnckList) datas.get(position - 1);
					details(snck.getId());
				}
			}
		});
	}

	protected void getDatas(final boolean isLoadMost, String host, String type) {// type是种类。
		// A fresh load empties the list and redraws at once, so old rows vanish before the reply
		// arrives.
		if (!isLoadMost) {
			datas.clear();
			adapter.notifyDataSetChanged();
		}
		// Sets the list's state field to 2 and redraws the header for that state before the
		// request starts.
		listView.mState = 2;
		listView.changeHeaderViewByState();
		final AjaxParams params = new AjaxParams();
		params.put("f", host);
		params.put("page", page + "");
		if (type != null) {
			params.put("type", type);
		}
		params.put("lat", mApplication.mLatitude + "");
		params.put("lng", mApplication.mLongitude + "");
		final FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failure removes the footer and ends both loading states.
				removeFooterView();
				loadOver();
			}

			@Override
			public void onSuccess(Object o) {
				final String json = o.toString();
				try {
					final JSONArray array = new JSONArray(json);
					for (int i = 0; i < array.length(); i++) {
						final JSONObject object = array.getJSONObject(i);
						final String id = object.getString("id");
						final double lat = object.getDouble("lat");
						final double lng = object.getDouble("lng");
						final String name = object.getString("name");
						final String serviceTime = object.getString("serviceTime");
						final String img = object.getString("imgs");
						final String ads = object.getString("ads");
						final String dist = object.getString("dist");
						String[] imgs;
						// For example "a.jpg;b.jpg" gives two entries, while a value without ';'
						// becomes a one-element array.
						if (img.contains(";")) {
							imgs = img.split(";");
						} else {// 只有一张图，防止出现数组角标越界。
							imgs = new String[] { img };
						}
						final SnckList snck = new SnckList(id, lat, lng, name, serviceTime, imgs, ads, dist);
						datas.add(snck);
					}
					// Advanced only after a full parse, so a failed page is asked for again next
					// time.
					page++;
					// The footer appears once 10 rows are held, and a page shorter than 10 hides
					// it: a first page of 10 adds the footer and keeps it, and a next page of 4
					// brings datas to 14 and removes it.
					if (datas.size() >= 10 && listView.getFooterViewsCount() < 1) {
						listView.addFooterView(listView.mFootView);
					}
					if (array.length() < 10) { // 如果数据不满10条，去掉低部视图。
						removeFooterView();
					}
					adapter.notifyDataSetChanged();
					loadOver();
				} catch (JSONException e) {
					// Rows parsed before the bad element stay in datas and are shown.
					adapter.notifyDataSetChanged();
					removeFooterView();
					loadOver();
					e.printStackTrace();
				}
			}
		});
	}

	private void details(String id) {
		// Every path below (failure, success and parse error) dismisses this dialog.
		Utils.showLoadingDialog(mContext);
		final AjaxParams params = new AjaxParams();
		params.put("f", "131");
		params.put("id", id);
		final FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object t) {
				final String json = t.toString();
				try {
					final JSONObject object = new JSONObject(json);
					final String ads = object.getString("ads");
					final String boxType = object.getString("boxType");
					final String curTime = object.getString("curTime");
					final JSONArray ftArray = object.getJSONArray("ft");
					List<Entity> ftList = new ArrayList<Entity>();
					for (int i = 0; i < ftArray.length(); i++) {
						final JSONObject jsonObject = ftArray.getJSONObject(i);
						final String id = jsonObject.getString("id");
						final String typeID = jsonObject.getString("types");
						// Keeps the raw types id beside the name that Utils.getTypeName gives for
						// it.
						final String type = Utils.getTypeName(typeID);// 中餐。。。
						final String name = jsonObject.getString("name");
						final String price = jsonObject.getString("price");
						final SnckMenuList ft = new SnckMenuList(id, type, typeID, name, price);
						ftList.add(ft);
					}
					final String id = object.getString("id");
					final String img = object.getString("imgs");
					final double lat = object.getDouble("lat");
					final double lng = object.getDouble("lng");
					final String name = object.getString("name");
					final String phone = object.getString("phone");
					final String remark = object.getString("remark");
					final String sequence = object.getString("sequence");
					final String serviceTime = object.getString("serviceTime");
					final JSONArray ssArray = object.getJSONArray("ss");
					String[] ss = new String[4]; // box, taste, service, speed
					// Scores may arrive spread across several objects, and these variables live
					// outside the loop, so each key keeps the last value seen. For example
					// [{"box":"4"},{"taste":"5"}] gives {4,5,null,null}, and an empty array leaves
					// all four null.
					String box = null, taste = null, service = null, speed = null;
					for (int i = 0; i < ssArray.length(); i++) {
						final JSONObject object2 = ssArray.getJSONObject(i);
						if (object2.has("box")) {
							box = object2.getString("box");
						}
						if (object2.has("taste")) {
							taste = object2.getString("taste");
						}
						if (object2.has("service")) {
							service = object2.getString("service");
						}
						if (object2.has("speed")) {
							speed = object2.getString("speed");
						}
						ss[0] = box;
						ss[1] = taste;
						ss[2] = service;
						ss[3] = speed;
					}
					final String status = object.getString("status");
					final String summary = object.getString("summary"); // 餐厅简介
					final String tels = object.getString("tels");
					final String times = object.getString("times");
					final String types = object.getString("types");
					String[] imgs;
					if (img.contains(";")) {
						imgs = img.split(";");
					} else {// 只有一张图，防止出现数组角标越界。
						imgs = new String[] { img };
					}
					final String[] s = new String[imgs.length]; // 小吃图片
					for (int i = 0; i < imgs.length; i++) {
						// Turns each relative image path into a full address on the same server.
						s[i] = "http://203.0.113.10:9000/driving/" + imgs[i];
					}
					// The dialog closes before the detail screen opens with the record under
					// "content".
					Utils.dismissLoadingDialog();
					final SnckListDetails snckListDetails = new SnckListDetails(ads, boxType, curTime, ftList, id, s, lat, lng, name, phone, remark, sequence, serviceTime, ss, status, summary,
							tels, times, types);
					final Intent intent = new Intent(mContext, FindSnckDetails.class);
					intent.putExtra("content", snckListDetails);
					mContext.startActivity(intent);
				} catch (JSONException e) {
					Utils.dismissLoadingDialog();
					e.printStackTrace();
				}
			}
		});
	}

	private void removeFooterView() {
		if (listView != null) {
			listView.removeFooterView(listView.mFootView);
		}
	}

	private void loadOver() {
		// Ends both the refresh and load-more states, because callers don't track which one
		// started the request.
		listView.onRefreshComplete();
		listView.onLoadMoreComplete(false);
	}

	public View getView() {
		return mView;
	}

	@Override
	public void onCancel() {
		loadOver();
	}

	@Override
	public void onRefresh() {
		// Goes back to page 1 with the list cleared, so the reply replaces the rows rather than
		// appending to them.
		removeFooterView();
		page = 1;
		getDatas(false, "129", null);
	}

	@Override
	public void onLoadMore() {
		// Appends the current page, which the last successful response already advanced.
		getDatas(true, "129", null);
	}
}
