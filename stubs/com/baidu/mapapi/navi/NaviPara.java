// Stand-in written for this project from its callers: the Baidu map SDK's NaviPara (start and end
// of a navigation handed to the Baidu Maps app). The Baidu map SDK is not served by any package
// registry.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviPara {
	public LatLng startPoint;
	public String startName;
	public LatLng endPoint;
	public String endName;
}
