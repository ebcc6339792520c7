// Stand-in written for this project from its callers: the Baidu map SDK's BaiduMapNavigation,
// which hands a navigation to the Baidu Maps app. Without that app on the device it throws
// BaiduMapAppNotSupportNaviException, as the callers expect. The Baidu map SDK is not served by
// any package registry.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class BaiduMapNavigation {

	private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

	/**
	 * 调起百度地图客户端导航
	 */
	public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
		try {
			context.getPackageManager().getPackageInfo(BAIDU_MAP_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new BaiduMapAppNotSupportNaviException("BaiduMap app is not installed");
		}
		String uri = "baidumap://map/direction?origin=latlng:" + para.startPoint.latitude + ","
				+ para.startPoint.longitude + "|name:" + para.startName + "&destination=latlng:"
				+ para.endPoint.latitude + "," + para.endPoint.longitude + "|name:" + para.endName
				+ "&mode=driving";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.setPackage(BAIDU_MAP_PACKAGE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
