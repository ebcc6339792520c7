/*
 * A leisure venue: keyword, name, price, address, five image strings, phone, times, coordinates,
 * type and description, all set in the constructor. keyWord and type are stored but have no
 * getters, and every value is returned exactly as passed in.
 */
package com.vellebex.entity;

/**
 * 休闲娱乐场所
 */
public class Relaxation {

	String id;
	String keyWord;
	String name;
	String price;
	String ads;
	/**
	 * img0 through img4 are separate fields, not an array, so code that wants every image reads
	 * five getters; the constructor takes them in this order.
	 */
	String img0;
	String img1;
	String img2;
	String img3;
	String img4;
	String tel;
	String times;
	double lat;
	double lng;
	String type;
	String content;

	public Relaxation(String id, String keyWord, String name, String price, String ads,
			String img0, String img1, String img2, String img3, String img4, String tel, String times,
			double lat, double lng, String type, String content) {
		this.id = id;
		this.keyWord = keyWord;
		this.name = name;
		this.price = price;
		this.ads = ads;
		this.img0 = img0;
		this.img1 = img1;
		this.img2 = img2;
		this.img3 = img3;
		this.img4 = img4;
		this.tel = tel;
		this.times = times;
		this.lat = lat;
		this.lng = lng;
		this.type = type;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getAds() {
		return ads;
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

	public String getTel() {
		return tel;
	}

	public String getTimes() {
		return times;
	}

	public String getContent() {
		return content;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
