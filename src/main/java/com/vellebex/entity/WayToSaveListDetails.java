/*
 * Holds the full details of one road rescue shop, set once through the constructor and read
 * through getters; the fixed serialVersionUID lets it be written with Java serialization.
 */
package com.vellebex.entity;

import java.io.Serializable;

/**
 * 道路救援（汽修）详情。service1..service6 为各项服务价格。
 */
public class WayToSaveListDetails implements Serializable {

	private static final long serialVersionUID = 1L;
	String ads;
	String id;
	String[] imgs;
	/**
	 * The coordinates and serviceTime are stored but have no getter in this class.
	 */
	double lat;
	double lng;
	String name;
	String phone;
	String point;
	/**
	 * The six service slots are positional text; nothing here ties a slot to a service name or
	 * unit.
	 */
	String service1;
	String service2;
	String service3;
	String service4;
	String service5;
	String service6;
	String serviceTime;
	String summary;

	/**
	 * Arguments follow field order, with ads before id, unlike the id-first order of
	 * WayToSaveList; swapping them still compiles because both are String.
	 */
	public WayToSaveListDetails(String ads, String id, String[] imgs, double lat, double lng,
			String name, String phone, String point, String service1, String service2, String service3,
			String service4, String service5, String service6, String serviceTime, String summary) {
		this.ads = ads;
		this.id = id;
		this.imgs = imgs;
		this.lat = lat;
		this.lng = lng;
		this.name = name;
		this.phone = phone;
		this.point = point;
		this.service1 = service1;
		this.service2 = service2;
		this.service3 = service3;
		this.service4 = service4;
		this.service5 = service5;
		this.service6 = service6;
		this.serviceTime = serviceTime;
		this.summary = summary;
	}

	public String getAds() {
		return ads;
	}

	public String getId() {
		return id;
	}

	public String[] getImgs() {
		return imgs;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getPoint() {
		return point;
	}

	public String getService1() {
		return service1;
	}

	public String getService2() {
		return service2;
	}

	public String getService3() {
		return service3;
	}

	public String getService4() {
		return service4;
	}

	public String getService5() {
		return service5;
	}

	public String getService6() {
		return service6;
	}

	public String getSummary() {
		return summary;
	}
}
