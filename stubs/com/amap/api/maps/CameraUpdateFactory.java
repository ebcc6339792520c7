// Stand-in written for this project from its callers: the AMap SDK's CameraUpdateFactory. The
// AMap map SDK is not served by any package registry.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {

	/**
	 * 移动到指定经纬度并设置缩放级别
	 */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(new CameraPosition(latLng, zoom));
	}
}
