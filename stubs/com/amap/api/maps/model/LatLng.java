// Stand-in written for this project from its callers: the AMap SDK's LatLng (a point on the
// map in degrees). The AMap map SDK is not served by any package registry.
package com.amap.api.maps.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
