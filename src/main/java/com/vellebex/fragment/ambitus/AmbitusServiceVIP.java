/*
 * Builds a pull-to-refresh list of nearby users, fetched page by page from a server with the
 * device position and the logged-in phone. It has two modes. The plain nearby mode keeps a page
 * counter and offers a "load more" footer, and the filtered mode posts age, job and sex criteria.
 * Both requests end in Resolve, which parses the JSON array, computes each user's distance and
 * appends entries to the shared list. Resolve also decides whether the footer stays. setRefreshing
 * and loadOver bracket every request so that a second pull cannot start while one is pending.
 */
package com.vellebex.fragment.ambitus;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.adapter.NearFriendsAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.NearFriends;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.MyFoodView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmbitusServiceVIP implements SwipeRefreshLayout.OnRefreshListener,MyFoodView.onLoadMoreClickListener{
	
	private BaseApplication application;
	private Context context;
	private View view;
	
	private ListView listView;			
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private MyFoodView mFoodView;
	/**
	 * Shared with the adapter, which renders it directly; every change is followed by
	 * notifyDataSetChanged so the ListView stays in step.
	 */
	public List<Entity> nearFriendsList = new ArrayList<Entity>();
	private NearFriendsAdapter adapter;
	/**
	 * Advanced by Resolve only after a page parses; reset to 1 by onRefresh; sent only by the
	 * nearby request.
	 */
	private int page = 1;     //查询第一页
	/**
	 * Selects which request LoadMore repeats and, when true, keeps Resolve from adding the footer.
	 */
	private boolean isSeach=false;
	private String age;
	private String job;
	private String sex;
	
	public AmbitusServiceVIP(BaseApplication application, Context context) {
		super();
		this.application = application;
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.common_listview, null);
		initViews();
		initEvents();
		getAmbitusFriendsList(false);
	}

	public void initViews() {
		
		mFoodView = new MyFoodView(context);
		mFoodView.setOnLoadMoreClickListener(this);
		listView = (ListView) view.findViewById(R.id.mListView);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1, R.color.comm_2,R.color.list_bg, R.color.top_box);
		adapter = new NearFriendsAdapter(application, context, nearFriendsList);
		listView.addFooterView(mFoodView);
		listView.setAdapter(adapter);
	}
	
	protected void initEvents() {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position indexes straight into nearFriendsList, whose order matches
				// the adapter rows.
				NearFriends nearFriends = (NearFriends) nearFriendsList.get(arg2);
				ServiceUtils utils = new ServiceUtils(context, application);
				utils.post(nearFriends.getPhone(), nearFriends.getDistance(), nearFriends.getTimes(), "friends");
			}
		});
		
	}

	@Override
	public void onRefresh() {
		// Starting again from page 1 also makes getAmbitusFriendsList drop the footer until a full
		// page comes back.
		page = 1;
		application.isHaveUpdateImg = true;
		// Evicts each listed user's cached image before reloading, so changed images are fetched
		// again.
		for (int i = 0; i < nearFriendsList.size(); i++) {
			NearFriends nearFriends = (NearFriends) nearFriendsList.get(i);
			application.fb.clearCache("http://203.0.113.1:9000/driving/"+ Utils.getStrings(nearFriends.getImg()));
		}
		getAmbitusFriendsList(false);
		
	}

	/**
	 * @ 获取附近的好友
	 * @return void
	 */
	public void getAmbitusFriendsList(boolean isLoadMosst) {
		
		// A fresh load replaces the list; load-more (true) keeps existing entries and appends the
		// next page.
		if (!isLoadMosst) {
			nearFriendsList.clear();
			adapter.notifyDataSetChanged();
		}
		if (listView.getFooterViewsCount() > 0 && page == 1) {
			listView.removeFooterView(mFoodView);
		}
		// Any call here switches the view back to nearby mode, so LoadMore will continue paging
		// instead of re-searching.
		isSeach = false;
		
		AjaxParams params = new AjaxParams();
		params.put("f", 55+"");
		//当前登录用户的手机号，未登录则是0
		params.put("phone", application.user!=null ? application.user.getPhone()  :  "0");
		params.put("lat", ""+application.mLatitude);
		params.put("lng",""+application.mLongitude);
		params.put("page", ""+page);
		// Locks the swipe gesture until loadOver runs in either callback.
		setRefreshing();
		FinalHttp fh=new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				loadOver();
			}

			@Override
			public void onSuccess(Object o) {
				String json = o.toString().trim();
				Resolve(json);
			}
		});
	}
	
	/**
	 * Runs a filtered query and saves the criteria so LoadMore can repeat it. The list is cleared
	 * and the footer removed up front, and no page parameter is sent, so each call shows one fresh
	 * result set.
	 */
	public void postSeach(String age,String job,String sex){
		setRefreshing();
		this.age = age;
		this.job = job;
		this.sex = sex;
		isSeach=true;
		nearFriendsList.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		listView.removeFooterView(mFoodView);
		AjaxParams params = new AjaxParams();
		params.put("f", "101");   //条件查询
		params.put("age", age);
		params.put("job", job);
		params.put("sex", sex);
		params.put("phone", application.user!=null ? application.user.getPhone()  :  "0");
		params.put("lat", ""+ application.mLatitude);
		params.put("lng", ""+ application.mLongitude);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params,new AjaxCallBack<Object>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				loadOver();
			};

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Resolve(t.toString());
			}
		});
	}

	/**
	 * Parses a JSON array of user objects and appends one NearFriends per element. A missing key
	 * or a malformed body raises JSONException. The handler keeps users appended before the error,
	 * refreshes the adapter and unlocks the UI, but it does not advance page.
	 */
	public void Resolve(String json) {

		try {
			JSONArray array = new JSONArray(json);
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String phone = object.getString("phone");
				String name = object.getString("name");
				String sex = object.getString("sex");
				String job = object.getString("job");
				String age = object.getString("age");
				String sign = object.getString("sign");
				String integral = object.getString("integral");
				String gowiths = object.getString("gowiths");
				String endSay = object.getString("endSay");
				String notes = object.getString("notes");
				String saying = object.getString("saying");
				String loginTime = object.getString("loginTime"); // 登录时间
				String status = object.getString("status"); // 是否在线
				double lat = object.getDouble("lat");
				double lng = object.getDouble("lng");

				// 计算距离
				LatLng p1 = new LatLng(application.mLatitude,
						application.mLongitude);
				LatLng p2 = new LatLng(lat, lng);
				// Straight-line distance in metres; for example, d = 2345.6 gives "2.35"
				// kilometres after dividing by 1000 and formatting to two decimals.
				float d = AMapUtils.calculateLineDistance(p1, p2);
				String distance = String.format("%.2f", d / 1000);
				// A zero coordinate, or a distance of 10,000 km or more, replaces the number with
				// the "unknown" label.
				if (lat == 0 || lng == 0 || d >= 10000000 ) {       //经纬度为0或距离过大时，距离未知
					distance = "未知";
				}
				
				NearFriends nearFriends = new NearFriends(phone, null, name,
						loginTime, age, sex, job, sign, distance, integral,
						gowiths, notes, saying, endSay, status, lat, lng);
				nearFriendsList.add(nearFriends);
			}
			//条件查询不显示加载更多
			if(listView.getFooterViewsCount() == 0 && array.length() >= 15 && isSeach == false)
				listView.addFooterView(mFoodView);
			
			// Any batch shorter than 15 counts as the last page, so the footer is removed whatever
			// mode is active.
			if(array.length() < 15 )		//小于每页条数，去掉加载更多
				listView.removeFooterView(mFoodView);
			
			adapter.notifyDataSetChanged();
			loadOver();
			
			page++;
		} catch (JSONException e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
			loadOver();
		}
	}

	private void loadOver() {
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
		// Resets the footer's loading state so it can be clicked again.
		mFoodView.loadOver(false);
	}

	private void setRefreshing() {
		mSwipeRefreshLayout.setRefreshing(true);
		mSwipeRefreshLayout.setEnabled(false);
	}
	
	public View getView() {
		return view;
	}
	
	/**
	 * 加载更多
	 */
	@Override
	public void LoadMore() {
		if(isSeach)
			postSeach(age, job, sex);
		else
			getAmbitusFriendsList(true);
	}
}
