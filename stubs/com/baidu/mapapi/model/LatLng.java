// Stand-in written for this project from its callers: the Baidu map SDK's LatLng (a point in
// degrees). The Baidu map SDK is not served by any package registry.
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
