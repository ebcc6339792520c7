/*
 * The constructor does all the work. Without location permission it requests it (runtime
 * permissions only) and returns. With permission, it takes the newest last-known fix among the
 * enabled providers, writes latitude and longitude into BaseApplication, and starts reverse
 * geocoding on a background thread that posts its result to the main thread. No fresh fix is
 * requested.
 */
package com.vellebex.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.vellebex.BaseApplication;

import java.util.List;
import java.util.Locale;

/**
 * 定位：取系统最近一次的位置写入mApplication的经纬度，再解析出省、市、地址。
 * 没有可用的位置时经纬度保持不变。
 */
public class LocationUtils {

	BaseApplication mApplication;

	public LocationUtils(Application application, Activity activity) {
		this.mApplication = (BaseApplication) application;
		// The request uses code 100, and its result goes to the activity. This object does not
		// retry, so a new LocationUtils is needed after the user grants permission.
		if (!hasPermission()) {
			// A null activity skips the request entirely.
			if (activity != null && Build.VERSION.SDK_INT >= 23) {
				activity.requestPermissions(new String[] {
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION }, 100);
			}
			return;
		}
		Location location = getLastKnownLocation();
		if (location != null) {
			mApplication.mLatitude = location.getLatitude();
			mApplication.mLongitude = location.getLongitude();
			getAddress(location.getLatitude(), location.getLongitude());
		}
	}

	private boolean hasPermission() {
		// Before API 23 permissions are granted at install time, so the runtime check is skipped.
		if (Build.VERSION.SDK_INT < 23) {
			return true;
		}
		// Either fine or coarse permission is enough.
		return mApplication.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| mApplication.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 各定位方式中最新的一个位置
	 */
	private Location getLastKnownLocation() {
		LocationManager manager = (LocationManager) mApplication
				.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		try {
			// getProviders(true) lists only enabled providers. The fix with the largest getTime
			// wins, so a newer network fix beats an older GPS fix whatever their accuracy.
			for (String provider : manager.getProviders(true)) {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return best;
	}

	/**
	 * 后台解析地址，结果在主线程写入province、city、addr
	 */
	private void getAddress(final double lat, final double lng) {
		if (!Geocoder.isPresent()) {
			return;
		}
		new Thread() {
			public void run() {
				try {
					// Locale.CHINA asks for Chinese-language names, and at most one result is
					// requested.
					List<Address> list = new Geocoder(mApplication, Locale.CHINA).getFromLocation(lat, lng, 1);
					if (list == null || list.isEmpty()) {
						return;
					}
					final Address address = list.get(0);
					// Posting to the main looper keeps writes to the application fields on the UI
					// thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							// 解析不出省市时保留原值（空串），不写入null
							if (address.getLocality() != null) {
								mApplication.province = address.getAdminArea() == null ? "" : address.getAdminArea();
								mApplication.city = address.getLocality();
							}
							// addr is updated even when no locality was found.
							mApplication.addr = address.getAddressLine(0);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
