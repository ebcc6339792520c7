/*
 * Loads a paged hotel list from a remote XML service and shows it in a pull-to-refresh ListView
 * with a load-more footer. On init, getCity fetches the city list when cityList is empty, matches
 * the application's city name to pick cityId and switch to nearby search, and then issues the
 * first query. Sort tabs, the star popup, search, pull-to-refresh and the footer each reset or
 * advance the shared page, sortType, starRatedId and keyword fields before calling getAllDatas.
 * That method builds the request on a background task, and onPostExecute parses the XML and JSON
 * into HotelItemEntity rows appended to datas for the adapter. Tapping a row fetches that hotel's
 * details and opens AHotelDetails with them.
 */
package com.vellebex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.vellebex.BaseApplication;
import com.vellebex.BaseFragment;
import com.vellebex.R;
import com.vellebex.adapter.HotelListAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.HotelDetailsEntity;
import com.vellebex.entity.HotelDetailsItemEntity;
import com.vellebex.entity.HotelItemEntity;
import com.vellebex.entity.HotelSelectCityEntity;
import com.vellebex.util.Utils;
import com.vellebex.view.MyFoodView;
import com.vellebex.xm.hotel.tool.ReadXml;
import com.vellebex.xm.hotel.tool.RequestTcXml;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AhotelList extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, MyFoodView.onLoadMoreClickListener,
		View.OnClickListener {

	/**
	 * The same list instance is handed to HotelListAdapter, so it is cleared and appended in place
	 * and never reassigned.
	 */
	private List<Entity> datas = new ArrayList<Entity>();
	private HotelListAdapter adapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private MyFoodView mFoodView;
	private ListView mListView;
	// 调用查询酒店列表入口时间成员变量
	public String comeDate;
	/**
	 * comeDate is set in initViews to today as yyyy-MM-dd, and leaveDate comes from Utils.getDate.
	 * Both go with every list request and are passed on to the details screen.
	 */
	public String leaveDate;
	// 列表查询页数
	public int page = 1;
	// 查询排序规则
	private String sortType="5";
	// 城市ID
	public String cityId="53";
	// 搜索关键字
	public String keyword;
	// 查询是否为当前定位城市的周边酒店
	public boolean isLocal=false;
	private View MenuView;
	private View MenuView1;
	private EditText autoEidt;
	private LinearLayout fiterTypeLayout, fiterType1, fiterType2;
	// 排序条件
	private LinearLayout filterCondition1,filterCondition2,filterCondition3,filterCondition4;
	private PopupWindow popup,popup1;
	private CheckBox box1, box2, box3, box4, box5;
	/**
	 * Comma-separated codes built by the star confirm button, for example "4,2", and sent only
	 * when Utils.fomatString accepts the value.
	 */
	private String starRatedId; // 返回查询星级id
	private List<Entity> cityList = new ArrayList<Entity>();
	/**
	 * Bumped by every fresh query. Each task keeps the value it started with and drops its result
	 * if a newer fresh query began since, so a slow old response cannot refill a cleared list.
	 * Load-more tasks do not bump it, so they are dropped too once a fresh query starts.
	 */
	private int queryGeneration = 0;

	public AhotelList(BaseApplication binderApplication, Activity activityBinder,
					  Context contextBinder) {
		super(binderApplication, activityBinder, contextBinder);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.ac_hotel_listview, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Restarts at page 1. The keyword is replaced only when Utils.fomatString accepts the typed
	 * text, otherwise the previous keyword stays in effect.
	 */
	public void seach(View v) {
		page = 1;
		String st = autoEidt.getText().toString();
		if (Utils.fomatString(st)) {
			keyword = st;
		}
		getAllDatas(false);
	}

	@Override
	protected void init() {
		// getCity chains to getCityId, which makes the first list query, so no query is issued
		// directly here.
		page = 1;
		getCity();
	}

	@Override
	protected void initViews() {
		mFoodView = new MyFoodView(mContext);
		mFoodView.setOnLoadMoreClickListener(this);
		// 筛选对话框
		MenuView = mInflater.inflate(R.layout.input_hotel_filter, null);

		// 筛选星级对话框
		MenuView1 = mInflater.inflate(R.layout.input_hotel_filter_star, null);
		// 星级 逛一逛 全部筛选按钮
		fiterTypeLayout = (LinearLayout) findViewById(R.id.fiterTypeLayout);
		fiterType1 = (LinearLayout) findViewById(R.id.fiterType1);
		fiterType2 = (LinearLayout) findViewById(R.id.fiterType2);
		autoEidt = (EditText) findViewById(R.id.autoEidt);
		filterCondition1 = (LinearLayout) MenuView
				.findViewById(R.id.filterCondition1);
		filterCondition2 = (LinearLayout) MenuView
				.findViewById(R.id.filterCondition2);
		filterCondition3 = (LinearLayout) MenuView
				.findViewById(R.id.filterCondition3);
		filterCondition4 = (LinearLayout) MenuView
				.findViewById(R.id.filterCondition4);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1,
				R.color.comm_2, R.color.list_bg, R.color.top_box);
		mListView = (ListView) findViewById(R.id.mListView);
		adapter = new HotelListAdapter(mApplication, mContext, datas);
		// The footer is added before setAdapter because older ListView versions only accept
		// footers added before the adapter is set.
		mListView.addFooterView(mFoodView);
		mListView.setAdapter(adapter);
		comeDate = Utils.dateFormat(new Date(), "yyyy-MM-dd");
		leaveDate = Utils.getDate(new Date());
		Utils.getWeekOfDate(new Date());
	}

	@Override
	protected void initEvents() {
		// 排序条件
		filterCondition1.setOnClickListener(this);
		filterCondition2.setOnClickListener(this);
		filterCondition3.setOnClickListener(this);
		filterCondition4.setOnClickListener(this);
		// 逛一逛 全部筛选按钮
		fiterType1.setOnClickListener(this);
		fiterType2.setOnClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position indexes datas directly, because the list has no header views.
				HotelItemEntity hotel = (HotelItemEntity) datas.get(position);
				hotelDetails(hotel);
			}
		});
	}

	/**
	 * 显示全部筛选对话框
	 */
	private void showWindow() {
		// The popup is created once and reused, while its settings are applied again on every
		// show. Being focusable, touchable outside and having a background drawable lets taps
		// outside close it, and the interceptor also dismisses it on ACTION_OUTSIDE.
		if (popup == null) {
			popup = new PopupWindow(MenuView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popup.dismiss();
					return true;
				}
				return false;
			}
		});
		popup.showAsDropDown(fiterTypeLayout);
		popup.showAtLocation(fiterTypeLayout, Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 显示星级筛选
	 */
	private void showWindow1() {
		// Same lazy create-and-reuse pattern as showWindow, for the star popup built on MenuView1.
		if (popup1 == null) {
			popup1 = new PopupWindow(MenuView1, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Runs on every show, looking the checkboxes up again and reattaching listeners. Their
		// checked states persist because MenuView1 is the same view each time.
		initFilterStarDialog(MenuView1);
		popup1.setFocusable(true);
		popup1.setOutsideTouchable(true);
		popup1.setBackgroundDrawable(new BitmapDrawable());
		popup1.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popup1.dismiss();
					return true;
				}
				return false;
			}
		});
		popup1.showAsDropDown(fiterTypeLayout);
		popup1.showAtLocation(fiterTypeLayout, Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 星级选择
	 * 
	 * @param dialogView
	 */
	public void initFilterStarDialog(View dialogView) {
		// Binds the five star checkboxes to the mutual-exclusion listener and wires the confirm
		// button, which turns the checked boxes into starRatedId and runs a fresh query.
		box1 = (CheckBox) dialogView.findViewById(R.id.checkBox1);
		box2 = (CheckBox) dialogView.findViewById(R.id.checkBox2);
		box3 = (CheckBox) dialogView.findViewById(R.id.checkBox3);
		box4 = (CheckBox) dialogView.findViewById(R.id.checkBox4);
		box5 = (CheckBox) dialogView.findViewById(R.id.checkBox5);
		box1.setOnCheckedChangeListener(onStarChagnListener);
		box2.setOnCheckedChangeListener(onStarChagnListener);
		box3.setOnCheckedChangeListener(onStarChagnListener);
		box4.setOnCheckedChangeListener(onStarChagnListener);
		box5.setOnCheckedChangeListener(onStarChagnListener);
		Button filterStarConfirm = (Button) dialogView
				.findViewById(R.id.filterStarConfirm);
		filterStarConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean b1 = box1.isChecked();
				boolean b2 = box2.isChecked();
				boolean b3 = box3.isChecked();
				boolean b4 = box4.isChecked();
				boolean b5 = box5.isChecked();
				StringBuilder builder = new StringBuilder();
				StringBuilder text = new StringBuilder();
				// box1 means no limit. The listener unchecks the other boxes when it is checked,
				// so builder stays empty and starRatedId ends up empty, which leaves it out of the
				// request.
				if (b1) {
					starRatedId = null;
					text.append("不限");
				}
				// box2 to box5 map to codes 4, 3, 2 and 1. For example, box2 and box4 checked give
				// "4,2,", which the trailing-comma strip below turns into "4,2".
				if (b2) {
					builder.append("4,");
					text.append(box2.getText().toString() + ",");
				}
				if (b3) {
					builder.append("3,");
					text.append(box3.getText().toString() + ",");
				}
				if (b4) {
					builder.append("2,");
					text.append(box4.getText().toString() + ",");
				}
				if (b5) {
					builder.append("1,");
					text.append(box5.getText().toString());
				}
				starRatedId = builder.toString();
				String star = text.toString();
				// Every code is appended with a trailing comma, so the last character is dropped
				// when it is one.
				if (Utils.fomatString(starRatedId)) {
					int x = starRatedId.length();
					if (starRatedId.substring(x - 1, x).equals(",")) {
						starRatedId = starRatedId.substring(0, x - 1);
					}
				}

				if (Utils.fomatString(star)) {
					int x = star.length();
					if (star.subSequence(x - 1, x).equals(",")) {
						star.substring(0, x - 1);
					}
				}
				// A new star filter restarts from the first page. getAllDatas(false) clears the
				// rows and closes nothing itself, so the popup is dismissed here.
				page = 1;
				getAllDatas(false);
				if (popup1 != null && popup1.isShowing()) {
					popup1.dismiss();
				}
			}
		});

	}
	
	/**
	 * 下拉刷新时候  会调用这个方法
	 */
	@Override
	public void onRefresh() {

		// Pull-to-refresh clears the search keyword but keeps the sort, star and city choices.
		// When offline it only stops the spinner.
		if (networkCheck.getNetworkState()) {
			keyword = "";
			page = 1;
			getAllDatas(false);
		} else {
			showCustomToast("网络异常");
			setRefeshOver();
		}
	}

	public void setRefreshing() {
		// Pull is disabled while loading so a second swipe cannot start an overlapping refresh.
		// setRefeshOver turns it back on.
		mSwipeRefreshLayout.setRefreshing(true);
		mSwipeRefreshLayout.setEnabled(false);
	}

	public void setRefeshOver() {
		// Calls loadOver(false) on the footer, stops the spinner and re-enables pull.
		mFoodView.loadOver(false);
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
	}

	/**
	 * isLoadMost false means a new query: the generation is bumped and the rows are cleared and
	 * redrawn at once. true appends the next page to the rows already shown. The adapter check
	 * covers calls made before initViews has created it.
	 */
	public void getAllDatas(final boolean isLoadMost) {
		if (!isLoadMost) {
			queryGeneration++;
			datas.clear();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
		final int generation = queryGeneration;
		// 异步调用后台 接口，得到数据 xml字符串
		putAsyncTask(new AsyncTask<Void, Void, String>() {
			protected void onPreExecute() {
				super.onPreExecute();
				// 显示下拉刷新小球
				setRefreshing();
			};

			@Override
			protected String doInBackground(Void... params) {
				RequestTcXml bx = new RequestTcXml();
				Map map = new HashMap();
				// 城市ID
				map.put("cityId", cityId);
				// 到店日期
				map.put("comeDate", comeDate);
				// 离店日期
				map.put("leaveDate", leaveDate);
				map.put("ifPDB", "0");
				// 每页查询数量
				map.put("pageSize", "15");
				// 页号 默认是1
				map.put("page", page + "");
				// 星级ID，多个用","分隔
				if (Utils.fomatString(starRatedId))
					map.put("starRatedId", starRatedId);
				// 定位到当前城市时按周边查询
				if (isLocal) {
					// 搜索半径(单位米)
					// 5000 米
					map.put("radius", "5000");
					// 纬度
					map.put("latitude", mApplication.mLatitude
							+ "");
					// 经度
					map.put("longitude", mApplication.mLongitude
							+ "");
					// 查询排序规则
					map.put("sortType", sortType);
				}else{
					if(!sortType.equals("5")){
						map.put("sortType", sortType);
					}
				}

				if (Utils.fomatString(keyword)) {
					// 搜索关键字
					map.put("keyword", keyword);
					// 搜索域（hotelName:名称;address:地址;chainName:品牌;starRatedName:星级）
					// 可以多个，用","分隔
					map.put("searchFields",
							"hotelName,address,chainName,starRatedName");
				}

				map.put("clientIp", Utils.getLocalIpAddress());
				// Returns the raw XML text of the GetHotelList call, which onPostExecute parses on
				// the UI thread.
				return bx.getMethodXml("GetHotelList", map);
			}

			protected void onPostExecute(String result) {
				// A stale result also skips setRefeshOver, leaving the spinner to the newer task.
				if (generation != queryGeneration)
					return;
				setRefeshOver();
				String xml = result;
				// On an empty result the spinner stops but nothing else changes, and page is not
				// advanced.
				if (Utils.fomatString(xml)) {
					ReadXml readXml = new ReadXml();
					readXml.init(xml);
					String rspCode = readXml.getElement("rspCode").getText();
					String rspDesc = readXml.getElement("rspDesc").getText();
					// Only rspCode "0000" is treated as success. page is bumped before parsing, so
					// a parse error still moves on to the next page, while any other code just
					// shows rspDesc as a toast.
					if (rspCode.equals("0000")) {
						page++;
						try {
							// 解析json
							analysisDatas(readXml);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Utils.showShortToast(mContext, rspDesc);
					}
				}
			};
		});
	}

	/**
	 * Reads the hotelList JSON from the XML. "hotel" comes back as a single object or as an array,
	 * and a missing key makes get throw, which the caller catches and prints.
	 */
	public void analysisDatas(ReadXml readXml) throws Exception {
		String json = readXml.getElementJson("hotelList");
		JSONObject object = new JSONObject(json);
		JSONObject object2 = object.getJSONObject("hotelList");
		String imageBaseUrl = object2.getString("imageBaseUrl");
		Object hotelObj="";
		
		hotelObj = object2.get("hotel");
		
		// A single object is one row, fewer than a full page, so the footer is removed.
		if (hotelObj instanceof JSONObject) {
			JSONObject jsonObject = object2.getJSONObject("hotel");
			analysis(imageBaseUrl, jsonObject);
			mListView.removeFooterView(mFoodView);
			adapter.notifyDataSetChanged();
		} else if (hotelObj instanceof JSONArray) {
			JSONArray list = object2.getJSONArray("hotel");
			for (int i = 0; i < list.length(); i++) {
				JSONObject jsonObject = list.getJSONObject(i);
				analysis(imageBaseUrl, jsonObject);
			}
			// A full page (15 rows or more) keeps the footer or adds it back, and a short page
			// removes it. For example, 15 rows keep load-more and 9 rows hide it.
			if (mListView.getFooterViewsCount() == 0 && list.length() >= 15)
				mListView.addFooterView(mFoodView);

			if (list.length() < 15)
				mListView.removeFooterView(mFoodView);

			adapter.notifyDataSetChanged();

		} 

	}

	/**
	 * Builds one HotelItemEntity and appends it to datas. Missing keys make get throw, except
	 * oneWord, which defaults to "". toString keeps numeric JSON values as text.
	 */
	public void analysis(String imageBaseUrl, JSONObject jsonObject)
			throws Exception {
		String hotelId = jsonObject.get("hotelId").toString();
		String hotelName = jsonObject.get("hotelName").toString();
		JSONObject starRated = jsonObject.getJSONObject("starRated");
		String starRatedName = starRated.get("starRatedName").toString();
		String address = jsonObject.get("address").toString();
		String img = jsonObject.get("img").toString();
		String recmdLevel = jsonObject.get("recmdLevel").toString();
		String lowestPrice = jsonObject.get("lowestPrice").toString(); 
		String oneWord = "";
		if(jsonObject.has("oneWord")){
			oneWord = jsonObject.get("oneWord").toString();
		}
		
		String longitude = jsonObject.get("longitude").toString();
		String latitude = jsonObject.get("latitude").toString();
		
		// 计算距离
		String distance=null;
		// Distance is computed only when both coordinates pass Utils.fomatString and neither is
		// exactly "0". It is measured from the application's current location even when not in
		// nearby mode.
		if(Utils.fomatString(longitude)&&Utils.fomatString(latitude)){
			if(!latitude.equals("0")&&!longitude.equals("0")){
				try {
					LatLng start = new LatLng(mApplication.mLatitude, mApplication.mLongitude);
					double lat = Double.parseDouble(latitude);
					double lng = Double.parseDouble(longitude);
					LatLng end = new LatLng(lat, lng);
					// calculateLineDistance returns metres, which are shown in kilometres with two
					// decimals. For example, 2345.6 m becomes "2.35". A parse failure leaves
					// distance null.
					float d = AMapUtils.calculateLineDistance(start, end);
					distance =String.format("%.2f",d/1000);
				} catch (Exception e) {
				}
			}
		}
		
		HotelItemEntity itemEntity = new HotelItemEntity(hotelId, hotelName,
				starRatedName, address, img, lowestPrice,oneWord, recmdLevel, distance,
				imageBaseUrl,longitude,latitude);
		datas.add(itemEntity);
	}

	/**
	 * 
	 * 酒店详情
	 */
	public void hotelDetails(final HotelItemEntity hotel) {
		// Shows the loading dialog and calls GetHotelDetail for this hotelId. On "0000" it builds
		// a HotelDetailsEntity and starts AHotelDetails with the list row, the details and both
		// dates. Any other code shows rspDesc as a toast.
		final String hotelid = hotel.getHotelId();
		// 异步调用后台 接口，得到数据 xml字符串
		putAsyncTask(new AsyncTask<Void, Void, String>() {
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadingDialog();
			};

			@Override
			protected String doInBackground(Void... params) {
				RequestTcXml bx = new RequestTcXml();
				Map map = new HashMap();
				map.put("hotelId", hotelid);
				return bx.getMethodXml("GetHotelDetail", map);
			}

			protected void onPostExecute(String result) {
				dismissLoadingDialog();
				String xml = result;
				ReadXml readXml = new ReadXml();
				readXml.init(xml);
				String rspCode = readXml.getElement("rspCode").getText();
				String rspDesc = readXml.getElement("rspDesc").getText();
				if (rspCode.equals("0000")) {
					Map m = readXml.getElementMap("hotelInfo");
					Map hotelInfo = (Map) m.get("hotelInfo");
					Object est2=hotelInfo.get("est2List");
					
					List<Entity> estList = new ArrayList<Entity>();
					
					// est2List is read only when it parsed as a map, whose "est" entry is taken as
					// a list of maps with id, name and type. Otherwise, including when it is
					// absent, estList stays empty.
					if (est2 instanceof Map) {
						Map est2List = (Map) hotelInfo.get("est2List");
						List list = (List) est2List.get("est");
						for (int i = 0; i < list.size(); i++) {
							Map est = (Map) list.get(i);
							String id = est.get("id").toString();
							String name = est.get("name").toString();
							String type = est.get("type").toString();
							HotelDetailsItemEntity itemEntity = new HotelDetailsItemEntity(
									id, name, type);
							estList.add(itemEntity);
						}
					}
					
					String creditCard = hotelInfo.get("creditCard").toString();
					String hotelName = hotelInfo.get("hotelName").toString();
					String hotelId = hotelInfo.get("hotelId").toString();
					String address = hotelInfo.get("address").toString();
					String remark = hotelInfo.get("remark").toString();
					String facility = hotelInfo.get("facility").toString();
					String intro = hotelInfo.get("intro").toString();
					String nearby = hotelInfo.get("nearby").toString();
					String openingDate = hotelInfo.get("openingDate")
							.toString();
					String decoDate = hotelInfo.get("decoDate").toString();

					HotelDetailsEntity detailsEntity = new HotelDetailsEntity(
							estList, address, facility, intro, nearby,
							openingDate, decoDate, creditCard, hotelName,
							hotelId, remark);
					Intent intent = new Intent(mContext, AHotelDetails.class);
					intent.putExtra("hotel", hotel);
					intent.putExtra("details", detailsEntity);
					intent.putExtra("comeDate", comeDate);
					intent.putExtra("leaveDate", leaveDate);
					startActivity(intent);
				} else {
					Utils.showShortToast(mContext, rspDesc);
				}
			};
		});
	}
	/**
	 * 加载更多
	 */
	@Override
	public void LoadMore() {
		// Appends the next page without clearing the rows or bumping the generation.
		getAllDatas(true);
	}

	public void setTextTitleColor(View v) {
		// Expects each sort tab to be a LinearLayout whose child 0 is the title TextView and child
		// 1 is the underline view.
		LinearLayout line = (LinearLayout) v;
		TextView textView = (TextView) line.getChildAt(0);
		textView.setTextColor(getResources().getColor(R.color.title_text));
	}

	public void setLineTitleColor(View v) {
		LinearLayout line = (LinearLayout) v;
		View textView = line.getChildAt(1);
		// The selected tab's underline is thickened to 3 px and given the title colour.
		// setLineNonColor puts it back to 1 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 3);
		textView.setLayoutParams(params);
		textView.setBackgroundColor(getResources().getColor(R.color.title_text));
	}

	public void setTextNonColor() {
		// Resets the titles of all four sort tabs. onClick calls this before highlighting the
		// clicked tab, so only one tab stays highlighted.
		TextView textView1 = (TextView) filterCondition1.getChildAt(0);
		textView1
				.setTextColor(getResources().getColor(R.color.default_text_color));
		TextView textView2 = (TextView) filterCondition2.getChildAt(0);
		textView2
				.setTextColor(getResources().getColor(R.color.default_text_color));
		TextView textView3 = (TextView) filterCondition3.getChildAt(0);
		textView3
				.setTextColor(getResources().getColor(R.color.default_text_color));
		TextView textView4 = (TextView) filterCondition4.getChildAt(0);
		textView4
				.setTextColor(getResources().getColor(R.color.default_text_color));

	}

	public void setLineNonColor() {
		View textView1 = filterCondition1.getChildAt(1);
		textView1
				.setBackgroundColor(getResources().getColor(R.color.default_line1));
		View textView2 = filterCondition2.getChildAt(1);
		textView2
				.setBackgroundColor(getResources().getColor(R.color.default_line1));
		View textView3 = filterCondition3.getChildAt(1);
		textView3
				.setBackgroundColor(getResources().getColor(R.color.default_line1));
		View textView4 = filterCondition4.getChildAt(1);
		textView4
				.setBackgroundColor(getResources().getColor(R.color.default_line1));

		// A single 1 px params object is applied to all four underlines.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		textView1.setLayoutParams(params);
		textView2.setLayoutParams(params);
		textView3.setLayoutParams(params);
		textView4.setLayoutParams(params);

	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		// Any click first closes the full filter popup if it is showing, so picking a sort tab
		// inside it also closes it.
		if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
		}
		switch (v.getId()) {
		case R.id.fiterType1:
			showWindow1();
			break;
		case R.id.fiterType2:
			showWindow();
			break;
		case R.id.filterCondition1:
			// Each tab sets the sortType sent to the service and restarts at page 1. "5" here is
			// also the value omitted from requests outside nearby mode.
			sortType="5";
			page = 1;
			setTextNonColor();
			setLineNonColor();
			setTextTitleColor(v);
			setLineTitleColor(v);
			getAllDatas(false);
			break;
		case R.id.filterCondition2:
			sortType="3";
			page = 1;
			setTextNonColor();
			setLineNonColor();
			setTextTitleColor(v);
			setLineTitleColor(v);
			getAllDatas(false);
			break;
		case R.id.filterCondition3:
			sortType="2";
			page = 1;
			setTextNonColor();
			setLineNonColor();
			setTextTitleColor(v);
			setLineTitleColor(v);
			getAllDatas(false);
			break;
		case R.id.filterCondition4:
			sortType="1";
			page = 1;
			setTextNonColor();
			setLineNonColor();
			setTextTitleColor(v);
			setLineTitleColor(v);
			getAllDatas(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 星级筛选对应选项选择事件
	 */
	CompoundButton.OnCheckedChangeListener onStarChagnListener = new CompoundButton.OnCheckedChangeListener() {
		/**
		 * isChecked true 选中 反正 不选
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			// Keeps "no limit" (box1) exclusive: checking it unchecks the others, and checking any
			// other box unchecks it. Unchecks fire this listener with isChecked false and are
			// ignored, so there is no recursion.
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.checkBox1:
					box2.setChecked(false);
					box3.setChecked(false);
					box4.setChecked(false);
					box5.setChecked(false);
					break;
				default:
					box1.setChecked(false);
					break;
				}
			}
		}
	};

	public void getCity() {
		// The city list is fetched only while cityList is empty. onSuccess stores it on the
		// application and continues to getCityId. onFailure only closes the dialog, so no list
		// query is made and the next init tries again.
		if (cityList.isEmpty()) {
			Utils.showLoadingDialog(mContext);
			FinalHttp http = new FinalHttp();
			http.post("http://203.0.113.10:9000/driving/hotelCity.json",
					new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							Utils.dismissLoadingDialog();
							String json = t.toString();
							cityList = resolveHotelSelectCity(json);
							mApplication.cityDatas = cityList;
							getCityId();
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Utils.dismissLoadingDialog();
						}
					});
		} else {
			getCityId();
		}

	}

	/**
	 * Scans every non-root city and picks one whose name is contained in the application's city
	 * string, for example a longer city string containing a shorter listed name. A later match
	 * overwrites an earlier one. With no match, cityId and isLocal keep their current values. The
	 * list query runs either way.
	 */
	public void getCityId() {
		if(cityList!=null&&!cityList.isEmpty()){
			for (int i = 0; i < cityList.size(); i++) {
				HotelSelectCityEntity cityEntity = (HotelSelectCityEntity) cityList.get(i);
				String name = cityEntity.getName();
				if (!cityEntity.isRoot()) {
					if (mApplication.city.contains(name)) {
						// 获取id
						cityId = cityEntity.getId();
						isLocal=true;
					}
				}
			}
		}
		getAllDatas(false);
	}
	
	
	/**
	 * Flattens each province's cityList into one list of HotelSelectCityEntity. Null json gives an
	 * empty list, and a JSON error partway through returns the cities parsed so far.
	 */
	public static List<Entity> resolveHotelSelectCity(String json) {
		List<Entity> list = new ArrayList<Entity>();
		JSONArray provinceList = null;
		try {
			if(json != null) {
				provinceList = new JSONObject(json).getJSONArray("provinceList");
				for(int j = 0; j < provinceList.length(); j++) {
					JSONObject jsonobj = provinceList.getJSONObject(j);
					JSONArray cityList = jsonobj.getJSONArray("cityList");
					for(int i = 0;i < cityList.length(); i++) {
						JSONObject citys = cityList.getJSONObject(i); 
						String enName = citys.getString("enName");
						String id = citys.getString("id");
						String name = citys.getString("name");
						String prefixLetter = citys.getString("prefixLetter");
						HotelSelectCityEntity cityEntity = new HotelSelectCityEntity(enName, id, name, prefixLetter, false, false);
						list.add(cityEntity);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
}
