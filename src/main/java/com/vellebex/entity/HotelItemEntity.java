/*
 * Serializable online-hotel list row built in one constructor call, with a getter for every field
 * and no setters. All values are strings, including lowest price, distance and coordinates, so
 * callers must parse them before any maths or map use.
 */
package com.vellebex.entity;

import java.io.Serializable;

/**
 * 在线酒店列表项
 */
public class HotelItemEntity extends Entity implements Serializable {

	/**
	 * Fixed at 1 so serialized rows keep loading; changing a field's type without changing this
	 * breaks deserialization.
	 */
	private static final long serialVersionUID = 1L;
	String hotelId;
	String hotelName;
	String starRatedName;
	String address;
	String img;
	String lowestPrice;
	String oneWord;
	String recmdLevel;
	String distance;
	String imageBaseUrl;
	String longitude;
	String latitude;

	/**
	 * The argument list ends with longitude then latitude, the reverse of the lat-before-lng order
	 * in Hotel and FindScenic. Mixing them up compiles fine and swaps the position.
	 */
	public HotelItemEntity(String hotelId, String hotelName, String starRatedName, String address,
			String img, String lowestPrice, String oneWord, String recmdLevel, String distance,
			String imageBaseUrl, String longitude, String latitude) {
		this.hotelId = hotelId;
		this.hotelName = hotelName;
		this.starRatedName = starRatedName;
		this.address = address;
		this.img = img;
		this.lowestPrice = lowestPrice;
		this.oneWord = oneWord;
		this.recmdLevel = recmdLevel;
		this.distance = distance;
		this.imageBaseUrl = imageBaseUrl;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public String getHotelId() {
		return hotelId;
	}

	public String getHotelName() {
		return hotelName;
	}

	public String getStarRatedName() {
		return starRatedName;
	}

	public String getAddress() {
		return address;
	}

	public String getImg() {
		return img;
	}

	public String getLowestPrice() {
		return lowestPrice;
	}

	public String getOneWord() {
		return oneWord;
	}

	public String getRecmdLevel() {
		return recmdLevel;
	}

	public String getDistance() {
		return distance;
	}

	public String getImageBaseUrl() {
		return imageBaseUrl;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}
}
