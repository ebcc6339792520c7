/*
 * Shows a hotel's introduction screen from the serialized details entity passed in the launching
 * intent: name, address and intro text, opening and renovation years, an optional credit card row
 * and a grid of facility icons. It then runs a background request for the same hotel id and fills
 * a list with traffic info. Both setDatas and the traffic callback append to the adapter-backed
 * lists datas and Tdatas and then notify their adapters, so views and adapters must be bound
 * first. The traffic reply is XML whose status code decides between parsing an embedded JSON block
 * and toasting the server's description.
 */
package com.vellebex.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.IntroductionAdapter;
import com.vellebex.adapter.TrafficAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.HotelDetailsEntity;
import com.vellebex.entity.HotelDetailsItemEntity;
import com.vellebex.entity.IntroduceService;
import com.vellebex.entity.TrafficInfo;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyGridView;
import com.vellebex.view.MyListView;
import com.vellebex.xm.hotel.tool.ReadXml;
import com.vellebex.xm.hotel.tool.RequestTcXml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店介绍
 */
public class AHotelDetailsIntroduce extends BaseActivity {

	private MyActionBar myTitleBar;
	private MyGridView myGridView;
	private TextView introduceInfo;
	private TextView introduceCard;
	private TextView introduceDate;
	private LinearLayout cardLayout;
	private HotelDetailsEntity detailsEntity;
	private IntroductionAdapter adapter;
	private TrafficAdapter tAdapter;
	private String hotelid;
	/**
	 * Backing list shared with IntroductionAdapter; setDatas appends to this same instance, so the
	 * adapter sees the new items after notifyDataSetChanged.
	 */
	private List<Entity> datas = new ArrayList<Entity>();
	/**
	 * Backing list for TrafficAdapter, filled only by ResolveJson.
	 */
	private List<Entity> Tdatas = new ArrayList<Entity>();
	private MyListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_hotel_details_introduce);
		mApplication.registerActivityList.add(this);
		// The "details" extra is dereferenced at once for the hotel id, so the launching intent
		// must always carry it.
		detailsEntity = (HotelDetailsEntity) getIntent().getSerializableExtra("details");
		hotelid = detailsEntity.getHotelId();
		// Views and adapters come before setDatas and the traffic request because both write into
		// the adapter lists.
		initViews();
		initEvents();
		setDatas();
		hotelTrafficInfo();

	}

	@Override
	protected void initViews() {
		mListView = (MyListView) findViewById(R.id.mListView);
		myGridView = (MyGridView) findViewById(R.id.myGridView);
		myTitleBar = (MyActionBar) findViewById(R.id.myActionBar);
		myTitleBar.setTitle("酒店简介");
		introduceInfo = (TextView) findViewById(R.id.introduceInfo);
		introduceCard = (TextView) findViewById(R.id.introduceCard);
		introduceDate = (TextView) findViewById(R.id.introduceDate);
		cardLayout = (LinearLayout) findViewById(R.id.cardLayout);
		adapter = new IntroductionAdapter(mApplication, this, datas);
		myGridView.setAdapter(adapter);
		tAdapter = new TrafficAdapter(mApplication, this, Tdatas);
		mListView.setAdapter(tAdapter);
	}

	public void setDatas() {
		if (detailsEntity != null) {
			String info = detailsEntity.getIntro();
			detailsEntity.getFacility();
			String ads = detailsEntity.getAddress();
			String name = detailsEntity.getHotelName();
			String card = detailsEntity.getCreditCard();
			detailsEntity.getRemark();
			String open = detailsEntity.getOpeningDate();
			String deco = detailsEntity.getDecoDate();
			// Both values are concatenated as they are, so a null date prints as the text "null".
			introduceDate.setText(open + "年开业" + deco + "年装修");
			// When Utils.fomatString returns false the whole card row is hidden rather than shown
			// empty.
			if (Utils.fomatString(card)) {
				introduceCard.setText(card);
			} else {
				cardLayout.setVisibility(View.GONE);
			}
			introduceInfo.setText("名称：" + name + "\n\n" + "地址：" + ads + "\n\n" + "简介：" + info);
			// Each item is cast to HotelDetailsItemEntity, so the list must hold only that type
			// and must not be null.
			List<Entity> list = detailsEntity.getEstList();

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(32, 32);
			layoutParams.setMargins(5, 5, 5, 5);
			
			// 按设施编号映射图标
			for (int i = 0; i < list.size(); i++) {
				HotelDetailsItemEntity itemEntity = (HotelDetailsItemEntity) list.get(i);
				String id = itemEntity.getId();
				String iName = itemEntity.getName();

				// Only six fixed facility ids get an icon. For example, an item with id "392"
				// becomes an IntroduceService with icon name icon_hotel_parking and the item's own
				// name, while any other id is skipped.
				if (id.equals("1532")) {
					IntroduceService introduceService = new IntroduceService("icon_hotel_wifi", iName);
					datas.add(introduceService);
				} else if (id.equals("392")) {
					IntroduceService introduceService = new IntroduceService("icon_hotel_parking", iName);
					datas.add(introduceService);
				} else if (id.equals("1445")) {
					IntroduceService introduceService = new IntroduceService("icon_hotel_restaraunt", iName);
					datas.add(introduceService);
				} else if (id.equals("386")) {
					IntroduceService introduceService = new IntroduceService("icon_hotel_meetingroom", iName);
					datas.add(introduceService);
				} else if (id.equals("1233")) {
					IntroduceService introduceService = new IntroduceService("icon_hotel_stairs", iName);
					datas.add(introduceService);
				} else if (id.equals("1344")) {
					IntroduceService introduceService = new IntroduceService("icon_hotel_bathroom", iName);
					datas.add(introduceService);
				}

			}
			// Notified once after the loop, so the grid redraws a single time.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initEvents() {
		myTitleBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {

			@Override
			public void onBreak() {
				finish();
			}
		});
	}

	// 获取交通方式
	public void hotelTrafficInfo() {
		putAsyncTask(new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadingDialog();
			}

			@Override
			protected String doInBackground(Void... params) {
				// Runs off the UI thread: calls the remote GetHotelTrafficInfo method with hotelId
				// as its only parameter and returns the raw XML text.
				RequestTcXml request = new RequestTcXml();
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("hotelId", hotelid);
				String result = request.getMethodXml("GetHotelTrafficInfo", paramsMap);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// Closed first so the dialog goes away on both the success and the error path.
				dismissLoadingDialog();
				String xml = result;
				ReadXml readXml = new ReadXml();
				readXml.init(xml);
				String rspCode = readXml.getElement("rspCode").getText();
				String rspDesc = readXml.getElement("rspDesc").getText();
				// Only "0000" is taken as success; any other code shows rspDesc as a short toast
				// and leaves the traffic list empty.
				if (rspCode.equals("0000")) {
					String json = readXml.getElementJson("trafficInfoList");
					ResolveJson(json);
				} else {
					showShortToast(rspDesc);
				}
			}
		});
	}

	/**
	 * 将返回的json转成实体
	 * 
	 * @param jsonStr
	 */
	public void ResolveJson(String jsonStr) {
		try {
			// Expected shape is an object with trafficInfoList holding a trafficInfo array; each
			// array entry, in order, becomes one TrafficInfo built from arrivalWay, distance,
			// locationName and startLocation.
			JSONObject object = new JSONObject(jsonStr);
			JSONObject item = object.getJSONObject("trafficInfoList");
			JSONArray items = item.getJSONArray("trafficInfo");
			for (int i = 0; i < items.length(); i++) {
				JSONObject Object = items.getJSONObject(i);
				String arrivalWay = Object.getString("arrivalWay");
				String distance = Object.getString("distance");
				String locationName = Object.getString("locationName");
				String startLocation = Object.getString("startLocation");
				TrafficInfo info = new TrafficInfo(arrivalWay, distance, locationName, startLocation);
				Tdatas.add(info);
			}
			tAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
