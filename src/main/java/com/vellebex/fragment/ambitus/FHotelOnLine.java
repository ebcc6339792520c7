/*
 * Runs a hotel-booking search form and hands matching results to a list screen. The form collects
 * a city, stay dates, star ratings, a keyword and a "near me" flag. On start it loads a city list
 * from JSON once and matches it against the application's current city name to pick cityId. The
 * search builds a GetHotelList XML request in an AsyncTask. A "0000" response code opens
 * AhotelList with the raw XML and the query values, and any other code shows the response
 * description. Star choice and date choice each use a bottom dialog. onClick serves as the
 * listener both for the form rows and for the date picker's buttons.
 */
package com.vellebex.fragment.ambitus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseFragment;
import com.vellebex.R;
import com.vellebex.activity.AHotelSelectCity;
import com.vellebex.activity.AhotelList;
import com.vellebex.entity.Entity;
import com.vellebex.entity.HotelSelectCityEntity;
import com.vellebex.util.Utils;
import com.vellebex.view.TimePickerView;
import com.vellebex.xm.hotel.tool.ReadXml;
import com.vellebex.xm.hotel.tool.RequestTcXml;

import java.text.ParseException;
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

/**
 * @ 酒店订房
 *
 */
public class FHotelOnLine extends BaseFragment implements View.OnClickListener{

	private EditText keyWord;
	private LinearLayout getStar;
	private LinearLayout LiveIn;
	private LinearLayout LiveOut;
	
	private TextView LiveInDate;
	private TextView LiveOutDate;
	private Button seach;
	private TextView hotelStar;
	
	private String liveInSt;
	private String liveOutSt;
	/**
	 * Sent as the city of the search; overwritten only when getCityId finds a matching city name.
	 */
	public String cityId = "53";
	private String starRatedId;
	/**
	 * Remembers which row, check-in or check-out, opened the date picker, so the confirm button
	 * knows which date to set.
	 */
	private int Vid;
	
	protected Dialog timeDialog;
	protected TimePickerView pickerView ;	
	private CheckBox box1,box2,box3,box4,box5;
	private LinearLayout hoteSelctCity;
	// 是否搜索附近的酒店
	public boolean isLocal = true; 
	public TextView selectLocation;
	private TextView hotelGetLocation;
	private Animation mTipsAnimation;
	
	
	public FHotelOnLine(BaseApplication application, Activity mActivity,Context mContext) {
		super(application, mActivity, mContext);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.ac_hotel, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		seach = (Button) findViewById(R.id.seach);
		hotelStar = (TextView) findViewById(R.id.hotelStar);
		keyWord = (EditText) findViewById(R.id.keyWord);
		getStar = (LinearLayout) findViewById(R.id.getStar);
		LiveIn = (LinearLayout) findViewById(R.id.LiveIn);
		LiveOut = (LinearLayout) findViewById(R.id.LiveOut);
		hoteSelctCity = (LinearLayout) findViewById(R.id.hoteSelctCity);
		LiveInDate = (TextView) findViewById(R.id.LiveInDate);
		LiveOutDate = (TextView) findViewById(R.id.LiveOutDate);
		
		selectLocation = (TextView) findViewById(R.id.selectLocation);
		mTipsAnimation = AnimationUtils.loadAnimation(mContext, R.anim.connection); 
		hotelGetLocation = (TextView) findViewById(R.id.hotelGetLocation);
		hotelGetLocation.setAnimation(mTipsAnimation); 
		
		 liveInSt =  Utils.dateFormat(new Date(), "yyyy-MM-dd");
		 // The check-out string is derived from today by Utils.getDate, but only the check-in
		 // label is filled here.
		 liveOutSt =  Utils.getDate(new Date());
		 String week = Utils.getWeekOfDate(new Date());
		 LiveInDate.setText(liveInSt+"（"+week+"）");
	}
	
	@Override
	protected void initEvents() {
		
		hotelGetLocation.setOnClickListener(this);
		getStar.setOnClickListener(this);
		LiveIn.setOnClickListener(this);
		LiveOut.setOnClickListener(this);
		hoteSelctCity.setOnClickListener(this);
		seach.setOnClickListener(this);
	}

	@Override
	protected void init() {
		getCity();
	}
	
	/**
	 * @ 搜索数据
	 * @return void
	 */
	public void goSeach() {
		// The loading dialog is shown before the request and dismissed in onPostExecute on the UI
		// thread, so it closes whether or not the response code succeeds.
		putAsyncTask(new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Utils.showLoadingDialog(mContext);	
			}
			
			@Override
			protected String doInBackground(Void... params) {

				RequestTcXml bx = new RequestTcXml();
				Map<String, String> map = new HashMap<String, String>();
				map.put("cityId", cityId);
				map.put("comeDate", liveInSt);
				map.put("leaveDate", liveOutSt);
				String key = keyWord.getText().toString();
				// Star and keyword filters are added only when Utils.fomatString accepts them; the
				// keyword also names the fields it is matched against.
				if (Utils.fomatString(starRatedId))
					map.put("starRatedId", starRatedId);
				if (Utils.fomatString(key)) {
					map.put("keyword", key);
					map.put("searchFields", "hotelName,address,nearby,chainName,starRatedName");
				}
				// 在指定半径范围之内的酒店
				if (isLocal) {   
					// Nearby mode adds a 5000 radius centred on the application's latitude and
					// longitude, with a fixed sort type.
					map.put("radius", "5000");
					map.put("latitude", ""+mApplication.mLatitude);
					map.put("longitude", ""+mApplication.mLongitude);
					map.put("sortType", "5");
				}
				map.put("pageSize", "15");
				map.put("clientIp", Utils.getLocalIpAddress());
				String Xml = bx.getMethodXml("GetHotelList", map);
				return Xml;
			}

			@Override
			protected void onPostExecute(String result) {
				Utils.dismissLoadingDialog();
				String xml = result;
				ReadXml readXml = new ReadXml();
				readXml.init(xml);
				// Each element is read in its own try, so a missing rspCode or rspDesc leaves just
				// that value null. A null code falls through to the toast branch.
				String rspCode = null;
				try {
					rspCode = readXml.getElement("rspCode").getText();
				}catch (Exception e) {
					e.printStackTrace();
				}
				String rspDesc = null;
				try {
					rspDesc = readXml.getElement("rspDesc").getText();
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				if ("0000".equals(rspCode)) {
					Intent intent = new Intent(mContext, AhotelList.class);
					intent.putExtra("xml", xml);
					intent.putExtra("comeDate", liveInSt);
					intent.putExtra("leaveDate", liveOutSt);
					intent.putExtra("cityId", cityId);
					intent.putExtra("isLocal", isLocal);
					intent.putExtra("keyword", keyWord.getText().toString());
					startActivity(intent);
				}else {
					Utils.showShortToast(mContext, rspDesc);
				}
				
			}
		});
	
	}
	
	/**
	 * Makes the first box ("no limit") exclusive: checking it clears boxes 2 to 5, and checking
	 * any of those clears box 1. Unchecking causes no change.
	 */
	CompoundButton.OnCheckedChangeListener onStarChagnListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.checkBox1: box2.setChecked(false);
									 box3.setChecked(false);
									 box4.setChecked(false);
									 box5.setChecked(false);
						break;
					case R.id.checkBox2:
					case R.id.checkBox3:
					case R.id.checkBox4:
					case R.id.checkBox5:
						box1.setChecked(false);
						break;
				}
			}
		}
	};
	
	private Dialog dialog;
    /**
     * Binds the star checkboxes of a freshly inflated dialog. The confirm button turns them into
     * starRatedId and the label shown in hotelStar.
     */
    public void initFilterStarDialog(View dialogView) {
		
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
		
		Button filterStarConfirm = (Button) dialogView.findViewById(R.id.filterStarConfirm);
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
				if (b1 == true) {
					starRatedId = null;
					text.append("不限");
				}
				// Boxes 2 to 5 map to the ids 4, 3, 2 and 1. For example, boxes 2 and 4 build
				// "4,2," and the label "<box2 text>,<box4 text>,".
				if (b2 == true) {
					builder.append("4,");
					text.append(box2.getText().toString()+",");
				}
				if (b3 == true) {
					builder.append("3,");
					text.append(box3.getText().toString()+",");
				}
				if (b4 == true) {
					builder.append("2,");
					text.append(box4.getText().toString()+",");
				}
				if (b5 == true) {
					builder.append("1,");
					text.append(box5.getText().toString());
				}
				
				// This assignment replaces the null set for "no limit"; box 1 excludes the others,
				// so the builder is empty in that case.
				starRatedId  = builder.toString();
				String star = text.toString();
				// Strips one trailing comma, turning "4,2," into "4,2". The label gets the same
				// trim because box 5 adds its text without a comma.
				if (Utils.fomatString(starRatedId)) {
					int x = starRatedId.length();
					if (starRatedId.substring(x-1, x).equals(","))
						starRatedId = starRatedId.substring(0, x-1);
				}
				
				if (Utils.fomatString(star)) {
					int x = star.length();
					if (star.subSequence(x-1, x).equals(","))
						star = star.substring(0, x-1);
				}
				
				hotelStar.setText(star);
				if (dialog!=null && dialog.isShowing())
					dialog.dismiss();
			}
		});
	}
	
	/**
	 * 弹出底部的日期选择对话框
	 */
	public void showDialog() {
		// The picker is built with this fragment, so its timeCancel and timeConfirm buttons arrive
		// in onClick below; years are limited to 2015 to 2115.
		pickerView = new TimePickerView(mContext,mActivity, this, true, false,true);
		pickerView.setStarAndEnd(2015, 2115);
		 timeDialog = Utils.getMenuDialog(mActivity, pickerView.getView());
		timeDialog.show();
	}
	
	/**
	 * Filled once from the server. getCity fetches again only while the list is empty, for example
	 * after a failed request.
	 */
	private List<Entity> cityList = new ArrayList<Entity>();
	
	/**
	 * @ 获取城市列表
	 * @return void
	 */
	public void getCity() {
		// On success the parsed list is stored and getCityId runs. On failure only the loading
		// dialog closes, and cityId keeps its current value.
		if (cityList.isEmpty()) {
			Utils.showLoadingDialog(mContext);
			FinalHttp http = new FinalHttp();
			http.post("http://203.0.113.1:9000/driving/hotelCity.json", new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					Utils.dismissLoadingDialog();
					String json = t.toString();
					cityList = resolveHotelSelectCity(json);
					getCityId();
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Utils.dismissLoadingDialog();
				}
			});
		}else {
			getCityId();
		}
	}
	
	/**
	 * @ 点击
	 * @return void
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id .hoteSelctCity:
			Intent intent = new Intent(mContext, AHotelSelectCity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id .seach:
			goSeach();
			break;
		case R.id.getStar:
			View MenuView1 = mInflater.inflate(R.layout.input_hotel_filter_star, null);
			dialog = Utils.getMenuDialog(mActivity,MenuView1);
			initFilterStarDialog(MenuView1);
			dialog.show();
			break;
		case R.id.hotelGetLocation:
			isLocal = true;
			selectLocation.setText("我附近的酒店");
			getCityId();
			break;
		case R.id.timeCancel:
			timeDialog.dismiss();
			break;
			
		case R.id.timeConfirm:
			timeDialog.dismiss();
			// The wheel time is parsed and then reformatted so both date strings keep the
			// yyyy-MM-dd form. A ParseException leaves both dates unchanged.
			try {
				Date date = Utils.dateFormat(pickerView.wheelMain.getTime() , "yyyy-MM-dd");
				String da = Utils.dateFormat(date, "yyyy-MM-dd");
				String week = Utils.getWeekOfDate(date);
				switch (Vid) {
				case R.id.LiveIn:
					// Choosing check-in also resets check-out to the date Utils.getDate derives
					// from it, and both labels show the weekday.
					liveInSt = da ;
					 liveOutSt = Utils.getDate(date);
					 LiveInDate.setText(da+"（"+week+"）");
					 LiveOutDate.setText(liveOutSt+"（"+Utils.getWeekOfDate(Utils.dateFormat(liveOutSt, "yyyy-MM-dd"))+"）");
					 System.out.println("1****liveInSt"+liveInSt+"\nliveOutSt"+liveOutSt);
					break;
				case R.id.LiveOut:
					liveOutSt = da ;
					 LiveOutDate.setText(da+"（"+week+"）");
					 
					break;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.LiveIn:
			Vid = R.id.LiveIn;
			showDialog();
			break;
		case R.id.LiveOut:
			Vid = R.id.LiveOut;
			showDialog();
			break;
		}
	}

	
	
	
	
	
	
	// 找到城市列表里面，包含 用户选择的数据城市名，去获取它的cityId
	public void getCityId() {
		// Does nothing until the city list has loaded.
		if (cityList == null || cityList.isEmpty()) return;
		for (int i = 0; i < cityList.size(); i++) {
			HotelSelectCityEntity cityEntity = (HotelSelectCityEntity) cityList.get(i);
			String name = cityEntity.getName();
			// Matches when the application's city text contains the list entry's name. The loop
			// does not stop at a match, so the last matching entry wins, and with no match cityId
			// stays as it was.
			if (mApplication.city.contains(name)) {
				cityId = cityEntity.getId();
			}
		}
	}
	
	/**
	 * Flattens provinceList[].cityList[] into one list of HotelSelectCityEntity in server order. A
	 * null input gives an empty list. A JSONException keeps the cities already added and returns
	 * them.
	 */
	public static List<Entity> resolveHotelSelectCity(String json){
		List<Entity> list = new ArrayList<Entity>();
		try {
			if (json != null) {
				JSONObject obj = new JSONObject(json);
				JSONArray array = obj.getJSONArray("provinceList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					JSONArray cityArray = object.getJSONArray("cityList");
					for (int j = 0; j < cityArray.length(); j++) {
						JSONObject jsonObject = cityArray.getJSONObject(j);
						String enName = jsonObject.getString("enName");
						String id = jsonObject.getString("id");
						String name = jsonObject.getString("name");
						String prefixLetter = jsonObject.getString("prefixLetter");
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
