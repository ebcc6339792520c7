/*
 * Holds one nearby-service list row, filled once through the constructor and read back through
 * getters. There are no setters, so the values are fixed after construction. Everything except the
 * four grades is kept as text, including fee, star and distance, so any sorting or arithmetic on
 * those must parse them first.
 */
package com.vellebex.entity;

/**
 * 周边服务（酒店、娱乐、保健等）列表项。
 * grade1..grade4 是各项评分（如环境、价格、服务、交通/口味）。
 */
public class AmbitusService extends Entity {

	String id;
	String name;
	String fee;// 人均价格
	String ads;// 地址
	String img;
	String star;// 星级
	String arrived;// 去过
	String wantGo;// 想去
	String distance;// 距离(km)
	/**
	 * The grades are plain ints, unlike the text fields above; their scale is set by whoever
	 * builds the object.
	 */
	int grade1;
	int grade2;
	int grade3;
	int grade4;

	public AmbitusService(String id, String name, String fee, String ads, String img, String star,
			String arrived, String wantGo, String distance, int grade1, int grade2, int grade3,
			int grade4) {
		this.id = id;
		this.name = name;
		this.fee = fee;
		this.ads = ads;
		this.img = img;
		this.star = star;
		this.arrived = arrived;
		this.wantGo = wantGo;
		this.distance = distance;
		this.grade1 = grade1;
		this.grade2 = grade2;
		this.grade3 = grade3;
		this.grade4 = grade4;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFee() {
		return fee;
	}

	public String getAds() {
		return ads;
	}

	public String getImg() {
		return img;
	}

	public String getStar() {
		return star;
	}

	public String getArrived() {
		return arrived;
	}

	public String getWantGo() {
		return wantGo;
	}

	public String getDistance() {
		return distance;
	}

	public int getGrade1() {
		return grade1;
	}

	public int getGrade2() {
		return grade2;
	}

	public int getGrade3() {
		return grade3;
	}

	public int getGrade4() {
		return grade4;
	}
}
