/*
 * Immutable activity resource row set by the constructor; only distance has a getter.
 */
package com.vellebex.entity;

/**
 * 活动资源列表项
 */
public class EventResourceList extends Entity {

	String id;
	String name;
	String namePY;
	String type;
	String province;
	String city;
	String distance;

	public EventResourceList(String id, String name, String namePY, String type, String province,
			String city, String distancePrice) {
		this.id = id;
		this.name = name;
		this.namePY = namePY;
		this.type = type;
		this.province = province;
		this.city = city;
		// The constructor's distancePrice argument is what fills distance.
		this.distance = distancePrice;
	}

	public String getDistance() {
		return distance;
	}
}
