// Stand-in written for this project from its callers: the AMap SDK's AMap (the map controller of
// a MapView). It keeps the markers, the camera position and the listeners; MapView draws the
// markers. The AMap map SDK is not served by any package registry.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	/** 默认视野：北京，缩放级别 10 */
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
	private final List<Marker> markers = new ArrayList<Marker>();
	private final MapView mapView;
	private OnMarkerClickListener onMarkerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private final Runnable redraw = new Runnable() {
		@Override
		public void run() {
			mapView.refresh();
		}
	};

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, redraw);
		markers.add(marker);
		mapView.refresh();
		return marker;
	}

	/**
	 * 批量添加标记；moveToCenter 为 true 时移动视野使所有标记可见
	 */
	public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		ArrayList<Marker> added = new ArrayList<Marker>();
		for (MarkerOptions option : options) {
			Marker marker = new Marker(option, redraw);
			markers.add(marker);
			added.add(marker);
		}
		if (moveToCenter && !added.isEmpty()) {
			double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
			for (Marker marker : added) {
				LatLng p = marker.getPosition();
				minLat = Math.min(minLat, p.latitude);
				maxLat = Math.max(maxLat, p.latitude);
				minLng = Math.min(minLng, p.longitude);
				maxLng = Math.max(maxLng, p.longitude);
			}
			LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
			cameraPosition = new CameraPosition(center,
					mapView.zoomToFit(minLat, maxLat, minLng, maxLng, cameraPosition.zoom));
		}
		mapView.refresh();
		return added;
	}

	/** 清除地图上所有标记 */
	public void clear() {
		markers.clear();
		mapView.refresh();
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.position;
		mapView.refresh();
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/** 地图上当前的标记 */
	public List<Marker> getMapScreenMarkers() {
		// Returns every marker added since the last clear, whether or not it is in view, unlike
		// the AMap SDK, whose getMapScreenMarkers gives only the markers on screen.
		return new ArrayList<Marker>(markers);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	/**
	 * 点击标记：监听器没有消费时显示信息窗口
	 */
	void onMarkerClicked(Marker marker) {
		boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
		if (!consumed) {
			marker.showInfoWindow();
		}
	}
}
