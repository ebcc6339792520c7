// Stand-in written for this project from its callers: the AMap SDK's MapView. There are no map
// tiles: the view is a plain FrameLayout on which each marker is a small child view, placed by the
// Web Mercator projection around the camera position, and clickable like a marker on the map.
// The AMap map SDK is not served by any package registry.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {

	private static final int TILE_SIZE = 256;
	private static final float MAX_ZOOM = 19;
	private static final String KEY_LAT = "amap.camera.lat";
	private static final String KEY_LNG = "amap.camera.lng";
	private static final String KEY_ZOOM = "amap.camera.zoom";

	private AMap map;

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setBackgroundColor(Color.rgb(0xf2, 0xef, 0xe9));
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(this);
		}
		return map;
	}

	/** 恢复保存的视野 */
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
			LatLng target = new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LNG));
			getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(target, savedInstanceState.getFloat(KEY_ZOOM)));
		}
	}

	// 没有瓦片与定位图层需要启停，生命周期方法只保存和恢复视野
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		if (map != null) {
			map.clear();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		// Only target and zoom exist in this camera; the AMap camera also has tilt and bearing,
		// and neither is saved or restored here.
		CameraPosition camera = getMap().getCameraPosition();
		outState.putDouble(KEY_LAT, camera.target.latitude);
		outState.putDouble(KEY_LNG, camera.target.longitude);
		outState.putFloat(KEY_ZOOM, camera.zoom);
	}

	/** 重新生成标记与信息窗口 */
	void refresh() {
		removeAllViews();
		if (map == null) {
			return;
		}
		for (final Marker marker : map.getMapScreenMarkers()) {
			View view;
			if (marker.getIcon() != null) {
				ImageView image = new ImageView(getContext());
				image.setImageBitmap(marker.getIcon().getBitmap());
				view = image;
			} else {
				// A marker without an icon is drawn here as the system location drawable with its
				// title beneath it, whereas AMap draws its default pin and shows the title only in
				// the info window.
				TextView text = new TextView(getContext());
				text.setCompoundDrawablesWithIntrinsicBounds(0, android.R.drawable.ic_menu_mylocation, 0, 0);
				text.setText(marker.getTitle());
				view = text;
			}
			view.setTag(marker);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					map.onMarkerClicked(marker);
				}
			});
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			if (marker.isInfoWindowShown()) {
				View info = infoWindow(marker);
				if (info != null) {
					info.setTag(new InfoWindowTag(marker));
					addView(info, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				}
			}
		}
	}

	private View infoWindow(Marker marker) {
		AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
		if (adapter != null) {
			View window = adapter.getInfoWindow(marker);
			if (window != null) {
				return window;
			}
			View contents = adapter.getInfoContents(marker);
			if (contents != null) {
				FrameLayout frame = new FrameLayout(getContext());
				frame.setBackgroundColor(Color.WHITE);
				frame.addView(contents);
				return frame;
			}
		}
		if (marker.getTitle() == null) {
			return null;
		}
		TextView text = new TextView(getContext());
		text.setBackgroundColor(Color.WHITE);
		text.setTextColor(Color.BLACK);
		text.setText(marker.getTitle());
		return text;
	}

	/** 信息窗口的标记，与标记本身的视图区分 */
	private static class InfoWindowTag {
		final Marker marker;

		InfoWindowTag(Marker marker) {
			this.marker = marker;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (map == null) {
			return;
		}
		int markerTop = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Object tag = child.getTag();
			if (tag instanceof Marker) {
				int[] p = toScreen(((Marker) tag).getPosition());
				// 标记底部中点对准坐标
				int l = p[0] - child.getMeasuredWidth() / 2;
				markerTop = p[1] - child.getMeasuredHeight();
				child.layout(l, markerTop, l + child.getMeasuredWidth(), p[1]);
			} else if (tag instanceof InfoWindowTag) {
				int[] p = toScreen(((InfoWindowTag) tag).marker.getPosition());
				int l = p[0] - child.getMeasuredWidth() / 2;
				child.layout(l, markerTop - child.getMeasuredHeight(), l + child.getMeasuredWidth(), markerTop);
			}
		}
	}

	/** 经纬度转为本视图中的像素坐标 */
	private int[] toScreen(LatLng point) {
		CameraPosition camera = map.getCameraPosition();
		double scale = TILE_SIZE * Math.pow(2, camera.zoom);
		double x = (worldX(point.longitude) - worldX(camera.target.longitude)) * scale;
		double y = (worldY(point.latitude) - worldY(camera.target.latitude)) * scale;
		return new int[] { (int) Math.round(getWidth() / 2.0 + x), (int) Math.round(getHeight() / 2.0 + y) };
	}

	private static double worldX(double longitude) {
		return (longitude + 180) / 360;
	}

	private static double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	/**
	 * 能让给定范围整个显示在视图中的最大缩放级别；视图尚未测量时保持原缩放级别
	 */
	float zoomToFit(double minLat, double maxLat, double minLng, double maxLng, float currentZoom) {
		if (getWidth() == 0 || getHeight() == 0) {
			return currentZoom;
		}
		double spanX = worldX(maxLng) - worldX(minLng);
		double spanY = worldY(minLat) - worldY(maxLat);
		if (spanX == 0 && spanY == 0) {
			return currentZoom;
		}
		// 四周各留出十分之一
		double zoomX = spanX == 0 ? MAX_ZOOM : log2(getWidth() * 0.8 / (spanX * TILE_SIZE));
		double zoomY = spanY == 0 ? MAX_ZOOM : log2(getHeight() * 0.8 / (spanY * TILE_SIZE));
		return (float) Math.max(3, Math.min(MAX_ZOOM, Math.floor(Math.min(zoomX, zoomY))));
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}
}
