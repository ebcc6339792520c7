/*
 * Shows a swipe-to-refresh list of scenic spots and loads it page by page over HTTP. In online
 * mode, getDatas fills the shared datas list with ScenicEntity items, and tapping a row calls
 * details, which opens ActivityScenicExamine. In the other mode, getData fills datas with
 * FindScenic items, and tapping a row goes to ServiceUtils instead. Both loaders save their query
 * in fields, sort datas by distance from the application's stored location, and step page forward.
 * LoadMore replays the saved query for the next page, and onRefresh resets page to 1 and reloads
 * with default filters.
 */
package com.vellebex.fragment.findScenic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.activity.ActivityScenicExamine;
import com.vellebex.adapter.ScenicAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.FindScenic;
import com.vellebex.entity.ScenicDetails;
import com.vellebex.entity.ScenicEntity;
import com.vellebex.entity.ScenicProduct;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.MyFoodView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonScenic implements SwipeRefreshLayout.OnRefreshListener,MyFoodView.onLoadMoreClickListener{


    /**
     * Holds ScenicEntity items while isOnLine is true and FindScenic items otherwise; the
     * comparators and the click handler cast by that mode, so the two kinds must never be mixed.
     */
    public List<Entity> datas = new ArrayList<Entity>();
    /**
     * The page number sent with the next request; each successful parse adds one, and only
     * onRefresh sets it back to 1.
     */
    public int page = 1;

    private BaseApplication mApplication;
    String name;
    String province;
    String city;
    String id;
    String host;
    String county;
    private ScenicAdapter onLineAdapter;
    private Activity mActivity;
    private Context mContext;
    private View mView;
    
    private MyFoodView mFoodView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    /**
     * Chooses the parser, comparator, click behaviour and LoadMore branch; getDatas sets it to
     * true and getData sets it to false.
     */
    boolean isOnLine = true;

    /**
     * Inflation must come before initViews because the views are looked up in mView, and initViews
     * must come before initEvents and the first load, which use those views.
     */
    public CommonScenic(BaseApplication mApplication, Activity mActivity, Context mContext){
    	this.mApplication = mApplication;
    	this.mActivity = mActivity;
    	this.mContext = mContext;
    	host = "0";
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_find_scenic_one, null);
        initViews();
        initEvents();
        // The first load passes a null name and category, so neither is sent as a parameter.
        getDatas("0", false,mApplication.province,mApplication.city, null, null);
    }

    public void initViews() {
        mFoodView = new MyFoodView(mContext);
        mFoodView.setOnLoadMoreClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1, R.color.comm_2, R.color.list_bg, R.color.top_box);
        mListView = (ListView) mView.findViewById(R.id.mListView);
        onLineAdapter = new ScenicAdapter(mApplication,mContext, datas,true);
        // The footer is added before setAdapter, and each loader adds or removes it afterwards
        // depending on how many rows came back.
        mListView.addFooterView(mFoodView);
        mListView.setAdapter(onLineAdapter);
    }

    public void initEvents(){
    	mSwipeRefreshLayout.setOnRefreshListener(this);
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view,
    				int position, long id) {
    			// Positions at or past datas.size() are the load-more footer, so taps on it are
    			// ignored here.
    			if(position >= datas.size()){
    				return;
    			}
    			if(isOnLine){
    	    			ScenicEntity entity = (ScenicEntity)datas.get(position);
    	    			String rid = entity.getResourceId();
    	    			details(rid);
    	    		}else{
    	    			FindScenic service = (FindScenic)datas.get(position);
    	    			String sid = service.getId();
    	    			String call = service.getCall();
    	    			boolean showHintLayout = false;
    	    			// A call value of "2" opens the details without the hint layout; every
    	    			// other value shows it.
    	    			if(!call.equals("2")){
    	    				showHintLayout = true;
    	    			}
    	    			new ServiceUtils(mActivity, mApplication).postScenicDetails(sid,showHintLayout);
    	    		}
    			
    		}
		});
    }
       
	public void getDatas(String host,final boolean isLoadMost,String province,String city,String name,String id) {
		this.host = host;
		this.province = province;
		this.city = city;
		this.id = id;
		this.name = name;
		isOnLine = true;
		// While on page 1 the footer is dropped, so it returns only if the new response holds 15
		// or more rows.
		if(mListView.getFooterViewsCount() > 0&&page==1){
			mListView.removeFooterView(mFoodView);}
		// A fresh load clears the list and notifies the adapter, so old rows vanish while the
		// request runs; a load-more keeps them and appends.
		if(!isLoadMost){
			datas.clear();
			if(onLineAdapter != null){
				onLineAdapter.notifyDataSetChanged();}
		}
		mSwipeRefreshLayout.setRefreshing(true);
		// Swiping is disabled so a second refresh cannot overlap this request; loadOver turns it
		// back on on every completion path.
		mSwipeRefreshLayout.setEnabled(false);
		AjaxParams params = new AjaxParams();
		params.put("tun", host);
		params.put("page", page+"");
		params.put("province", province);
		params.put("city", city);
		params.put("lat", mApplication.mLatitude+"");
		params.put("lng", mApplication.mLongitude+"");
		if(Utils.fomatString(name)){
			params.put("name", name);
		}
		if(Utils.fomatString(id)){
			params.put("category", id);
		}
		FinalHttp  http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/resourceCotroller.do?mjtxInterface&", params, new AjaxCallBack<Object>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				loadOver();
			}

			@Override
			public void onSuccess(Object t) {
				String json = t.toString();
				try {
					// The response must be a top-level JSON array. getString throws on any missing
					// key, which jumps to the catch; there only loadOver runs, and rows already
					// appended stay in datas.
					JSONArray array = new JSONArray(json);
						for(int i = 0 ; i < array.length() ; i++){
							JSONObject object = array.getJSONObject(i);
							String address = object.getString("address");
							String busLine = object.getString("busLine");
							String category = object.getString("category");
							String city = object.getString("city");
							String country = object.getString("country");
							String description = object.getString("description");
							String driveLine = object.getString("driveLine");
							String grade = object.getString("grade");
							String images = object.getString("images");
							String mapX = object.getString("mapX");
							String mapY = object.getString("mapY"); 
							String name = object.getString("name");
							String notice = object.getString("notice");
							String openTime = object.getString("openTime");
							String province = object.getString("province");
							String remark = object.getString("remark");
							String resourceId = object.getString("resourceId");
							String roleId = object.getString("roleId");
							String status = object.getString("status");
							String tel = object.getString("tel");
							String times = object.getString("times");
							String updateTime = object.getString("updateTime");
							String clicks = object.getString("clicks");
							String flootPrice = object.getString("flootPrice");
							String img = null;
							// images holds nested JSON. The URL of the first Image entry of the
							// first element is used, and if that parse fails, img keeps the raw
							// images string.
							if(object.has("images")){
								try {
									img = object.getString("images");
									String xxxx = img.replaceAll("\\\"","\"");
									if(xxxx.length()>0&&!xxxx.equals("null")){
										JSONArray jsonArray = new JSONArray(xxxx);
										JSONObject jsonObject = jsonArray.getJSONObject(0);
										JSONArray array2 = jsonObject.getJSONArray("Image");
										JSONObject object2 = array2.getJSONObject(0);
										img = object2.getString("ImageUrl");
									}
								} catch (Exception e) {
								}
							}
							
							String distance = null;
							double lat = 0;
							double lng = 0;
							// mapY is read as latitude and mapX as longitude.
							// calculateLineDistance gives metres and is turned into kilometres
							// with two decimals, e.g. 12345.6 m gives "12.35". Without usable
							// coordinates, distance stays null and lat/lng stay 0.
							if(Utils.fomatString(mapX)&&Utils.fomatString(mapY)&&!mapX.equals("null")&&!mapY.equals("null")){
								try {
									 lat = Double.parseDouble(mapY);
									 lng = Double.parseDouble(mapX);
									 LatLng  start = new LatLng(mApplication.mLatitude, mApplication.mLongitude);
									 LatLng end = new LatLng(lat, lng);
									 float d = AMapUtils.calculateLineDistance(start, end);
									 distance = String.format("%.2f", d/1000);
								} catch (Exception e) {
								}
							}
							datas.add(new ScenicEntity(address, busLine, category, city, country, description, driveLine, grade, images, name, notice, openTime, province, remark, resourceId, roleId, status, tel, times, updateTime, clicks, flootPrice, img,distance,lat,lng));
						}
						// The whole list is sorted again, so rows from a new page are merged into
						// distance order instead of being placed at the end.
						sortOnLineDatas();
						page++;
						loadOver();
						// Fifteen rows are treated as a full page: 15 or more shows the load-more
						// footer, and fewer removes it as the last page.
						if(mListView.getFooterViewsCount() == 0&&array.length()>=15){
							mListView.addFooterView(mFoodView);
						}
						if(array.length() < 15){
					 	   mListView.removeFooterView(mFoodView);
					    }
			 			// A fresh load builds and sets a new adapter in online mode; a load-more
			 			// only notifies the existing adapter.
			 			if(!isLoadMost){
			 				onLineAdapter = new ScenicAdapter(mApplication,mContext, datas,true);
			 				mListView.setAdapter(onLineAdapter);
			 			}else{
			 				onLineAdapter.notifyDataSetChanged(); 
			 			}
					
				} catch (JSONException e) {
					loadOver();
				}
			}
		});	
	}
	/**
	 * Every entry must be a ScenicEntity, because MyComparator casts both arguments.
	 */
	public void sortOnLineDatas() {
		if(datas.isEmpty())
			return;
		MyComparator comp = new MyComparator();
		Collections.sort(datas, comp);
	}
	/**
	 * Every entry must be a FindScenic, because MyComparator1 casts both arguments.
	 */
	public void sortOnLineDatas1() {
		if(datas.isEmpty())
			return;
		MyComparator1 comp = new MyComparator1();
		Collections.sort(datas, comp);
	}
	//景区产品访问
	public void details(final String id){
		// Asks for one resource by id. The response array is read with its element 1 as the
		// product list and the first object of element 2 as the resource itself.
		AjaxParams params = new AjaxParams();
		params.put("tun", "1");
		params.put("id",id);
		params.put("page", "1");
		Utils.showLoadingDialog(mContext);
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/resourceCotroller.do?mjtxInterface&", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object t) {
				// The loading dialog is dismissed before parsing, so it closes even when a
				// JSONException then ends the handler without opening any screen.
				Utils.dismissLoadingDialog();
				String json = t.toString();
				try {
					JSONArray array = new JSONArray(json);
					JSONArray obj1 = array.getJSONArray(1);
					JSONArray obj2 = array.getJSONArray(2);
					List<Entity> productList = new ArrayList<Entity>();
					for(int i =0 ; i < obj1.length() ; i++){
						JSONObject  object = obj1.getJSONObject(i);
						String  ID = object.getString("id");
						String  allowRefund = object.getString("allowRefund");
						String  description = object.getString("description");
						String  guestPrompt = object.getString("guestPrompt");
						String  help = object.getString("help");
						String  isCertificate = object.getString("isCertificate");
						String  limitCount = object.getString("limitCount");
						String  name = object.getString("name");
						String  orderLimit = object.getString("orderLimit");
						String  partnerType = object.getString("partnerType");
						String  refundDescription = object.getString("refundDescription");
						String  refundPrice = object.getString("refundPrice");
						String  remark = object.getString("remark");
						String  requireDate = object.getString("requireDate");
						String  resourceAddress = object.getString("resourceAddress");
						String  resourceArea = object.getString("resourceArea");
						String  resourceDescription = object.getString("resourceDescription");
						String  resourceId = object.getString("resourceId");
						String  resourceLevel = object.getString("resourceLevel");
						String  resourceName = object.getString("resourceName");
						String  roleId = object.getString("roleId");
						String  salesPrice = object.getString("salesPrice");
						String  services = object.getString("services");
						String  settlementPrice = object.getString("settlementPrice");
						String  status = object.getString("status");
						String  times = object.getString("times");
						String  type = object.getString("type");
						String  unit = object.getString("unit");
						String  productId = object.getString("productId");
						String  sales = object.getString("sales");
						productList.add(new ScenicProduct(ID, allowRefund, description, guestPrompt, help, isCertificate, limitCount, name, orderLimit, partnerType, refundDescription, refundPrice, remark, requireDate, resourceAddress, resourceArea, resourceDescription, resourceId, resourceLevel, resourceName, roleId, salesPrice, services, settlementPrice, status, times, type, unit, productId,sales));				
					}
					JSONObject o2 = obj2.getJSONObject(0);
					// The value is discarded, but getString still throws if id is absent, which
					// stops the details screen from opening.
					o2.getString("id");
					String name = o2.getString("name");
					String arrive = o2.getString("arrive");
					String wantGo = o2.getString("wantGo");
					String content = o2.getString("description");
					String times = o2.getString("openTime");
					String tel = o2.getString("tel");
					String ads = o2.getString("address");
					String[] imgs = null;
					// Unlike the list parser, every ImageUrl of the first element is collected,
					// and a parse error here goes to the outer catch, so no screen opens.
					if(o2.has("images")){
						String img = o2.getString("images");
						if(Utils.fomatString(img)){
							String xxxx = img.replaceAll("\\\"","\"");
							JSONArray jsonArray = new JSONArray(xxxx);
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							JSONArray array2 = jsonObject.getJSONArray("Image");
							imgs = new String[array2.length()];
							for(int i = 0 ; i < array2.length() ; i++){
								JSONObject object2 = array2.getJSONObject(i);
								imgs[i] = object2.getString("ImageUrl");
							}
						}
					}
					// The id passed in is the requested id, not one read from the response.
					ScenicDetails details = new ScenicDetails(id, name, arrive, wantGo, content, "", times, tel, ads, "", imgs, productList);
					Intent intent = new Intent(mContext, ActivityScenicExamine.class);
					intent.putExtra("isOnLine", true);
					// ScenicDetails is sent as an intent extra, which needs it to be Serializable
					// or Parcelable.
					intent.putExtra("content", details);
					mContext.startActivity(intent);
				} catch (JSONException e) {
				}
			}
		});
	}
	/**
	 * @param province 省份
	 * @param city 城市
	 * @param county 区县
	 * @param name 关键词
	 * @param type 类型
	 */
	public void getData(final boolean isLoadMost,String host, String province,
			String city,String county, String name, String type) {
		// type is stored in the id field so that LoadMore can pass it back as the type argument.
		this.province = province;
		this.city = city;
		this.county = county;
		this.id = type;
		this.name = name;
		this.host = host;
		isOnLine = false;
		if(mListView.getFooterViewsCount() > 0&&page==1){
			mListView.removeFooterView(mFoodView);}
		if(!isLoadMost){
			datas.clear();
			if(onLineAdapter != null){
				onLineAdapter.notifyDataSetChanged();}
		}
		mSwipeRefreshLayout.setRefreshing(true);
		mSwipeRefreshLayout.setEnabled(false);
		AjaxParams params = new AjaxParams();
		params.put("f", host);
		params.put("province", province);
		// position is "1" when a province passes Utils.fomatString and "0" otherwise; province
		// itself is always sent.
		if(Utils.fomatString(province)){
			params.put("position","1");
		}else{
			params.put("position","0");
		}
		params.put("city", city);
		params.put("county", county);
		params.put("key", name);// 关键词
		params.put("type", type);// 分类ID
		params.put("lat", mApplication.mLatitude+ "");
		params.put("lng", mApplication.mLongitude + "");
		params.put("page", page+"");
		FinalHttp fh = new FinalHttp();
		// A 10-second timeout applies only to this request; getDatas and details keep FinalHttp's
		// default.
		fh.configTimeout(10 * 1000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
		new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				loadOver();
			}

					@Override
					public void onSuccess(Object o) {
						String json = o.toString().trim();
						try {
							JSONArray array = new JSONArray(json);
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								String id = object.getString("id");
								String name = object.getString("name");
								String key = object.getString("key");
								String province = object.getString("ads");
								String policy = object.getString("policy");
								String price = object.getString("price");
								String clicks = object.getString("clicks");
								String score = object.getString("score");
								String call = object.getString("call");
								String callPhone = object.getString("callPhone");
								String img0 = null;
								String img1 = null;
								String img2 = null;
								// img0 falls back to the img key when img0 is absent.
								if (object.has("img0")) {
									img0 = object.getString("img0");
								} else if (object.has("img")) {
									img0 = object.getString("img");
								}
								if (object.has("img1")) {
									img1 = object.getString("img1");
								}
								if (object.has("img2")) {
									img2 = object.getString("img2");
								}
								// getDouble throws if lat or lng is missing or not numeric, which
								// ends the whole page in the catch. Otherwise a distance string is
								// always built, unlike in the online parser.
								double lat = object.getDouble("lat");
								double lng = object.getDouble("lng");
								LatLng  start = new LatLng(mApplication.mLatitude, mApplication.mLongitude);
								 LatLng end = new LatLng(lat, lng);
								 float d = AMapUtils.calculateLineDistance(start, end);
								 String distance = String.format("%.2f", d/1000);
								FindScenic findScenic = new FindScenic(id,
										name, key, price, province, policy,
										clicks, lat, img0, img1, img2, lng,
										score, call, callPhone,distance);
								datas.add(findScenic);
							}
							// As in getDatas, the whole list is re-sorted after appending.
							sortOnLineDatas1();
							if(mListView.getFooterViewsCount() == 0&&array.length()>=15){
								mListView.addFooterView(mFoodView);
							}
							if(array.length() < 15){
								mListView.removeFooterView(mFoodView);
							}
				 			if(!isLoadMost){
				 				onLineAdapter = new ScenicAdapter(mApplication,mContext, datas,false);
				 				mListView.setAdapter(onLineAdapter);
				 			}else{
				 				onLineAdapter.notifyDataSetChanged(); 
				 			}
			 				// page moves forward only after a complete parse, so a failed page is
			 				// requested again by the next LoadMore.
			 				page++;
			 				loadOver();
						} catch (JSONException e) {
							loadOver();
							e.printStackTrace();
						}
					}
				});	
	}
	
	//取消刷新状态
	public void loadOver(){
		// The footer state is reset and swiping is re-enabled. getDatas and getData call this on
		// success, failure and JSON error alike.
		mFoodView.loadOver(false);
		mSwipeRefreshLayout.setEnabled(true);
		mSwipeRefreshLayout.setRefreshing(false);
	}
	
	//获取当前景区界面
	public View getView(){
		// Returns the inflated layout; the caller is responsible for attaching it to a parent.
		return mView;
	}
	
	//按距离排序
    class MyComparator implements Comparator<Entity> {
    	/**
    	 * Orders by the numeric km string, ascending. A missing or unparsable distance sorts last.
    	 */
    	public int compare(Entity lhs, Entity rhs) {
    		// Example: "12.35" against a null distance gives 12.35 against Float.MAX_VALUE, so the
    		// null one sorts after; two missing distances compare as equal.
    		float x=Float.MAX_VALUE,y=Float.MAX_VALUE;
    		String xx = ((ScenicEntity)lhs).getDistance();
    		String yy = ((ScenicEntity)rhs).getDistance();
    		if(Utils.fomatString(xx)){
    			try {
					x = Float.parseFloat(xx);
				} catch (Exception e) {
				}
    		}
    		if(Utils.fomatString(yy)){
    			try {
					y = Float.parseFloat(yy);
				} catch (Exception e) {
				}
    		}
    		// entries without coordinates have no distance
			return Float.compare(x, y);
			
		}
    }
    
    //按距离排序
    class MyComparator1 implements Comparator<Entity> {
    	public int compare(Entity lhs, Entity rhs) {
    		// Both strings must pass Utils.fomatString before either is parsed; otherwise x and y
    		// stay 0 and the order falls to the string comparison.
    		float x=0,y=0;
    		String xx = ((FindScenic)lhs).getDis();
    		String yy = ((FindScenic)rhs).getDis();
    		if(Utils.fomatString(xx)&&Utils.fomatString(yy)){
    			try {
					x = Float.parseFloat(xx);
					y = Float.parseFloat(yy);
				} catch (Exception e) {
				}
    		}
			// Equal numbers break the tie by string order. For "3.00" against "12.00" the numeric
			// test gives -1, whereas a plain string comparison would put "12.00" first.
			return x>y ? 1:x<y? -1 : xx.compareTo(yy);
			
		}
    }

	@Override
	public void LoadMore() {
		// page is not reset here, so the saved query fetches the next page. The offline branch
		// always sends "7" as host instead of the saved value.
		if(isOnLine){
			getDatas(host, true,province,city, name, id);
		}else{
			getData(true,"7", province, city, county, name, id);
		}
	}

	@Override
	public void onRefresh() {
		// The footer is removed and page is reset before reloading, so the new first page decides
		// again whether the footer returns.
		mListView.removeFooterView(mFoodView);
		page = 1;
		if(isOnLine){
			// The online reload uses the application's province and city with no name or category,
			// which drops any filters used earlier.
			getDatas("0", false,mApplication.province,mApplication.city, null, null);
		}else{
	    	// The offline reload sends empty strings for every filter, so position becomes "0".
	    	getData(false,"7", "", "", "", "", "");	
		}
	}
}
