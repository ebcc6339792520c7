/*
 * Plans a driving route from the current position to the destination given in the "lat" and "lng"
 * extras and starts GPS navigation once the route is found. onCreate builds both points,
 * initialises speech, registers this activity as the navigation listener, builds the views and
 * only then requests the route. onCalculateRouteSuccess starts navigation, and onStartNavi shows
 * the route length and speaks it. onDestroy stops navigation, detaches the listener and stops
 * speaking before the map view is destroyed.
 */
package com.vellebex.map;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.view.MyActionBar;

import java.util.ArrayList;

/**
 * 导航：从我的位置到目的地（extras lat、lng）规划驾车路线，成功后开始导航并语音播报全程距离。
 */
public class SimpleGPSNaviActivity extends BaseActivity implements AMapNaviListener {

	private MyActionBar myActionBar;
	private MapView mapView;
	private AMap aMap;
	private TextView distance;
	private AMapNavi aMapNavi;
	private LatLng startPoint;
	private LatLng endPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simplegps_navi);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mApplication.getLocation();
		startPoint = new LatLng(mApplication.mLatitude, mApplication.mLongitude);
		endPoint = new LatLng(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lng", 0));
		// Initialised before any callback can reach playText.
		TTSController.getInstance(this).init();
		aMapNavi = AMapNavi.getInstance(this);
		// Registered before calculateDriveRoute so the route result is delivered here.
		aMapNavi.setAMapNaviListener(this);
		initViews();
		initEvents();
		// Requested last, after the distance view exists for the callbacks to update.
		aMapNavi.calculateDriveRoute(startPoint, endPoint);
	}

	@Override
	protected void initViews() {
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("导航");
		distance = (TextView) findViewById(R.id.distance);
		distance.setText("正在规划路线…");
		aMap = mapView.getMap();
		ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
		markerOptionlst.add(new MarkerOptions().position(startPoint).title("我的位置"));
		markerOptionlst.add(new MarkerOptions().position(endPoint).title("目的地"));
		aMap.addMarkers(markerOptionlst, true);
	}

	@Override
	protected void initEvents() {
		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			@Override
			public void onBreak() {
				finish();
			}
		});
	}

	/**
	 * 路线规划成功，开始导航
	 */
	@Override
	public void onCalculateRouteSuccess() {
		// Navigation starts in GPS mode as soon as a route is available.
		aMapNavi.startNavi(AMapNavi.GPSNaviMode);
	}

	@Override
	public void onStartNavi(int type) {
		// Route length in metres shown in km with one decimal, e.g. 12345 m becomes 12.3.
		String text = "全程约" + String.format("%.1f", aMapNavi.getRouteLength() / 1000f) + "公里";
		distance.setText(text);
		TTSController.getInstance(this).playText("开始导航，" + text);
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
		// Stops navigation and clears the listener set in onCreate, so later navigation callbacks
		// no longer reach this activity.
		aMapNavi.stopNavi();
		aMapNavi.setAMapNaviListener(null);
		TTSController.getInstance(this).stopSpeaking();
		mapView.onDestroy();
	}
}
