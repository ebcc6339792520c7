/*
 * Shows the current position and a destination on the map with the straight-line distance between
 * them, and starts navigation on request. onCreate reads the destination from the "lat" and "lng"
 * extras and the current position from the application before initViews needs both points. The
 * navigation button passes the same two extras on to SimpleGPSNaviActivity, which works out its
 * own route from them. MapView receives every lifecycle call this activity gets.
 */
package com.vellebex.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.view.MyActionBar;

import java.util.ArrayList;

/**
 * 路线规划：在地图上标出我的位置和目的地（extras lat、lng），显示两地距离，可开始导航。
 */
public class RouteActivity extends BaseActivity {

	private MyActionBar myActionBar;
	private MapView mapView;
	private AMap aMap;
	private TextView distance;
	private Button navButton;
	private double lat;
	private double lng;
	private LatLng startPoint;
	private LatLng endPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_activity);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing extra gives 0, so the destination point falls back to 0, 0.
		lat = intent.getDoubleExtra("lat", 0);
		lng = intent.getDoubleExtra("lng", 0);
		mApplication.getLocation();
		startPoint = new LatLng(mApplication.mLatitude, mApplication.mLongitude);
		endPoint = new LatLng(lat, lng);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("路线规划");
		distance = (TextView) findViewById(R.id.distance);
		navButton = (Button) findViewById(R.id.navButton);
		navButton.setText("开始导航");
		aMap = mapView.getMap();
		ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
		markerOptionlst.add(new MarkerOptions().position(startPoint).title("我的位置"));
		markerOptionlst.add(new MarkerOptions().position(endPoint).title("目的地"));
		// The true flag asks the map to bring both added markers into view.
		aMap.addMarkers(markerOptionlst, true);
		// Straight-line distance, not the road route, e.g. 2345.6 m is shown as 2.35 km.
		float km = AMapUtils.calculateLineDistance(startPoint, endPoint) / 1000;
		distance.setText("距目的地约" + String.format("%.2f", km) + "公里");
	}

	@Override
	protected void initEvents() {
		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			@Override
			public void onBreak() {
				finish();
			}
		});
		navButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RouteActivity.this, SimpleGPSNaviActivity.class);
				// Passes the raw coordinates rather than endPoint; the next screen builds its own
				// points.
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view is resumed and paused with the activity.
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
