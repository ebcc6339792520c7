package com.vellebex.entity;

import com.vellebex.R;

/**
 * 附近的人/好友/关注/黑名单列表项
 */
public class NearFriends extends Entity {

	String phone;
	String img;
	String name;
	String times;// 登录时间
	String age;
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
	/**
	 * R.drawable 里的性别图标和背景，由构造方法按 sex 选出。
	 */
	private int genderId;
	private int genderBgId;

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
		// 与 TogetherPlay 相同：只有 "女" 或 "0" 选女性图标，其余值（含 null）都算男性。
		if ("女".equals(sex) || "0".equals(sex)) {
			this.genderId = R.drawable.ic_user_famale;
			this.genderBgId = R.drawable.bg_gender_famal;
		} else {
			this.genderId = R.drawable.ic_user_male;
			this.genderBgId = R.drawable.bg_gender_male;
		}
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

	public int getGenderId() {
		return genderId;
	}

	public int getGenderBgId() {
		return genderBgId;
	}
}
