/*
 * Immutable shopping item built in one constructor call and read through getters. The five image
 * slots img0 to img4 are separate fields rather than a list, so a caller wanting every image reads
 * each getter in turn and decides itself how to treat unused slots.
 */
package com.vellebex.entity;

/**
 * 商场购物信息
 */
public class Buy extends Entity {

	String content;
	String ads;
	String price;
	String name;
	String img0;
	String img1;
	String img2;
	String img3;
	String img4;
	String tel;
	String time;

	public Buy(String content, String ads, String price, String name, String img0, String img1,
			String img2, String img3, String img4, String tel, String times) {
		this.content = content;
		this.ads = ads;
		this.price = price;
		this.name = name;
		this.img0 = img0;
		this.img1 = img1;
		this.img2 = img2;
		this.img3 = img3;
		this.img4 = img4;
		this.tel = tel;
		// The constructor parameter is named times but fills the field time, which getTime
		// returns.
		this.time = times;
	}

	public String getContent() {
		return content;
	}

	public String getAds() {
		return ads;
	}

	public String getPrice() {
		return price;
	}

	public String getName() {
		return name;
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

	public String getTime() {
		return time;
	}
}
