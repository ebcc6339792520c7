// Stand-in written for this project from its callers: the AMap navigation SDK's AMapNaviListener
// (route and guidance events). The AMap navigation SDK is not served by any package registry.
package com.amap.api.navi;

public interface AMapNaviListener {
	void onCalculateRouteSuccess();

	void onStartNavi(int type);
}
