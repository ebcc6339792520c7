package com.vellebex.entity;

/**
 * 经纬度（本项目自己的类，与地图 SDK 的 LatLng 不同）
 */
public class LatLng {

	public double latitude;
	public double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
