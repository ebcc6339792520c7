/*
 * One person's profile: phone, avatar, name, login time, age, job, signature, distance, points,
 * companion and note text, sayings, online status and a coordinate, all set in the constructor.
 * The sex string has no getter. getGenderId and getGenderBgId both pass it to Gender, so the icon
 * and the background come from the same value.
 */
package com.vellebex.entity;


/**
 * 附近的人/好友/关注/黑名单列表项
 */
public class NearFriends extends Entity {

	String phone;
	String img;
	String name;
	String times;// 登录时间
	String age;
	/**
	 * Within this class it is read only through Gender.icon and Gender.background below.
	 */
	String sex;
	String job;
	String sign;
	String distance;
	String integral;
	String gowiths;
	String notes;
	String saying;
	String endSay;
	String status;// 是否在线
	double lat;
	double lng;

	public NearFriends(String phone, String img, String name, String times, String age,
			String sex, String job, String sign, String distance, String integral, String gowiths,
			String notes, String saying, String endSay, String status, double lat, double lng) {
		this.phone = phone;
		this.img = img;
		this.name = name;
		this.times = times;
		this.age = age;
		this.sex = sex;
		this.job = job;
		this.sign = sign;
		this.distance = distance;
		this.integral = integral;
		this.gowiths = gowiths;
		this.notes = notes;
		this.saying = saying;
		this.endSay = endSay;
		this.status = status;
		this.lat = lat;
		this.lng = lng;
	}

	public String getPhone() {
		return phone;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getTimes() {
		return times;
	}

	public String getAge() {
		return age;
	}

	public String getJob() {
		return job;
	}

	public String getSign() {
		return sign;
	}

	public String getDistance() {
		return distance;
	}

	public String getIntegral() {
		return integral;
	}

	public String getGowiths() {
		return gowiths;
	}

	public String getNotes() {
		return notes;
	}

	public String getSaying() {
		return saying;
	}

	public String getEndSay() {
		return endSay;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Passes the stored sex string to Gender.icon and returns the int it gives back; the value is
	 * worked out again on every call.
	 */
	public int getGenderId() {
		return Gender.icon(sex);
	}

	/**
	 * Takes the same input as getGenderId but passes it to Gender.background instead.
	 */
	public int getGenderBgId() {
		return Gender.background(sex);
	}
}
