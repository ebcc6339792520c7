/*
 * Shows a pull-to-refresh, paged list of events fetched by HTTP POST, and opens a detail screen
 * when a row is tapped. onCreate builds the views, wires the listeners and requests page 1.
 * Pull-to-refresh resets page to 1 and reloads, while the footer's load-more asks for the current
 * page and appends to it. Each list response is parsed into TravelEventsEntity rows stored in
 * datas, the list the adapter was built with, and page advances only after a response parses.
 * Tapping a row posts that row's id to the same endpoint with f=1, parses the activity and its
 * detail items, and hands the result to ATravelEventsDetails in a Bundle.
 */
package com.vellebex.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.TravelEventsAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.EventDetails;
import com.vellebex.entity.TravelEventDetailsEntity;
import com.vellebex.entity.TravelEventsEntity;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyFoodView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动
 */
public class ATravelEvents extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, MyFoodView.onLoadMoreClickListener {

	/**
	 * Load-more footer. It is detached and re-attached depending on how many rows the last
	 * response held, so it only shows after a full batch.
	 */
	private MyFoodView mFoodView;
	private MyActionBar myTitleBar;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListView;
	/**
	 * Rows backing the adapter. They are cleared on a fresh load, appended to on load-more, and
	 * read by position when a row is tapped.
	 */
	private List<Entity> datas = new ArrayList<Entity>();
	private TravelEventsAdapter adapter;
	/**
	 * Next page number to request. It starts at 1, is reset to 1 by onRefresh, and is incremented
	 * only after a response parses without a JSONException.
	 */
	private int page = 1;
										
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_listview);
		
		initViews();
		initEvents();
		
		// The first load is not a load-more, so datas is cleared first and page is still 1.
		getTravelEventDatas(false);
	}

	@Override
	protected void initViews() {
		mFoodView = new MyFoodView(this);
		myTitleBar=(MyActionBar) findViewById(R.id.myActionBar);
		mListView = (ListView) findViewById(R.id.mListView);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1,R.color.comm_2, R.color.list_bg, R.color.top_box);
		
		adapter = new TravelEventsAdapter(mApplication, this, datas);
		// The footer is added before setAdapter. getTravelEventDatas later removes or re-adds it
		// based on the size of each batch.
		mListView.addFooterView(mFoodView);
		mListView.setAdapter(adapter);
		
		myTitleBar.setTitle("活动");
	}

	@Override
	protected void initEvents() {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mFoodView.setOnLoadMoreClickListener(this);
		
		myTitleBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			@Override
			public void onBreak() {
				finish();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The cast holds because getTravelEventDatas only ever adds TravelEventsEntity
				// objects to datas.
				TravelEventsEntity entity = (TravelEventsEntity) datas.get(position);
				getTravelEventDetails(entity.getId());
			}
		});
		
	}

	@Override
	public void LoadMore() {
		// Requests the value already stored in page, which the previous successful response
		// advanced, so no increment happens here.
		getTravelEventDatas(true);
	}

	@Override
	public void onRefresh() {
		// Resetting page before the call also makes getTravelEventDatas drop the footer, since
		// that check tests page == 1.
		page = 1;
		getTravelEventDatas(false);
	}
	
	/**
	 * Runs when a request finishes. It stops the spinner, re-enables the pull gesture that
	 * setRefreshing disabled, and resets the footer via loadOver(false).
	 */
	private void loadOver(){
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
		mFoodView.loadOver(false);
	}
	private void setRefreshing(){
		mSwipeRefreshLayout.setRefreshing(true);
		// Disabling the layout blocks another pull-to-refresh while this request is in flight.
		mSwipeRefreshLayout.setEnabled(false);
	}

	
	
	/**
	 * 当前定位城市活动
	 */
	public void getTravelEventDatas(final boolean isLoadMore) {
		// On a first-page load the footer is removed up front. The response handler re-adds it
		// only if the batch is full.
		if(mListView.getFooterViewsCount()>0&&page==1){
			mListView.removeFooterView(mFoodView);
		}
		if (!isLoadMore) {
			// A non-load-more call empties the list before the request, so the old rows vanish at
			// once rather than when the new ones arrive.
			datas.clear();
			adapter.notifyDataSetChanged();
		}
		setRefreshing();
		AjaxParams params = new AjaxParams();
		// The list request sends f=0, page and the coordinates from mApplication. The detail
		// request to the same endpoint sends f=1 and an id instead.
		params.put("f", "0");
		params.put("page", page + "");
		params.put("lat", mApplication.mLatitude+"");
		params.put("lng", mApplication.mLongitude+"");
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/activityController.do?activityInterface&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				loadOver();
			}
			
			@Override
			public void onSuccess(Object t) {
				// loadOver runs before parsing, so the spinner stops even if the body is rejected
				// or malformed.
				loadOver();
				final String json = t.toString();
				// Utils.fomatString gates the parse. When it returns false, nothing is added and
				// page stays unchanged.
				final boolean fomatString = Utils.fomatString(json);
				try {
					if (fomatString) {
						JSONObject object = new JSONObject(json);
						// A false success flag only shows the server message. Parsing continues
						// and still needs an obj array; if obj is absent, getJSONArray throws into
						// the catch below.
						if (!object.getBoolean("success")) {
							String msg = object.getString("msg");
							showShortToast(msg);
						}
						JSONArray array = object.getJSONArray("obj");
						for (int i = 0; i < array.length(); i++) {
							JSONObject event = array.getJSONObject(i);
							String id = event.getString("id");
							String adsCity = event.getString("adsCity");
							String topic = event.getString("topic");
							String context = event.getString("context");
							String skFee = event.getString("skFee");
							String skNum = event.getString("skNum");
							String imgs = event.getString("imgs");
							double lat = event.getDouble("lat");
							double lng = event.getDouble("lng");
							double skbDate = event.getDouble("skbDate");
							double skeDate = event.getDouble("skeDate");
							
							LatLng st = new LatLng(mApplication.mLatitude, mApplication.mLongitude);
							LatLng ed = new LatLng(lat, lng);
							// calculateLineDistance yields metres. Dividing by 1000 and formatting
							// to two decimals gives kilometres, e.g. 12345.6 m becomes "12.35".
							float distance = AMapUtils.calculateLineDistance(st, ed);
							
							String dis = String.format("%.2f", distance/1000);
							// A zero latitude or longitude is treated as a missing position, and
							// the computed distance is replaced by a fixed unknown label.
							if(lat==0||lng==0){
								dis="未知";
							}
							
							String[] imgarrays = null;
							// imgs is itself a JSON string: an array whose first element may hold
							// an Image array of objects with ImageUrl. If Image is absent,
							// imgarrays stays null and Utils.getImagesEvents receives that null.
							if (Utils.fomatString(imgs)) {
								JSONArray imageArray = new JSONArray(imgs);
								JSONObject imageGroup = imageArray.getJSONObject(0);
								if (imageGroup.has("Image")) {
									JSONArray imageList = imageGroup.getJSONArray("Image");
									imgarrays = new String[imageList.length()];
									for (int j = 0; j < imageList.length(); j++) {
										JSONObject imageItem = imageList.getJSONObject(j);
										String ImageUrl = imageItem.getString("ImageUrl");
										imgarrays[j] = ImageUrl;
									}
								}
								imgarrays = Utils.getImagesEvents(imgarrays);
							}
							
							TravelEventsEntity entity = new TravelEventsEntity(id, dis, adsCity, topic,
									context, skFee, skNum, imgarrays,skbDate,skeDate);
							datas.add(entity);
						}
						
						// A batch of 15 or more rows keeps or restores the footer, and a shorter
						// batch removes it. For example, 15 rows on page 1 show the footer and set
						// page to 2, while 7 rows hide it.
						if(mListView.getFooterViewsCount()==0&&array.length()>=15){
							mListView.addFooterView(mFoodView);
						}
						if(array.length()<15){
							mListView.removeFooterView(mFoodView);
						}
						
						adapter.notifyDataSetChanged();
						// Advancing page here means the next LoadMore requests the following page.
						page++;
					}
				} catch (JSONException e) {
					// A JSONException partway through leaves the rows parsed before it in datas
					// without a notifyDataSetChanged, and page is not advanced.
					loadOver();
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * 活动详情
	 */
	public void getTravelEventDetails(String id){
		// The dialog is dismissed on every path: success, JSON error and network failure.
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("f", "1");
		params.put("id", id);
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/activityController.do?activityInterface&", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				dismissLoadingDialog();
				String json = t.toString();
				try {
					JSONObject object =new JSONObject(json);
					JSONArray array = object.getJSONArray("obj");
					// Only the first element of obj is read. It carries an activity object and a
					// details array.
					JSONObject eventInfo = array.getJSONObject(0);
					JSONObject activity = eventInfo.getJSONObject("activity");
					JSONArray detailArray = eventInfo.getJSONArray("details");
					
					List<Entity> eventDetailsList = new ArrayList<Entity>();
					// Each detail item becomes an EventDetails. The list is then passed into the
					// details entity, so the next screen receives both together.
					for(int i=0;i<detailArray.length();i++){
						JSONObject detailItem = detailArray.getJSONObject(i);
						String id = detailItem.getString("id");
						String atId = detailItem.getString("atId");
						String begin = detailItem.getString("begin");
						String details = detailItem.getString("details");
						String end = detailItem.getString("end");
						String imgs = detailItem.getString("imgs");
						String title = detailItem.getString("title");
						
						EventDetails eventDetails=new EventDetails(id, atId, begin, details, end, imgs, title);
						eventDetailsList.add(eventDetails);
					}
					
					// Every field below is read with getString, getDouble or getInt. Any absent
					// key throws a JSONException, and then no screen opens.
					String id = activity.getString("id");
					String activityCost = activity.getString("activityCost");
					String ads = activity.getString("ads");
					String ageMax = activity.getString("ageMax");
					String ageMin = activity.getString("ageMin");
					String attention = activity.getString("attention");
					String begin = activity.getString("begin");
					String end = activity.getString("end");
					String closeDate = activity.getString("closeDate");
					String childAge = activity.getString("childAge");
					String childHeight = activity.getString("childHeight");
					String consultativeTel = activity.getString("consultativeTel");
					String consultativeTel2 = activity.getString("consultativeTel2");
					String context = activity.getString("context");
					String curNum = activity.getString("curNum");
					String dates = activity.getString("dates");
					String details = activity.getString("details");
					String driving = activity.getString("driving");
					String feature = activity.getString("feature");
					String feeSummary = activity.getString("feeSummary");
					String feeTips = activity.getString("feeTips");
					String firstAds = activity.getString("firstAds");
					String fromCity = activity.getString("fromCity");
					String fromCounty = activity.getString("fromCounty");
					String fromDate = activity.getString("fromDate");
					String fromPlace = activity.getString("fromPlace");
					String game = activity.getString("game");
					String hdDateType = activity.getString("hdDateType");
					String imgs = activity.getString("imgs");
					String insureFee = activity.getString("insureFee");
					String label = activity.getString("label");
					double lat = activity.getDouble("lat");
					double lng = activity.getDouble("lng");
					int least = activity.getInt("least");
					int limits = activity.getInt("limits");
					String oneselfEquip = activity.getString("oneselfEquip");
					String organize = activity.getString("organize");
					String pact = activity.getString("pact");
					String preNum = activity.getString("preNum");
					String publicEquip = activity.getString("publicEquip");
					String receipt = activity.getString("receipt");
					String refundSummary = activity.getString("refundSummary");
					String risk = activity.getString("risk");
					String selfFee = activity.getString("selfFee");
					String skFee = activity.getString("skFee");
					String skNum = activity.getString("skNum");
					String skOverNum = activity.getString("skOverNum");
					String skRole = activity.getString("skRole");
					String skbDate = activity.getString("skbDate");
					String skeDate = activity.getString("skeDate");
					String topic = activity.getString("topic");
					String types = activity.getString("types");
					String urgent = activity.getString("urgent");
					String urgent2 = activity.getString("urgent2");
					String weather = activity.getString("weather");

					TravelEventDetailsEntity detailsEntity=new TravelEventDetailsEntity(id, activityCost, ads, ageMax, ageMin, 
							attention, begin, end, closeDate, childAge, childHeight, consultativeTel, consultativeTel2, 
							context, curNum, dates, details, driving, feature, feeSummary, feeTips, firstAds, fromCity, 
							fromCounty, fromDate, fromPlace, game, hdDateType, imgs, insureFee, label, lat, lng, least, 
							limits, oneselfEquip, organize, pact, preNum, publicEquip, receipt, refundSummary, risk, selfFee, 
							skFee, skNum, skOverNum, skRole, skbDate, skeDate, topic, types, urgent, urgent2, weather, eventDetailsList);
					
					Bundle bundle = new Bundle();
					// The whole entity is sent as a single serializable extra under the key
					// content.
					bundle.putSerializable("content", detailsEntity);
					startActivity(ATravelEventsDetails.class, bundle);
				} catch (JSONException e) {
					dismissLoadingDialog();
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a network failure the user sees a short toast and no detail screen opens.
				showShortToast("数据加载失败");
				dismissLoadingDialog();
			}
		});
		
	}

}
