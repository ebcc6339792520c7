/*
 * Shows the places PoiStore finds around the current position as both map markers and list rows,
 * and returns the one the user taps as the activity result. onCreate reads the position from the
 * application and keeps at most MAX_PLACES results in places. initViews adds one marker and one
 * row per place in that order, so a list position indexes places directly and markerPlaces maps
 * each marker back. Both kinds of click go through returnLocation, and the MapView gets each
 * lifecycle call forwarded.
 */
package com.vellebex.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.view.MyActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.map.PoiStore;

/**
 * 在地图上选择位置：列出我附近的地点（由近到远），点列表项或地图上的标记即选中，
 * 以 name、location（地址）、latitude、longitude 返回给调用者。
 */
public class ActivityGetMapLocation extends BaseActivity implements AMap.OnMarkerClickListener {

	/** 最多列出的地点数 */
	private static final int MAX_PLACES = 20;

	private MyActionBar myActionBar;
	private MapView mapView;
	private AMap aMap;
	private ListView mListView;
	private LatLng myLatLng;
	private List<PoiStore.Place> places = new ArrayList<PoiStore.Place>();
	/**
	 * Filled in initViews so onMarkerClick can find the place behind a marker.
	 */
	private Map<Marker, PoiStore.Place> markerPlaces = new HashMap<Marker, PoiStore.Place>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		mapView = (MapView) findViewById(R.id.map);
		// MapView receives the saved state here; the later overrides forward resume, pause, save
		// and destroy the same way.
		mapView.onCreate(savedInstanceState);
		mApplication.getLocation();
		myLatLng = new LatLng(mApplication.mLatitude, mApplication.mLongitude);
		List<PoiStore.Place> nearby = PoiStore.search(null, myLatLng, 0);
		// min keeps the slice valid when fewer places come back, e.g. 7 results give 7 rows.
		places.addAll(nearby.subList(0, Math.min(MAX_PLACES, nearby.size())));
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("选择位置");
		mListView = (ListView) findViewById(R.id.mListView);
		aMap = mapView.getMap();
		// Centres on the current position at zoom level 15.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 15));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (PoiStore.Place place : places) {
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(place.getLatLng());
			markerOption.title(place.name);
			markerPlaces.put(aMap.addMarker(markerOption), place);
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", place.name);
			// Straight-line distance in metres divided by 1000, e.g. 1234 m is shown as 1.23km.
			float km = AMapUtils.calculateLineDistance(myLatLng, place.getLatLng()) / 1000;
			row.put("location", place.address + "  约" + String.format("%.2f", km) + "km");
			rows.add(row);
		}
		mListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "location" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	protected void initEvents() {
		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			@Override
			public void onBreak() {
				finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Valid because rows were built in the order of places.
				returnLocation(places.get(position));
			}
		});
		aMap.setOnMarkerClickListener(this);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		PoiStore.Place place = markerPlaces.get(marker);
		if (place != null) {
			returnLocation(place);
		}
		// Returns true to mark the click as handled, also for a marker not in markerPlaces.
		return true;
	}

	/**
	 * 把选中的位置返回给调用者
	 */
	private void returnLocation(PoiStore.Place place) {
		Intent data = new Intent();
		data.putExtra("name", place.name);
		data.putExtra("location", place.address);
		data.putExtra("latitude", place.latitude);
		data.putExtra("longitude", place.longitude);
		// Extras carry the address under "location" and the coordinates as doubles.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
