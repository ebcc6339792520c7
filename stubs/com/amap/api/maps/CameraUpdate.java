// Stand-in written for this project from its callers: the AMap SDK's CameraUpdate (a move of the
// map's camera, made by CameraUpdateFactory). The AMap map SDK is not served by any package registry.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdate {
	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
