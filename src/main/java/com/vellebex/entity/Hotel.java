/*
 * Serializable hotel detail, including its room types, filled once by the constructor and read
 * through getters. roomTypeList is declared only as a List. Serializing a Hotel therefore succeeds
 * only when the actual list instance and every RoomType in it are serializable too.
 */
package com.vellebex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 酒店详情（含房型列表）
 */
public class Hotel implements Serializable {

	/**
	 * Fixed at 1; changing a field's type without changing this breaks reading previously
	 * serialized hotels.
	 */
	private static final long serialVersionUID = 1L;
	String id;
	String img0;
	String img1;
	String img2;
	String img3;
	String img4;
	String name;
	String ads;
	String tel;
	String price;
	/**
	 * star, wifi, stopCar and diningHall are stored but have no getters, so they are readable only
	 * inside the package.
	 */
	String star;
	String ptss;// 配套设施
	/**
	 * The list reference is stored and returned as given, so edits made through getRoomTypeList
	 * change this hotel's list.
	 */
	List<RoomType> roomTypeList;
	String content;
	String wifi;
	String stopCar;
	String diningHall;
	String attention;// 注意事项
	String holiday;
	double lat;
	double lng;

	public Hotel(String id, String img0, String img1, String img2, String img3, String img4,
			String name, String ads, String tel, String price, String star, String ptss,
			List<RoomType> roomTypeList, String content, String wifi, String stopCar, String diningHall,
			String attention, String holiday, double lat, double lng) {
		this.id = id;
		this.img0 = img0;
		this.img1 = img1;
		this.img2 = img2;
		this.img3 = img3;
		this.img4 = img4;
		this.name = name;
		this.ads = ads;
		this.tel = tel;
		this.price = price;
		this.star = star;
		this.ptss = ptss;
		this.roomTypeList = roomTypeList;
		this.content = content;
		this.wifi = wifi;
		this.stopCar = stopCar;
		this.diningHall = diningHall;
		this.attention = attention;
		this.holiday = holiday;
		this.lat = lat;
		this.lng = lng;
	}

	public String getId() {
		return id;
	}

	public String getImg0() {
		return img0;
	}

	public String getImg1() {
		return img1;
	}

	public String getImg2() {
		return img2;
	}

	public String getImg3() {
		return img3;
	}

	public String getImg4() {
		return img4;
	}

	public String getName() {
		return name;
	}

	public String getAds() {
		return ads;
	}

	public String getTel() {
		return tel;
	}

	public String getPrice() {
		return price;
	}

	public String getPtss() {
		return ptss;
	}

	public List<RoomType> getRoomTypeList() {
		return roomTypeList;
	}

	public String getContent() {
		return content;
	}

	public String getAttention() {
		return attention;
	}

	public String getHoliday() {
		return holiday;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
