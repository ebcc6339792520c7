/*
 * Hosts two hotel fragments in one container and switches between them from a search dialog.
 * AhotelList is shown first; the dialog's online callback shows it again with new search terms,
 * and the province/city callback shows FHotelOutLine with location filters. isOnLine remembers
 * which fragment was last chosen. City names picked in another activity come back through
 * onActivityResult into the open dialog.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.dialog.SearchHotelDialog;
import com.vellebex.fragment.ambitus.FHotelOutLine;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;

import java.text.ParseException;

public class AHotel extends BaseActivity {

	private FHotelOutLine fHotelOutLine;
	private AhotelList fhotelFragment;
	private MyActionBar myTitleBar;
	private SearchHotelDialog hotelDialog;
	/**
	 * True while AhotelList was the last fragment picked; decides whether a plain city pick
	 * reloads FHotelOutLine.
	 */
	boolean isOnLine = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this activity to the app-wide activity list held by mApplication.
		mApplication.registerActivityList.add(this);
		setContentView(R.layout.ac_hotel_fragment);

		initViews();
		initEvents();

	}

	@Override
	protected void initViews() {

		myTitleBar = (MyActionBar) findViewById(R.id.myActionBar);
		myTitleBar.setTitle("酒店");

		fhotelFragment = new AhotelList(mApplication, this,this);
		fHotelOutLine = new FHotelOutLine(mApplication, this, this, false);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.nearby_layout_content, fhotelFragment).commit();
	}

	@Override
	protected void initEvents() {

		myTitleBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			@Override
			public void onBreak() {
				clearAsyncTask();
				finish();
			}
		});

		myTitleBar.setOnRightButtonClickListener(
				new MyActionBar.OnRightButtonClickListener() {
					@Override
					public void onClick() {

						// When no city data is cached, the list fragment is asked to fetch it, and
						// the dialog is not shown on this click.
						if (mApplication.cityDatas.isEmpty()) {
							fhotelFragment.getCity();
						}else{
							// One transaction is created per click and used by whichever dialog
							// callback fires.
							final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
							ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
							hotelDialog = new SearchHotelDialog(mApplication, AHotel.this,AHotel.this,false,"41");
							hotelDialog.setOnOnLineClickListener(new SearchHotelDialog.onOnLineClickListener() {

								@Override
								public void onLine(String cityId, String lineInDate,
										String keyWord, boolean isLocal) {
									isOnLine = true;
									
									ft.replace(R.id.nearby_layout_content, fhotelFragment).commit();
									// cityId replaces the fragment's current city only when it
									// passes Utils.fomatString; otherwise the previous city is
									// kept.
									if (Utils.fomatString(cityId)) {
										fhotelFragment.cityId = cityId;
									}
									
									fhotelFragment.comeDate = lineInDate;
									try {
										// leaveDate is derived from the chosen check-in date; if
										// parsing fails the old leaveDate stays.
										fhotelFragment.leaveDate = Utils
												.getDate(Utils.dateFormat(lineInDate, "yyyy-MM-dd"));
									} catch (ParseException e) {
										e.printStackTrace();
									}
									// Paging restarts at 1 before reloading so the new search does
									// not append to old pages.
									fhotelFragment.page = 1;
									fhotelFragment.isLocal = isLocal;
									fhotelFragment.keyword = keyWord;
									fhotelFragment.getAllDatas(false);
								}
							});
							hotelDialog.setOnProvinceAndCityClickListener(new SearchHotelDialog.onProvinceAndCitySelectListener() {
								@Override
								public void onCityClick(String province, String city, String county, String
										name, String id) {
									fHotelOutLine.page =1;
									// A real province builds a fresh FHotelOutLine with the chosen
									// area; "不限" parts of city and county become empty strings.
									if (Utils.fomatString(province) && !province.equals("不限")){
										fHotelOutLine = new FHotelOutLine(mApplication,AHotel.this,AHotel.this,true);
										String s = "";
										String s1 = "";
										if ( 
												Utils.fomatString(city) && !city.equals("不限")){
											s = city;
										}
										if ( 
												Utils.fomatString(county) && !county.equals("不限")){
											s1 = county;
										}
										fHotelOutLine.city = s;
										fHotelOutLine.province = province;
										fHotelOutLine.county = s1;
									}else {
										// Without a province, the existing fragment reloads only
										// when it was already the one on screen.
										if (!isOnLine) {
											fHotelOutLine.getAmbitusDatas("51");
										}
									}
									isOnLine = false;
		
									ft.replace(R.id.nearby_layout_content, fHotelOutLine).commit();
								}
							});
							hotelDialog.show();
						}
					}
				}, "筛选");
	}

	/**
	 * Maps "不限" in any of the three area values to an empty string, resets paging and filters
	 * FHotelOutLine by the given type id.
	 */
	public void setOutLineRightBut(String host,String province,String city,String county,String name,String id){

		String s = province;
		String s1 = city;
		String s2 = county;
		if ( s1.equals("不限")){
			s1 = "";
		}
		if ( s.equals("不限")){
			s = "";
		}
		if ( s2.equals("不限")){
			s2 = "";
		}
		
		fHotelOutLine.city = s1;
		fHotelOutLine.province = s;
		
		fHotelOutLine.county = s2;
		
		fHotelOutLine.page =1;
		fHotelOutLine.type = id;
		
		fHotelOutLine.gotofiltrate(false,fHotelOutLine.type);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads name and id from the returned "bundle"; any exception, such as null data, is
		// ignored and the dialog stays unchanged.
		if (resultCode == RESULT_OK) {
			try {
				Bundle bundle = data.getBundleExtra("bundle");
				final String name = bundle.getString("name");
				final String id = bundle.getString("id");

				if (hotelDialog != null) {
					if (Utils.fomatString(id)) {
						// A valid id selects that city and turns off local search; the label shows
						// the name in either case.
						hotelDialog.cityId = id;
						hotelDialog.isLocal = false;
					}
					hotelDialog.selectLocation.setText(name);
				}
			} catch (Exception e) {}

		}
	}
}
