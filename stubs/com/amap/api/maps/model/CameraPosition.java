// Stand-in written for this project from its callers: the AMap SDK's CameraPosition (where the
// map looks and how close). The AMap map SDK is not served by any package registry.
package com.amap.api.maps.model;

public class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
