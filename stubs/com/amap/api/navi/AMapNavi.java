// Stand-in written for this project from its callers: the AMap navigation SDK's AMapNavi (the
// navigation device). With no road data it plans the straight line between the two points, so
// the route length is the great-circle distance. The AMap navigation SDK is not served by any
// package registry.
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class AMapNavi {

	/** 实时导航 */
	public static final int GPSNaviMode = 1;

	private static AMapNavi instance;

	private AMapNaviListener listener;
	private int routeLength = -1;
	private boolean naviStarted;

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		this.listener = listener;
	}

	/**
	 * 驾车路径规划；结果通过 onCalculateRouteSuccess 通知
	 */
	public boolean calculateDriveRoute(LatLng from, LatLng to) {
		routeLength = Math.round(AMapUtils.calculateLineDistance(from, to));
		if (listener != null) {
			listener.onCalculateRouteSuccess();
		}
		return true;
	}

	/** 规划出的路线长度，单位米；尚未规划时为 -1 */
	public int getRouteLength() {
		return routeLength;
	}

	/**
	 * 按规划好的路线开始导航；没有路线时返回 false
	 */
	public boolean startNavi(int naviMode) {
		if (routeLength < 0) {
			return false;
		}
		naviStarted = true;
		if (listener != null) {
			listener.onStartNavi(naviMode);
		}
		return true;
	}

	public boolean isNaviStarted() {
		return naviStarted;
	}

	public void stopNavi() {
		naviStarted = false;
	}

	/** 释放导航对象，下次 getInstance 重新创建 */
	public void destroy() {
		synchronized (AMapNavi.class) {
			stopNavi();
			listener = null;
			routeLength = -1;
			if (instance == this) {
				instance = null;
			}
		}
	}
}
