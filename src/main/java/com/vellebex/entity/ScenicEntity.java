/*
 * One scenic area in a list, built by a 26-argument constructor. Twenty-four String arguments come
 * before the two doubles, so a swapped pair of strings compiles without error; callers must follow
 * the parameter order exactly. Getters cover address, grade, name, resourceId, clicks, flootPrice,
 * img, distance and the coordinates; the other fields can be reached only from this package.
 */
package com.vellebex.entity;

/**
 * 景区列表项
 */
public class ScenicEntity extends Entity {

	String address;
	String busLine;
	String category;
	String city;
	String country;
	String description;
	String driveLine;
	String grade;
	/**
	 * images and img are separate strings, and getImg returns img.
	 */
	String images;
	String name;
	String notice;
	String openTime;
	String province;
	String remark;
	String resourceId;
	String roleId;
	String status;
	String tel;
	String times;
	String updateTime;
	String clicks;
	String flootPrice;// 最低价
	String img;
	/**
	 * distance is stored as text next to lat and lng and is not worked out from them here.
	 */
	String distance;
	double lat;
	double lng;

	public ScenicEntity(String address, String busLine, String category, String city,
			String country, String description, String driveLine, String grade, String images,
			String name, String notice, String openTime, String province, String remark,
			String resourceId, String roleId, String status, String tel, String times,
			String updateTime, String clicks, String flootPrice, String img, String distance,
			double lat, double lng) {
		this.address = address;
		this.busLine = busLine;
		this.category = category;
		this.city = city;
		this.country = country;
		this.description = description;
		this.driveLine = driveLine;
		this.grade = grade;
		this.images = images;
		this.name = name;
		this.notice = notice;
		this.openTime = openTime;
		this.province = province;
		this.remark = remark;
		this.resourceId = resourceId;
		this.roleId = roleId;
		this.status = status;
		this.tel = tel;
		this.times = times;
		this.updateTime = updateTime;
		this.clicks = clicks;
		this.flootPrice = flootPrice;
		this.img = img;
		this.distance = distance;
		this.lat = lat;
		this.lng = lng;
	}

	public String getAddress() {
		return address;
	}

	public String getGrade() {
		return grade;
	}

	public String getName() {
		return name;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getClicks() {
		return clicks;
	}

	public String getFlootPrice() {
		return flootPrice;
	}

	public String getImg() {
		return img;
	}

	public String getDistance() {
		return distance;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
