/*
 * Maps the active connection to a code from 0 to 4: none, Wi-Fi, or a mobile generation chosen
 * from the network subtype.
 */
package com.vellebex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络类型
 */
public class NetworkTypeUtils {

	/** 没有网络 */
	private static final int NETWORK_NONE = 0;
	/** 2G */
	private static final int NETWORK_2G = 1;
	/** 3G */
	private static final int NETWORK_3G = 2;
	/** 4G */
	private static final int NETWORK_4G = 3;
	/** wifi */
	private static final int NETWORK_WIFI = 4;

	/**
	 * 获取当前网络类型
	 * 
	 * @return 0：无网络 1：2G 2：3G 3：4G 4：wifi
	 */
	public int getNetWorkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Wi-Fi is checked first, so the subtype is consulted only for other connection types, all
		// of which go through the switch.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_WIFI;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NETWORK_2G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return NETWORK_4G;
		// Any subtype not listed above, including unknown and newer types, is reported as 3G (code
		// 2); only LTE maps to 4G.
		default:
			return NETWORK_3G;
		}
	}
}
