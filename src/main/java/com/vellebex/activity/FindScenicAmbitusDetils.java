/*
 * Shows a paged, pull-to-refresh list of nearby services of one category, fetched by POST with the
 * category code, page number and coordinates taken from the launching Intent. onCreate reads the
 * extras, builds the list and adapter over the shared datas list, then loads page 1. onRefresh
 * resets to page 1 and clears the list; onLoadMore moves to the next page and appends. The
 * response callback turns each JSON object into an AmbitusService, adds it to datas and adds or
 * removes the load-more footer. Tapping a row asks ServiceUtils for a detail screen and records a
 * count, both chosen by the host code.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.ActivityAmbitusQueryAdapter;
import com.vellebex.entity.AmbitusService;
import com.vellebex.entity.Entity;
import com.vellebex.util.ServiceUtils;
import com.vellebex.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindScenicAmbitusDetils extends BaseActivity implements RefreshListView.OnRefreshListener,RefreshListView.OnCancelListener,View.OnClickListener{
	public RefreshListView listView;
	public ActivityAmbitusQueryAdapter adapter;
	/**
	 * keyWord becomes the title and is passed to the adapter and to some detail calls; host is
	 * sent as "f" and compared against fixed codes, so it must not be null.
	 */
	private String keyWord = null,host;
	private ImageView imgBreak;
	private TextView title;
    /**
     * Backing list shared by reference with the adapter; every change here is followed by
     * notifyDataSetChanged so the list shows it.
     */
    private List<Entity> datas = new ArrayList<Entity>();
    /**
     * 1-based page sent with each request; onRefresh resets it and onLoadMore increments it before
     * fetching.
     */
    private int page = 1;
    private  ServiceUtils serviceUtils;
    private String lat = "" ,lng = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ambitus_query);
		serviceUtils = new ServiceUtils(this, mApplication);
		// Extras are read before initViews because the title and the adapter already need keyWord
		// and host.
		Intent intent = getIntent();
		host = intent.getStringExtra("host");
		keyWord = intent.getStringExtra("keyWord");
		lat = intent.getStringExtra("lat");
		lng = intent.getStringExtra("lng");
		initViews();
		initEvents();
		// First load passes false, so datas starts empty and page 1 is requested.
		getAmbitusDatas(false);
	}
	@Override
	protected void initViews() {
		imgBreak = (ImageView) super.findViewById(R.id.head_break);
		imgBreak.setVisibility(View.VISIBLE);
		title = (TextView) super.findViewById(R.id.top_text_middle);
		title.setText(keyWord);
		listView = (RefreshListView) super.findViewById(R.id.ambitus_query_listview);
		// The adapter gets the same datas instance, so rows added in the callback appear after a
		// notify.
		adapter = new ActivityAmbitusQueryAdapter(mApplication, this, datas,host,keyWord); 
		listView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		listView.setOnRefreshListener(this);
		listView.setOnCancelListener(this);
		imgBreak.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the refresh header, so row n maps to datas index n-1; the upper
				// check rejects the footer, e.g. with 10 rows position 11 fails 10 < 10.
				if (arg2 >= 1 && arg2 - 1 < datas.size()) {
					AmbitusService ambitus =  (AmbitusService) datas.get(arg2-1);
						// Each host code pairs a detail request with its own count code; an
						// unmatched host does nothing on tap.
						if (host.equals("94")) {	//餐厅
							serviceUtils.getCateringDetails(ambitus.getId());
							serviceUtils.calculateNum("110", "1",ambitus.getId());		//详情
						}else if (host.equals("108")) {	//宾馆
							serviceUtils.postHotelDetails(ambitus.getId());
							serviceUtils.calculateNum("111", "1",ambitus.getId());		//详情
						}else if (host.equals("92")) {	//景点
							serviceUtils.postScenicDetails(ambitus.getId(), true);
							serviceUtils.calculateNum("112", "1",ambitus.getId());		//详情
						}else if (host.equals("53")) {	//娱乐
							serviceUtils.postRelaxationDetails(ambitus.getId(),keyWord);
							serviceUtils.calculateNum("113", "1",ambitus.getId());		//详情
						}else if (host.equals("54")) {	//娱乐
							serviceUtils.postRelaxationDetails(ambitus.getId(),keyWord);
							serviceUtils.calculateNum("114", "1",ambitus.getId());		//详情
						}
					}
			}
		});
	}
	/**
	 * 获取景区的集合
	 * @param isLoadMost 是否为加载更多
	 */
	public void getAmbitusDatas(boolean isLoadMost) {
		// A refresh empties the list at once so stale rows are not shown during the request;
		// load-more keeps the rows and appends.
		if(!isLoadMost) {
			datas.clear();
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		// Refresh state stays on until onRefreshComplete runs in either callback.
		listView.setRefresh();
		AjaxParams params = new AjaxParams();
		params.put("f", host);
		params.put("page", ""+page);
		params.put("lat", lat);
		params.put("lng", lng);
		FinalHttp http = new FinalHttp();
		// Timeout is 10 seconds.
		http.configTimeout(10 * 1000);//设置超时连接
		http.post("http://203.0.113.1:9000/driving/serviceController.do?action&",params,new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String json = t.toString();
				try {
					JSONArray jsonArray = new JSONArray(json);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// Fields that the host branch does not set stay null or 0 and reach the
						// constructor as such.
						String id = null,name = null,img = null,ads = null,distance = null,fee = null;
						String star = null,arrived = null,wantGo = null;
						int condition = 0,environment = 0,service = 0,price = 0;
						// getString throws JSONException when a key is missing, which ends the
						// loop and jumps to the catch; rows added before that remain in datas.
						if (host.equals("108")) {
							star = jsonObject.getString("star");
							fee = jsonObject.getString("price");
						}else if (host.equals("92")) {	//景点
							arrived = jsonObject.getString("arrived");
							wantGo = jsonObject.getString("wantGo");
						} else {
							fee = jsonObject.getString("fee");
						}
						// A present "fee" key overrides whatever fee the host branch read.
						if (jsonObject.has("fee")) {
							fee = jsonObject.getString("fee");
						}
						if (jsonObject.has("condition")) {
							condition = jsonObject.getInt("condition");
						}
						if (jsonObject.has("price")) {
							environment = jsonObject.getInt("price");
						}
						if (jsonObject.has("service")) {
							service = jsonObject.getInt("service");
						}
						if (jsonObject.has("traffic")) {
							price = jsonObject.getInt("traffic");
						}
						// When both "traffic" and "taste" exist, taste is read last and is the
						// value kept.
						if (jsonObject.has("taste")) {
							price = jsonObject.getInt("taste");
						}
						distance = jsonObject.getString("distance");
						ads = jsonObject.getString("ads");
						id = jsonObject.getString("id");
						name = jsonObject.getString("name");
						img = jsonObject.getString("img");
						AmbitusService ambitusService = new AmbitusService(id, name, fee, ads, img, star, arrived, wantGo, distance, condition, environment,service,price);
						datas.add(ambitusService);
					}
					// The footer is added once datas holds at least 10 rows in total; the count
					// check stops it being added twice.
					if (datas.size() >= 10) {	//当前集合数据大于十条，就添加底部加载更多的view
						if (listView.getFooterViewsCount() < 1) {
							listView.addFooterView(listView.mFootView);
						}
					}
					// A short page means no more data: pages of 10 then 4 leave 14 rows, and the
					// second page removes the footer because 4 < 10.
					if (jsonArray.length() < 10) {
						removeFooterView();
					}
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					listView.onLoadMoreComplete(false);
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("信息丰富中，敬请关注！");
					listView.onLoadMoreComplete(false);
					listView.onRefreshComplete();
					removeFooterView();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Network failure or timeout ends both indicators and drops the footer; the rows
				// already shown stay.
				super.onFailure(t, errorNo, strMsg);
				listView.onLoadMoreComplete(false);
				listView.onRefreshComplete();
				removeFooterView();
			}
		});
	}
	
	private void removeFooterView() {	//移除底部加载更多的view
		if (listView != null) {
			listView.removeFooterView(listView.mFootView);
		}
	}
	@Override
	public void onCancel() {
		// Only the refresh indicator is stopped; any running request still completes.
		listView.onRefreshComplete();	//停止加载数据
	}
	@Override
	public void onRefresh() {
		page = 1;
		getAmbitusDatas(false);
	}
	@Override
	public void onLoadMore() {
		// The page moves forward before the fetch, so the request asks for the next page.
		page++;
		getAmbitusDatas(true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_break:
			finish();
			break;
		}
	}
}
