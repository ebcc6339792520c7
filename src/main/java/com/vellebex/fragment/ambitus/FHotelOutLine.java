/*
 * Shows a nearby-services list that pages through results fetched from a remote service over HTTP
 * POST, in either a plain mode or a filtered mode by province, city and county. getAmbitusDatas
 * and filtrate each send one page request, parse the JSON array into AmbitusService rows appended
 * to the shared datas list, and then advance page. The shared isFiltrate flag decides whether
 * onLoadMore continues the plain or the filtered query. onRefresh resets paging and reloads in
 * plain mode. On setup, a dismissable notice dialog may appear, and whether it shows again is
 * stored per host in SystemSettings.
 */
package com.vellebex.fragment.ambitus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.vellebex.BaseApplication;
import com.vellebex.BaseFragment;
import com.vellebex.R;
import com.vellebex.adapter.ActivityAmbitusQueryAdapter;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.entity.AmbitusService;
import com.vellebex.entity.Entity;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.SystemSettings;
import com.vellebex.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FHotelOutLine extends BaseFragment implements
		RefreshListView.OnRefreshListener, RefreshListView.OnCancelListener, View.OnClickListener {
	public ActivityAmbitusQueryAdapter adapter;
	public RefreshListView listView;
	private ServiceUtils serviceUtils;
	/**
	 * Passed to the adapter together with host, so the adapter sees the same topic and code the
	 * requests use.
	 */
	private String keyWord = "酒店";// 主题
	private List<Entity> datas = new ArrayList<Entity>();
	public String type;// 搜索条件
	/**
	 * Drives the JSON field choice in getAmbitusDatas, the notice text in initViews, and the
	 * filter code chosen by gotofiltrate.
	 */
	private String host = "51";// 访问方式
	public MessageDialog dialog;
	/**
	 * One-based page sent with each request; it is advanced only after a response parses, and
	 * reset to 1 only by onRefresh.
	 */
	public int page = 1;
	/**
	 * Set by the constructor and then overwritten by each request method, so onLoadMore keeps
	 * paging whichever query ran last.
	 */
	private boolean isFiltrate = false;
	// 筛选所需参数
	public String city, province, county;

	/**
	 * 是否筛选
	 * 
	 * @param isFiltrate
	 */
	public FHotelOutLine(BaseApplication mApplication, Activity mActivity,
			Context mContext, boolean isFiltrate) {
		super(mApplication, mActivity, mContext);
		// When true, init starts a filtered query instead of the plain one, using whatever
		// province, city and county hold at that time.
		this.isFiltrate = isFiltrate;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.ac_ambitus_query, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		listView = (RefreshListView) super.findViewById(R.id.ambitus_query_listview);
		adapter = new ActivityAmbitusQueryAdapter(mApplication, mContext, datas,
				host, keyWord);
		// The footer is attached before setAdapter, which older ListView versions require for
		// footers to be shown at all.
		listView.addFooterView(listView.mFootView);
		listView.setAdapter(adapter);
		serviceUtils = new ServiceUtils(mContext, mApplication);
		String content = null;
		// The notice is shown only when this stored flag is true for the current host.
		boolean lastState = SystemSettings.getBoolean(mContext,
				"ActivityAmbitusQuery" + host);
		if (host.equals("50")) {
			content = "尊敬的会员：\n为确保您的用餐，请提前电话进行餐饮预订。";
		} else if (host.equals("51")) {
			content = "尊敬的会员：\n为确保您的入住，请提前电话进行酒店预定。";
		}
		if (lastState && content != null) {
			dialog = new MessageDialog(mContext, "温馨提示", content, "确定",
					"取消", true, false, true, this);
			dialog.show();
			dialog.setOnCheckBoxClickListener(new MessageDialog.OnCheckBoxClickListener() {

				@Override
				public void checkBoxClick(boolean checked) {
					// The inverse of the checkbox is stored, so ticking it writes false and
					// suppresses the notice next time.
					SystemSettings.putBoolean(mContext, "ActivityAmbitusQuery"
							+ host, !checked);
				}
			});
		}
	}

	@Override
	protected void initEvents() {
		listView.setOnRefreshListener(this);
		listView.setOnCancelListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Position 0 is the list header, so row 1 maps to datas[0]; positions past
				// datas.size() (the footer) are ignored.
				if (position >= 1 && position <= datas.size()) {
					AmbitusService service = (AmbitusService) datas
							.get(position - 1);
					serviceUtils.postHotelDetails(service.getId());
					serviceUtils.calculateNum("111", "1", service.getId());
				}
			}
		});
	}

	@Override
	protected void init() {
		// In plain mode the fetch is skipped when datas already holds rows, so recreating the view
		// does not append a duplicate first page.
		if (isFiltrate) {
			filtrate(false, "99", province, city, county, null);
		} else if(datas.isEmpty()){
			getAmbitusDatas(host);
		}
	}

	public void getAmbitusDatas(final String host) {
		isFiltrate = false;
		// Puts the header into its loading state before the request is sent.
		listView.mState = 2;
		listView.changeHeaderViewByState();
		AjaxParams params = new AjaxParams();
		params.put("f", host);
		params.put("city", mApplication.city);
		params.put("lat", "" + mApplication.mLatitude);
		params.put("lng", "" + mApplication.mLongitude);
		// With page 3, the server is asked for the third batch; results are appended, not
		// replaced.
		params.put("page", page + "");
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				removeFooterView();
				listView.onRefreshComplete();
				listView.onLoadMoreComplete(false);
			}

			@Override
			public void onSuccess(Object t) {
				String json = t.toString();
				try {
					JSONArray array = new JSONArray(json);
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						String star = null;
						String arrived = null;
						String want_go = null;
						String price = null;
						int condition = 0, price_v = 0, service = 0, traffic = 0;
						// Only some hosts carry star or arrived/wantGo; a missing required key
						// throws JSONException and ends parsing of the whole array.
						if (host.equals("51")) {
							star = obj.getString("star");
							price = obj.getString("price");
						} else if (host.equals("52")) {
							arrived = obj.getString("arrived");
							want_go = obj.getString("wantGo");
						} else
							price = obj.getString("fee");
						// When present, fee replaces whatever price the branch above chose.
						if (obj.has("fee"))
							price = obj.getString("fee");
						if (obj.has("condition"))
							condition = obj.getInt("condition");
						if (obj.has("price"))
							price_v = obj.getInt("price");
						if (obj.has("service"))
							service = obj.getInt("service");
						if (obj.has("traffic"))
							traffic = obj.getInt("traffic");
						if (obj.has("taste"))
							traffic = obj.getInt("taste");
						double lat = obj.getDouble("lat");
						double lng = obj.getDouble("lng");
						LatLng p1 = new LatLng(mApplication.mLatitude,
								mApplication.mLongitude);
						LatLng p2 = new LatLng(lat, lng);
						// The straight-line distance in metres is shown in km with two decimals,
						// e.g. 1234.5 m becomes "1.23".
						float distance = AMapUtils.calculateLineDistance(p1, p2);
						String ad = String.format("%.2f", distance / 1000);
						String ads = obj.getString("ads");
						String id = obj.getString("id");
						String name = obj.getString("name");
						String pic = obj.getString("img");
						AmbitusService service1 = new AmbitusService(id, name,
								price, ads, pic, star, arrived, want_go, ad,
								condition, price_v, service, traffic);
						datas.add(service1);
					}
					// Footer rule: it is kept while pages come back full. For example, the first
					// page returns 15 rows and the footer is added; the next page returns 7, fewer
					// than 15, so it is removed.
					if (datas.size() >= 15 && listView.getFooterViewsCount() < 1) {
						listView.addFooterView(listView.mFootView);
					}
					if (array.length() < 15) {
						removeFooterView();
					}
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					listView.onLoadMoreComplete(false);
					// Not reached on a parse error, so a later load asks for the same page again.
					page++;
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					removeFooterView();
					listView.onLoadMoreComplete(false);
					listView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 筛选
	 */
	public void filtrate(boolean isLoadMost, final String host, String province,
			String city, String county, String type) {
		// Marks filtered mode so that onLoadMore continues through gotofiltrate.
		isFiltrate = true;
		// A fresh filter (isLoadMost false) clears the rows first; a load-more call keeps them and
		// appends.
		if (!isLoadMost) {
			datas.clear();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
		listView.mState = 2;
		listView.changeHeaderViewByState();
		AjaxParams params = new AjaxParams();
		params.put("f", host);
		params.put("city", city);
		params.put("province", province);
		params.put("county", county);
		params.put("page", page + "");
		// Code "17" additionally sends the caller's type and an empty key; "100" sends only type.
		if (host.equals("17")) {
			params.put("type", type);
			params.put("key", "");
		}
		if (host.equals("100"))
			params.put("type", type);
		params.put("lat", "" + mApplication.mLatitude);
		params.put("lng", "" + mApplication.mLongitude);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				removeFooterView();
				listView.onRefreshComplete();
				listView.onLoadMoreComplete(false);
			}

			@Override
			public void onSuccess(Object t) {
				String json = t.toString();
				try {
					JSONArray array = new JSONArray(json);
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						String star = null;
						String arrived = null;
						String want_go = null;
						String price = null;
						int condition = 0, price_v = 0, service = 0, traffic = 0;
						// Same field rules as getAmbitusDatas, but keyed on filter codes instead
						// of host codes.
						if (host.equals("99")) {
							star = obj.getString("star");
							price = obj.getString("price");
						} else if (host.equals("17")) {
							arrived = obj.getString("arrived");
							want_go = obj.getString("wantGo");
						} else {
							price = obj.getString("fee");
						}
						if (obj.has("fee"))
							price = obj.getString("fee");
						// Read before the optional fields, so a missing ads key aborts this
						// element before its coordinates are read.
						String ads = obj.getString("ads");
						if (obj.has("condition"))
							condition = obj.getInt("condition");
						if (obj.has("price"))
							price_v = obj.getInt("price");
						if (obj.has("service"))
							service = obj.getInt("service");
						if (obj.has("traffic"))
							traffic = obj.getInt("traffic");
						double lat = obj.getDouble("lat");
						double lng = obj.getDouble("lng");
						LatLng p1 = new LatLng(mApplication.mLatitude,
								mApplication.mLongitude);
						LatLng p2 = new LatLng(lat, lng);
						float distance = AMapUtils.calculateLineDistance(p1, p2);
						String ad = String.format("%.2f", distance / 1000);
						String id = obj.getString("id");
						String name = obj.getString("name");
						String pic = obj.getString("img");
						AmbitusService service1 = new AmbitusService(id, name,
								price, ads, pic, star, arrived, want_go, ad,
								condition, price_v, service, traffic);
						datas.add(service1);
					}
					if (datas.size() >= 15 && listView.getFooterViewsCount() < 1) {
						listView.addFooterView(listView.mFootView);
					}
					if (array.length() < 15) {
						removeFooterView();
					}
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					listView.onLoadMoreComplete(false);
					page++;
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					removeFooterView();
					listView.onRefreshComplete();
					listView.onLoadMoreComplete(false);
				}
			}
		});
	}

	/**
	 * Guarded because it can be reached from callbacks when listView may not be set.
	 */
	public void removeFooterView() {
		if (listView != null)
			listView.removeFooterView(listView.mFootView);
	}

	@Override
	public void onCancel() {
		// Only ends the refresh animation; the request already in flight is still delivered to its
		// callback.
		listView.onRefreshComplete();
	}

	@Override
	public void onRefresh() {
		// Paging starts again at 1 and the old rows are cleared before the plain reload, so
		// pull-to-refresh always leaves filtered mode.
		page = 1;
		datas.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		getAmbitusDatas(host);
	}

	@Override
	public void onLoadMore() {
		// The stored type field is passed on as the id that gotofiltrate forwards for code "17".
		if (isFiltrate) {
			gotofiltrate(true, type);
		} else {
			getAmbitusDatas(host);
		}
	}

	/**
	 * Maps host to a filter code, e.g. host "51" sends "99" with no type. A host outside "50" to
	 * "54" matches no branch and sends no request.
	 */
	public void gotofiltrate(boolean flag, String id) {
		if (host.equals("50"))
			filtrate(flag, "98", province, city, county, null);
		else if (host.equals("51"))
			filtrate(flag, "99", province, city, county, null);
		else if (host.equals("52"))
			filtrate(flag, "17", province, city, county, id);
		else if (host.equals("53"))
			filtrate(flag, "100", province, city, county, "1");
		else if (host.equals("54"))
			filtrate(flag, "100", province, city, county, "2");
	}

	@Override
	public void onClick(View v) {
		// Every dialog button is routed here, and each one simply closes the notice.
		dialog.dismiss();
	}
}
