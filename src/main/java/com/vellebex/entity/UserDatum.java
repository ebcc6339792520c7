package com.vellebex.entity;

import com.vellebex.R;

import java.io.Serializable;

/**
 * 用户资料
 */
public class UserDatum implements Serializable {

	private static final long serialVersionUID = 1L;
	String phone;
	String who;// "me" 表示自己
	String img0;
	String img1;
	String img2;
	String img3;
	String img4;
	String img5;
	String img6;
	String img7;
	String name;
	String sex;
	String sign;
	String age;
	String job;
	String carNum;
	String birthday;
	String status;
	String regDate;
	String distance;
	String times;
	String personage;
	String school;
	String summary;
	String interest;
	String endSay;
	String gowiths;
	String notes;
	String saying;
	String mid;
	String integral;
	/**
	 * R.drawable 里的性别图标和背景，由构造方法按 sex 选出。
	 */
	private int genderId;
	private int genderBgId;

	public UserDatum(String phone, String who, String img0, String img1, String img2, String img3,
			String img4, String img5, String img6, String img7, String name, String sex, String sign,
			String age, String job, String carNum, String birthday, String status, String regDate,
			String distance, String times, String personage, String school, String summary,
			String interest, String endSay, String gowiths, String notes, String saying, String mid,
			String integral) {
		this.phone = phone;
		this.who = who;
		this.img0 = img0;
		this.img1 = img1;
		this.img2 = img2;
		this.img3 = img3;
		this.img4 = img4;
		this.img5 = img5;
		this.img6 = img6;
		this.img7 = img7;
		this.name = name;
		this.sex = sex;
		this.sign = sign;
		this.age = age;
		this.job = job;
		this.carNum = carNum;
		this.birthday = birthday;
		this.status = status;
		this.regDate = regDate;
		this.distance = distance;
		this.times = times;
		this.personage = personage;
		this.school = school;
		this.summary = summary;
		this.interest = interest;
		this.endSay = endSay;
		this.gowiths = gowiths;
		this.notes = notes;
		this.saying = saying;
		this.mid = mid;
		this.integral = integral;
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

	public String getWho() {
		return who;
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

	public String getImg5() {
		return img5;
	}

	public String getImg6() {
		return img6;
	}

	public String getImg7() {
		return img7;
	}

	public String getName() {
		return name;
	}

	public String getSign() {
		return sign;
	}

	public String getAge() {
		return age;
	}

	public String getJob() {
		return job;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getStatus() {
		return status;
	}

	public String getRegDate() {
		return regDate;
	}

	public String getDistance() {
		return distance;
	}

	public String getTimes() {
		return times;
	}

	public String getPersonage() {
		return personage;
	}

	public String getSchool() {
		return school;
	}

	public String getSummary() {
		return summary;
	}

	public String getInterest() {
		return interest;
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

	public String getMid() {
		return mid;
	}

	public String getIntegral() {
		return integral;
	}

	public int getGenderId() {
		return genderId;
	}

	public int getGenderBgId() {
		return genderBgId;
	}
}
