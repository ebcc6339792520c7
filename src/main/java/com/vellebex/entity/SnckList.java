/*
 * One snack shop in a list: id, coordinates, name, service time, image array, address and distance
 * text, all set at construction. lat and lng have no getters, and getImgs returns the stored array
 * itself, so a caller's changes show up in this object.
 */
package com.vellebex.entity;

/**
 * 美食（小吃店）列表项
 */
public class SnckList extends Entity {

	String id;
	double lat;
	double lng;
	String name;
	String serviceTime;
	String[] imgs;
	String ads;
	String dist;

	public SnckList(String id, double lat, double lng, String name, String serviceTime,
			String[] imgs, String ads, String dist) {
		this.id = id;
		this.lat = lat;
		this.lng = lng;
		this.name = name;
		this.serviceTime = serviceTime;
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
