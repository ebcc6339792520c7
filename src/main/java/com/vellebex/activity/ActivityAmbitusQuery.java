/*
 * Shows a paged, pull-to-refresh list of nearby services for one category, chosen by the "host"
 * extra, and opens a detail screen when an item is tapped. Two request paths fill the shared datas
 * list: getAmbitusDatas posts the category with the device position, while gotofiltrate maps the
 * category to a filter code and calls filtrate with the region picked in the city dialog. Both
 * either clear or append according to isLoadMost, parse a JSON array into AmbitusService entries
 * with a computed distance, and advance page after each parsed response. isFiltrate records which
 * path filled the list, so onLoadMore continues with the same one.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.ActivityAmbitusQueryAdapter;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.dialog.SearchCityDialog;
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

/**
 * 地图附近搜索列表
 */

public class ActivityAmbitusQuery extends BaseActivity implements RefreshListView.OnRefreshListener , RefreshListView.OnCancelListener, View.OnClickListener{
	/**
	 * Bound to datas; both request callbacks call notifyDataSetChanged on it after changing the
	 * list.
	 */
	public ActivityAmbitusQueryAdapter adapter;
	public RefreshListView listView;
	private Button filtrate; //筛选
	private ImageView imgBreak;
	private TextView title;
	private String host; //请求类型
	private String keyWord = null; //关键字
	/**
	 * Shared by the adapter and the item click handler; a fresh request clears it and a load-more
	 * request appends to it.
	 */
	private List<Entity> datas = new ArrayList<Entity>();
	/**
	 * Next page to request; reset to 1 on refresh and on a new filter choice, incremented only
	 * after a response parses, so after two parsed loads it is 3.
	 */
	private int page = 1;
	/**
	 * Set true by filtrate and false by getAmbitusDatas, so onLoadMore repeats whichever request
	 * produced the current list.
	 */
	private boolean isFiltrate = false; //是否是筛选请求
	/**
	 * Id chosen in the city dialog; filtrate only sends it for category 52.
	 */
	private String type;
	private SearchCityDialog searchFeatureDialog;
	/**
	 * Filter region from the dialog, with "不限" stored as an empty string.
	 */
	private String province,city,county;
	private ServiceUtils serviceUtils;
	/**
	 * Code handed to SearchCityDialog; only set for categories 50, 51 and 52, otherwise it stays
	 * null.
	 */
	private String filterHost; 
	/**
	 * True only for category 52 and passed to the filter dialog.
	 */
	private boolean isShow = false;
	/**
	 * Reminder dialog whose button clicks reach this activity's onClick.
	 */
	private MessageDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ambitus_query);
		// Used by item clicks to open detail screens and send heat counts.
		serviceUtils = new ServiceUtils(this, mApplication);
	
		Intent intent = super.getIntent();
		keyWord = intent.getStringExtra("keyWord");
		host = intent.getStringExtra("host");
		// initViews must run before initEvents, which registers listeners on the views it finds,
		// and both must run before the first request, which uses listView and adapter.
		initViews();
		initEvents();
		
		if(host.equals("52")){
			isShow = true; 
			filterHost = "3";//景点
		}else if (host.equals("51")) { //酒店
			filterHost = "41";
		}else if (host.equals("50")) { //餐饮
			filterHost = "81";
		}
		//初始请求
		getAmbitusDatas(false, host);
		
		/**
		 * 是否弹出温馨提示
		 */
		String msg = null;
		// The settings key joins the class name with the category, so each category keeps its own
		// "show reminder" flag.
		boolean is = SystemSettings.getBoolean(this, "ActivityAmbitusQuery"+host);
		if(host.equals("50")){ //餐饮
			msg = "尊敬的会员：\n为确保您的用餐，请提前电话进行餐饮预订。";
		}else if(host.equals("51")){//酒店
			msg = "尊敬的会员：\n为确保您的入住，请提前电话进行酒店预定。";
		}
		// The reminder appears only for categories 50 and 51, and only while the stored flag is
		// true.
		if(is && msg != null){
			dialog = new MessageDialog(this,"温馨提示",msg,"确定","取消",true,false,true,this);
			dialog.show();
			dialog.setOnCheckBoxClickListener(new MessageDialog.OnCheckBoxClickListener() {
				@Override
				public void checkBoxClick(boolean isCheck) {
					// A checked box stores false, so the reminder is skipped on later visits; an
					// unchecked box stores true again.
					SystemSettings.putBoolean(ActivityAmbitusQuery.this, "ActivityAmbitusQuery"+host, !isCheck);
				}
			});
		}
	}

	@Override
	protected void initViews() {
		// The header's right button is reused as the filter button.
		filtrate = (Button)super.findViewById(R.id.top_right_but);
		imgBreak = (ImageView)super.findViewById(R.id.head_break);
		imgBreak.setVisibility(View.VISIBLE);
		filtrate.setVisibility(View.VISIBLE);
		filtrate.setText("筛选");
		
		title = (TextView)super.findViewById(R.id.top_text_middle);
		title.setText(keyWord);
		
		listView = (RefreshListView)super.findViewById(R.id.ambitus_query_listview);
		
		// The adapter receives this same datas instance, so entries added later appear after a
		// notify.
		adapter = new ActivityAmbitusQueryAdapter(mApplication,this,datas,host,keyWord);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void initEvents() {
		listView.setOnRefreshListener(this);
		listView.setOnCancelListener(this);
		
		//返回
		imgBreak.setOnClickListener(clickListener);
		
		//筛选
		filtrate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap, using the current isShow and filterHost.
				searchFeatureDialog = new SearchCityDialog(ActivityAmbitusQuery.this, isShow, filterHost);
				searchFeatureDialog.setOnProvinceAndCityClickListener(new SearchCityDialog.onProvinceAndCitySelectListener() {
					@Override
					public void onCityClick(String host, String province, String city,
							String county, String name, String id) {
						// "不限" means no limit and is converted to an empty string, so the server
						// parameter is sent blank.
						String sprovince = province.equals("不限") ? "" : province;
						String scity = city.equals("不限") ? "":city;
						String scounty = county.equals("不限") ? "":county;
						
						ActivityAmbitusQuery.this.city = scity;
						ActivityAmbitusQuery.this.province = sprovince;
						ActivityAmbitusQuery.this.county = scounty;
						// Page is reset and gotofiltrate is called with false, so a new filter
						// clears the list and starts again from the first page.
						ActivityAmbitusQuery.this.page = 1;
						ActivityAmbitusQuery.this.type = id;
						//筛选请求服务器
						gotofiltrate(false,type);
					}
				});
				searchFeatureDialog.show();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions are offset by one for the list header at position 0, and the bound
				// check skips header and footer rows; with 15 items, position 1 maps to datas[0],
				// while position 16 fails because 15 < 15 is false.
				if(position >= 1 && position - 1 < datas.size()){
					// The cast holds because both callbacks add only AmbitusService entries.
					AmbitusService scenic = (AmbitusService) datas.get(position-1);
					if(host.equals("50")){ //餐饮
						 // Each category opens its own detail call and sends its own heat code
						 // through calculateNum; any other host value does nothing.
						 serviceUtils.getCateringDetails(scenic.getId());
						 //更新热度
						 serviceUtils.calculateNum("110","1",scenic.getId());
					}else if (host.equals("51")) {//酒店
						serviceUtils.postHotelDetails(scenic.getId());
						//更新热度
						serviceUtils.calculateNum("111","1",scenic.getId());
					}else if (host.equals("52")) { //景点
						serviceUtils.postScenicDetails(scenic.getId(), true);
						//更新热度
						serviceUtils.calculateNum("112","1",scenic.getId());
					}else if (host.equals("53")) { //娱乐
						serviceUtils.postRelaxationDetails(scenic.getId(),keyWord);
						//更新热度
						serviceUtils.calculateNum("113","1",scenic.getId());
					}else if (host.equals("54")) { //休闲
						serviceUtils.postRelaxationDetails(scenic.getId(),keyWord);
						//更新热度
						serviceUtils.calculateNum("114","1",scenic.getId());
					}
				}
			}
		});
		
	}

	
	/**
	 * 筛选
	 * @param type
	 */
	public void gotofiltrate(boolean isLoadMost,String type){
		// Maps the category to a filter code: 50→98, 51→99, 52→17 with the dialog's type, and 53
		// and 54 both use 100, told apart by type "1" or "2". Other categories send no request.
		if(host.equals("50")){ //餐饮
			filtrate(isLoadMost, "98", province,city,county,null);
		}else if (host.equals("51")) {//酒店
			filtrate(isLoadMost,"99", province,city,county,null);
		}else if (host.equals("52")) { //景点
			filtrate(isLoadMost,"17", province,city,county,type);
		}else if (host.equals("53")) { //娱乐
			filtrate(isLoadMost,"100", province,city,county,"1");
		}else if (host.equals("54")) { //休闲
			filtrate(isLoadMost,"100", province,city,county,"2");
		}
	}
	
	
	/**
	 * 点击返回回调
	 */
	View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Resets the application-wide ScenicarrayList and index to 1 before closing, the same
			// steps onBackPressed takes, so both exits leave that state alike.
			mApplication.ScenicarrayList.clear();
			mApplication.index = 1;
			finish();
		}
	};
	

	@Override
	public void onBackPressed() {
		mApplication.ScenicarrayList.clear();
		mApplication.index = 1;
		finish();
	}
	
	@Override
	public void onCancel() {
		// Cancelling only stops the header's refresh indicator; no request is aborted.
		listView.onRefreshComplete();
	}

	@Override
	public void onRefresh() {
		// Refresh always uses the unfiltered request, so an active filter is dropped and
		// isFiltrate becomes false again.
		page = 1;
		getAmbitusDatas(false,host);
	}

	@Override
	public void onLoadMore() {
		if(isFiltrate){
			gotofiltrate(true,type);
		}else {
			getAmbitusDatas(true,host);
		}
	}

	/**
	 * 获取各种服务类型列表
	 * @param isLoadMost
	 * @param host
	 */
	public void getAmbitusDatas(boolean isLoadMost,String host) {
		// On a fresh load the list is cleared and the adapter notified at once, so old rows
		// disappear while the request is still running.
		if(!isLoadMost){
			datas.clear();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
		//不是筛选
		isFiltrate = false;
		//刷新
		listView.mState = 2;
		// mState is written directly and the header is then redrawn for that state, so the list
		// shows its refreshing header during the request.
		listView.changeHeaderViewByState();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("f", host);
		// The unfiltered request sends the application's current city and coordinates.
		ajaxParams.put("city", mApplication.city);
		ajaxParams.put("lat", mApplication.mLatitude+"");
		ajaxParams.put("lng", mApplication.mLongitude+"");
		ajaxParams.put("page", page+"");
		
		FinalHttp fh = new FinalHttp();
		// The timeout is 10 seconds (1000 ms × 10).
		fh.configTimeout(1000 * 10);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", ajaxParams,new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Failure removes the footer and stops both indicators; page is unchanged,
						// so the next load asks for the same page again.
						removeFooterView();
						listView.onRefreshComplete();
						listView.onLoadMoreComplete(false);
					}
					@Override
					public void onSuccess(Object o) {
						String json = o.toString();
						JSONArray array;
						try {
							array = new JSONArray(json);
							for(int i=0 ;i< array.length(); i++){
								JSONObject object = array.getJSONObject(i);
								String star = null;
								String arrived = null;
								String wantGo = null;
								String fee = null;
								int condition = 0;
								int coprice = 0;
								int service = 0;
								int traffic = 0;
								
								// getString throws JSONException when a key is missing, which
								// abandons the rest of the array in the catch block; entries
								// already added stay in datas.
								if(host.equals("51")){//酒店
									star = object.getString("star");
									fee = object.getString("price");
								}else if (host.equals("52")) {//景点
									arrived = object.getString("arrived");
									wantGo = object.getString("wantGo");
								}else {
									fee = object.getString("fee");
								}
								// When "fee" is present it replaces the value chosen above,
								// including a hotel's price string.
								if(object.has("fee")){
									fee = object.getString("fee");
								}
								if(object.has("condition")){
									condition = object.getInt("condition");
								}
								// "price" is also read as an integer into coprice, separate from
								// the string fee.
								if(object.has("price")){
									coprice = object.getInt("price");
								}
								if(object.has("service")){
									service = object.getInt("service");
								}
								if(object.has("traffic")){
									traffic = object.getInt("traffic");
								}
								if(object.has("taste")){
									traffic = object.getInt("taste");
								}
								
								
								double lat = object.getDouble("lat");
								double lng = object.getDouble("lng");
								LatLng startLatLng = new LatLng(mApplication.mLatitude,mApplication.mLongitude);
								LatLng endLatLng = new LatLng(lat,lng);
								// Straight-line distance in metres, shown in kilometres with two
								// decimals: 1234.5 m becomes "1.23".
								float meter = AMapUtils.calculateLineDistance(startLatLng, endLatLng); //单位米  
								String distance = String.format("%.2f", meter/1000);
								
								String ads = object.getString("ads");
								String id = object.getString("id");
								String name = object.getString("name");
								String img = object.getString("img");
								
								AmbitusService service2 = new AmbitusService(id,name,fee,ads,img,star,arrived,wantGo,distance,condition,coprice,service,traffic);
								datas.add(service2);
						}
						// The footer is added once the list holds 15 or more items; checking
						// getFooterViewsCount keeps it from being attached twice.
						if(datas.size() >= 15 && listView.getFooterViewsCount()<1){//加载更多
							listView.addFooterView(listView.mFootView);
						}
						//当不足 15 条隐藏加载更多
						if(array.length() < 15){
							// A page shorter than 15 means nothing more to load; for example, a
							// second page of 7 brings the total to 22 and may add the footer, and
							// this line then removes it.
							removeFooterView();
						}
						//更新数据UI
						adapter.notifyDataSetChanged();
						listView.onRefreshComplete();
						listView.onLoadMoreComplete(false);
						// page advances only here, after the whole array has parsed.
						page++;
						} catch (JSONException e) {
							// A parse error stops both indicators and removes the footer without
							// advancing page.
							e.printStackTrace();
							removeFooterView();
							listView.onLoadMoreComplete(false);
							listView.onRefreshComplete();
						}
					}
				});
	}
	
	/**
	 * 筛选
	 * @param isLoadMost
	 * @param host 酒店99，景点17，餐饮：98
	 * @param province
	 * @param city
	 * @param county
	 * @param type
	 */
	public void filtrate(boolean isLoadMost,String host,String province,String city,String county,String type){
		// The flag is set before the request, so load more keeps using the filter even when this
		// request fails.
		isFiltrate = true;
		if(!isLoadMost){
			datas.clear();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
		
		//搜索
		listView.mState = 2;
		listView.changeHeaderViewByState();
		
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("f", host);
		// The filter request sends the dialog's region instead of the application city, but still
		// sends the device position.
		ajaxParams.put("city", city);
		ajaxParams.put("province", province);
		ajaxParams.put("county", county);
		ajaxParams.put("page", page+"");
		// Code 17 also sends type and an empty key; code 100 sends only type.
		if(host.equals("17")){
		 ajaxParams.put("type", type);
		 ajaxParams.put("key", "");
		}
		if(host.equals("100")){
			 ajaxParams.put("type", type);
		}
		ajaxParams.put("lat", mApplication.mLatitude+"");
		ajaxParams.put("lng", mApplication.mLongitude+"");
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(1000 * 10);
		finalHttp.post("http://203.0.113.10:9000/driving/serviceController.do?action&", ajaxParams,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						removeFooterView();
						listView.onRefreshComplete();
						listView.onLoadMoreComplete(false);
					}
					@Override
					public void onSuccess(Object t) {
						String json = t.toString();
						JSONArray array;
						try {
							array = new JSONArray(json);
							for(int i=0 ;i< array.length(); i++){
								JSONObject object = array.getJSONObject(i);
								String star = null;
								String arrived = null;
								String wantGo = null;
								String fee = null;
								int condition = 0;
								int coprice = 0;
								int service = 0;
								int traffic = 0;
								// The filter codes 99 and 17 select the same field sets that 51
								// and 52 select in getAmbitusDatas.
								if(host.equals("99")){//酒店
									star = object.getString("star");
									fee = object.getString("price");
								}else if (host.equals("17")) {//景点
									arrived = object.getString("arrived");
									wantGo = object.getString("wantGo");
								}else {
									fee = object.getString("fee");
								}
								if(object.has("fee")){
									fee = object.getString("fee");
								}
								
								String ads = object.getString("ads");
								if(object.has("condition")){
									condition = object.getInt("condition");
								}
								if(object.has("price")){
									coprice = object.getInt("price");
								}
								if(object.has("service")){
									service = object.getInt("service");
								}
								if(object.has("traffic")){
									traffic = object.getInt("traffic");
								}
								
								double lat = object.getDouble("lat");
								double lng = object.getDouble("lng");
								LatLng startLatLng = new LatLng(mApplication.mLatitude,mApplication.mLongitude);
								LatLng endLatLng = new LatLng(lat,lng);
								float meter = AMapUtils.calculateLineDistance(startLatLng, endLatLng); //单位米  
								String distance = String.format("%.2f", meter/1000);

								String id = object.getString("id");
								String name = object.getString("name");
								String img = object.getString("img");
								
								AmbitusService service2 = new AmbitusService(id,name,fee,ads,img,star,arrived,wantGo,distance,condition,coprice,service,traffic);
								datas.add(service2);
						}
						// Uses the same 15-item footer rule as the unfiltered callback.
						if(datas.size() >= 15 && listView.getFooterViewsCount()<1){//加载更多
							listView.addFooterView(listView.mFootView);
						}
						//当不足 15 条隐藏加载更多
						if(array.length() < 15){
							removeFooterView();
						}
						//更新数据UI
						adapter.notifyDataSetChanged();
						listView.onRefreshComplete();
						listView.onLoadMoreComplete(false);
						page++;
						} catch (JSONException e) {
							e.printStackTrace();
							removeFooterView();
							listView.onRefreshComplete();
							listView.onLoadMoreComplete(false);
						}
					}
				});
	}
	
	/**
	 * Called from request callbacks; the null check covers calls made when listView has not been
	 * assigned.
	 */
	public void removeFooterView(){
		if(listView!=null){
			listView.removeFooterView(listView.mFootView);
		}
	}

	/**
	 * Receives clicks from the reminder dialog, which was given this activity as its listener, and
	 * closes it.
	 */
	@Override
	public void onClick(View v) {
		//关闭提示
		dialog.dismiss();
	}
}
