/*
 * Shows a paged list of trip lines near one keyword and opens a detail screen for a tapped line.
 * hotelDetails posts a page request, analysisJson turns the reply into EventEntity rows and
 * appends them to datas, which the adapter shares. page and the footer view together track paging:
 * the footer is shown only while a full page of 15 came back. Pull-to-refresh clears datas and
 * resets page before loading again. A tap fetches the line's details as XML, converts it to JSON
 * and starts AEventDetails with the parsed entity and the list price.
 */
package com.vellebex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.EventsAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.EventEntity;
import com.vellebex.entity.EventResourceList;
import com.vellebex.entity.LineEventDetilsEntity;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyFoodView;
import com.vellebex.xm.hotel.tool.ReadXml;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AEvents extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		MyFoodView.onLoadMoreClickListener {

	/**
	 * Same list instance the adapter reads, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<Entity> datas = new ArrayList<Entity>();
	
	private ListView mListView;
	private EventsAdapter adapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private MyFoodView mFoodView;
	private MyActionBar myActionBar;

	/**
	 * Next page to request; starts at 1 and is advanced only after a reply parses.
	 */
	private int page = 1;
	private String keyword = "南昌";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_listview_no_line_s);
		initViews();
		initEvents();

		hotelDetails(keyword);
	}
	
	@Override
	protected void initViews() {

		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("周末游");
		mFoodView = new MyFoodView(this);
		mFoodView.setOnLoadMoreClickListener(this);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1, R.color.comm_2, R.color.list_bg,
				R.color.top_box);
		mListView = (ListView) findViewById(R.id.mListView);

		adapter = new EventsAdapter(mApplication, this, datas);
		mListView.addFooterView(mFoodView);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		mSwipeRefreshLayout.setOnRefreshListener(this);

		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			
			@Override
			public void onBreak() {
				finish();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position indexes datas directly; every item added by analysisJson is an
				// EventEntity, so the cast holds for data rows.
				EventEntity eventEntity = (EventEntity) datas.get(position);
				String tPrice = eventEntity.getTcPrice();
				
				// The list's tcPrice is passed along because the detail request does not carry it
				// back.
				getEventDetails(eventEntity.getLineId(), tPrice);
			}
		});
	}

	/**
	 * Disables the swipe gesture while a request runs, so a second pull cannot start an
	 * overlapping load.
	 */
	public void setRefreshing() {
		mSwipeRefreshLayout.setRefreshing(true);
		mSwipeRefreshLayout.setEnabled(false);
	}

	public void setRefeshOver() {

		// Re-enables the footer's load-more control and the swipe gesture after a request ends,
		// whether it succeeded or failed.
		mFoodView.loadOver(false);
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
	}

	@Override
	public void LoadMore() {
		hotelDetails(keyword);
	}

	@Override
	public void onRefresh() {
		// Clears rows and resets paging first, so the next reply fills the list from page 1
		// instead of appending.
		datas.clear();
		page = 1;
		adapter.notifyDataSetChanged();
		// After a one-second delay, ends the refresh spinner and loads page 1; hotelDetails turns
		// the refreshing state on again right away.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
					setRefeshOver();
					hotelDetails(keyword);
			}
		}, 1000);
	}

	public void hotelDetails(String keyword) {

		setRefreshing();
		// On a first-page load the footer is taken off; analysisJson puts it back only if the page
		// comes back full.
		if (mListView.getFooterViewsCount() > 0 && page == 1) {
			mListView.removeFooterView(mFoodView);
		}

		AjaxParams params = new AjaxParams();
		params.put("method", "GetLineList");
		params.put("keyword", keyword);
		// Page size is fixed at 15; analysisJson uses the same 15 to decide whether more pages
		// exist.
		params.put("pageIndex", page + "" );
		params.put("pageSize", "15");

		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/tcHdController.do?selectResource", params,
				new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				String json = t.toString();
				// The refreshing state is cleared before parsing, so a parse failure still leaves
				// the list usable.
				setRefeshOver();
				analysisJson(json);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				setRefeshOver();
			}
		});
	}

	public void analysisJson(String json) {
		try {

			JSONObject object = new JSONObject(json);
			JSONObject object2 = object.getJSONObject("response");
			
			String imageBase = object2.getString("imageBase");
			String kts =  object2.getString("kts");
			
			// Each element of lineList becomes one EventEntity; a missing key anywhere throws
			// JSONException and stops the whole page.
			JSONArray array = object2.getJSONArray("lineList");
			for (int i = 0; i < array.length(); i++) {

				JSONObject object3 = array.getJSONObject(i);
				String lineId = object3.getString("lineId");
				int tcPrice = object3.getInt("tcPrice");
				int price = object3.getInt("price");
				String mainTitle = object3.getString("mainTitle");
				String subTitle = object3.getString("subTitle");

				JSONArray imageList = object3.getJSONArray("imageList");
				String[] imgs = new String[imageList.length()];
				for (int i1 = 0; i1 < imageList.length(); i1++) {
					imgs[i1] = (String) imageList.get(i1);
				}

				JSONArray array2 = object3.getJSONArray("resourceList");

				List<Entity> resourceList = new ArrayList<Entity>();
				for (int j = 0; j < array2.length(); j++) {
					JSONObject object5 = array2.getJSONObject(j);
					String id = object5.getString("id");
					String name = object5.getString("name");
					String namePY = object5.getString("namePY");
					String type = object5.getString("type");
					String province = object5.getString("province");
					String city = object5.getString("city");
					double lon = object5.getDouble("lon");
					double lat = object5.getDouble("lat");
					
					
					// Distance is measured from the app's stored current position to each
					// resource, so it depends on mLatitude/mLongitude already being set.
					LatLng startPoint = new LatLng(mApplication.mLatitude, mApplication.mLongitude);
					LatLng endPoint = new LatLng(lat, lon);
					float distance = AMapUtils.calculateLineDistance(startPoint, endPoint);
					
					// calculateLineDistance returns metres; dividing by 1000 gives kilometres with
					// two decimals, e.g. 1534.6 becomes "1.53".
					String distancePrice = String.format("%.2f",distance/1000);
					
					EventResourceList resourceList1 = new EventResourceList(id, name, namePY,
							type, province, city, distancePrice);
					resourceList.add(resourceList1);
				}

				// Prices arrive as integers and are integer-divided by 100, dropping any
				// remainder, e.g. 12999 becomes "129".
				EventEntity entity = new EventEntity(imageBase, lineId,
						tcPrice / 100 + "", price / 100 + "", mainTitle,
						subTitle,kts,imgs, resourceList);

				datas.add(entity);
			}

			// Reached only when the whole page parsed, so after a parse error the next load asks
			// for the same page again.
			page++;

			// A full page of 15 suggests more rows may follow, so the load-more footer is shown; a
			// shorter page means the end was reached.
			if (mListView.getFooterViewsCount() == 0 && array.length() >= 15) {
				mListView.addFooterView(mFoodView);
			}

			if (array.length() < 15) {
				mListView.removeFooterView(mFoodView);

			}

			adapter.notifyDataSetChanged();

		} catch (JSONException e) {
			setRefeshOver();
			e.printStackTrace();
		}
	}
	
	public void getEventDetails(String lineId, final String tPrice) {
		
		// The loading dialog is dismissed in both callbacks; if the response fails to parse, no
		// detail screen opens.
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("method", "LineInfo");
		params.put("relatedId", lineId);

		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/tcHdController.do?selectResource&", params,
				new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				dismissLoadingDialog();
				// This reply is XML, unlike the list reply, so ReadXml converts it to JSON before
				// parsing.
				String xml = t.toString();
				ReadXml rxml = new ReadXml();
				rxml.init(xml);
				String json = rxml.getXmlToJson();
				analysisDetaislJson(json,tPrice);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
			}
		});
	}
	
	public void analysisDetaislJson(String json,String tPrice) {
		
		try {
			JSONObject object = new JSONObject(json);
			// All detail fields are read from the LineDetail object; any missing key throws and
			// the detail screen is not started.
			JSONObject detailsJson = object.getJSONObject("LineDetail");
			
			String Adress = detailsJson.getString("Adress");
			String BookContactMobile = detailsJson.getString("BookContactMobile");
			String CityName = detailsJson.getString("CityName");
			String Day = detailsJson.getString("Day");
			String FeeInclude = detailsJson.getString("FeeInclude");
			String HotelGrade = detailsJson.getString("HotelGrade");
			
			
			JSONObject ImageUrlObj = detailsJson.getJSONObject("ImageUrl");
			JSONArray ImageUrlArray = ImageUrlObj.getJSONArray("Image");
			
			String[] imgs = new String[ImageUrlArray.length()];
			for (int i = 0; i < ImageUrlArray.length(); i++) {
					imgs[i] = (String) ImageUrlArray.get(i);
			}
			
			String Lat = detailsJson.getString("Lat");
			String Lon = detailsJson.getString("Lon");
			String LinePackageId = detailsJson.getString("LinePackageId");
			
			String LineProductName = detailsJson.getString("LineProductName");
			String Notice = detailsJson.getString("Notice");
			String Recommendation = detailsJson.getString("Recommendation");
			String RefundRule = detailsJson.getString("RefundRule");
			String RemindAddress = detailsJson.getString("RemindAddress");
			String RouteDes = detailsJson.getString("RouteDes");
			String Usage = detailsJson.getString("Usage");
			String WebAdress = detailsJson.getString("WebAdress");
			
			JSONObject LinePackageInfoObj = detailsJson.getJSONObject("LinePackageInfo");
			JSONArray LinePackageArray = LinePackageInfoObj.getJSONArray("LinePackage");
			
			for (int i = 0; i < LinePackageArray.length(); i++) {
				JSONObject jsonObject = LinePackageArray.getJSONObject(i);
				jsonObject.getString("PackageId");
				jsonObject.getString("PackageName");
			}
			
			LineEventDetilsEntity detilsEntity = new LineEventDetilsEntity(Adress, BookContactMobile,
					CityName, Day, FeeInclude, HotelGrade, Lat, Lon, LinePackageId, LineProductName,
					Notice, Recommendation, RefundRule, RemindAddress, RouteDes, Usage, WebAdress, imgs);
			
			
			// AEventDetails receives the entity under "details" and the list price under "tPrice".
			Bundle bundle = new Bundle();
			bundle.putSerializable("details", detilsEntity);
			bundle.putString("tPrice", tPrice);
			startActivity(AEventDetails.class, bundle);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
}
