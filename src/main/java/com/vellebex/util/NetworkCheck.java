/*
 * Reports whether the device has an active network that is connected; a missing
 * ConnectivityManager or no active network counts as offline.
 */
package com.vellebex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络是否可用
 */
public class NetworkCheck {

	Context context;

	public NetworkCheck(Context context) {
		this.context = context;
	}

	/**
	 * @return 有已连接的网络返回true
	 */
	public boolean getNetworkState() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
