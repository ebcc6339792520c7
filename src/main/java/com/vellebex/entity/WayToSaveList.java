/*
 * Holds one road rescue shop list item set once in the constructor; every field but the two
 * coordinates has a getter.
 */
package com.vellebex.entity;

/**
 * 道路救援（汽修）列表项
 */
public class WayToSaveList extends Entity {

	String id;
	double lat;
	double lng;
	String name;
	String serviceTime;
	String point;// 主修
	String[] imgs;
	String ads;
	/**
	 * Distance is kept as display text, not a number.
	 */
	String dist;

	public WayToSaveList(String id, double lat, double lng, String name, String serviceTime,
			String point, String[] imgs, String ads, String dist) {
		this.id = id;
		this.lat = lat;
		this.lng = lng;
		this.name = name;
		this.serviceTime = serviceTime;
		this.point = point;
		// The images array is kept by reference, so it reflects later changes made by the caller.
		this.imgs = imgs;
		this.ads = ads;
		this.dist = dist;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public String getPoint() {
		return point;
	}

	public String[] getImgs() {
		return imgs;
	}

	public String getAds() {
		return ads;
	}

	public String getDist() {
		return dist;
	}
}
