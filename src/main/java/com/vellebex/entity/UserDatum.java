/*
 * Holds a user's full profile as text and moves it between Android components as a Parcelable.
 * writeToParcel packs every field into one string array in a fixed order, and the private Parcel
 * constructor, reached through CREATOR, unpacks that array by position in the same order. Adding,
 * removing or reordering a field therefore means editing both lists together, or each value after
 * the change lands in the wrong field. The public constructor builds an instance directly, and the
 * gender getters derive resource ids from sex.
 */
package com.vellebex.entity;


import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户资料（Parcelable：ActivityFriendsMsgQuery 用 getParcelableExtra("datas") 取）
 */
public class UserDatum implements Parcelable {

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

	private UserDatum(Parcel in) {
		// Reads back the single array written by writeToParcel; the cursor i walks it in write
		// order, so the 31 reads must match the 31 written entries one for one, and a shorter
		// array throws an index error.
		String[] v = in.createStringArray();
		int i = 0;
		phone = v[i++];
		who = v[i++];
		img0 = v[i++];
		img1 = v[i++];
		img2 = v[i++];
		img3 = v[i++];
		img4 = v[i++];
		img5 = v[i++];
		img6 = v[i++];
		img7 = v[i++];
		name = v[i++];
		sex = v[i++];
		sign = v[i++];
		age = v[i++];
		job = v[i++];
		carNum = v[i++];
		birthday = v[i++];
		status = v[i++];
		regDate = v[i++];
		distance = v[i++];
		times = v[i++];
		personage = v[i++];
		school = v[i++];
		summary = v[i++];
		interest = v[i++];
		endSay = v[i++];
		gowiths = v[i++];
		notes = v[i++];
		saying = v[i++];
		mid = v[i++];
		integral = v[i++];
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Every field has a slot in this array even when it is null, which keeps each later
		// position aligned for the reading constructor.
		out.writeStringArray(new String[] { phone, who, img0, img1, img2, img3, img4, img5, img6, img7, name, sex, sign, age, job, carNum, birthday, status, regDate, distance, times, personage, school, summary, interest, endSay, gowiths, notes, saying, mid, integral });
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no special objects such as file descriptors.
		return 0;
	}

	/**
	 * Android looks up this static field by name to rebuild instances from a parcel; newArray only
	 * sizes an empty array for the framework.
	 */
	public static final Parcelable.Creator<UserDatum> CREATOR = new Parcelable.Creator<UserDatum>() {
		public UserDatum createFromParcel(Parcel in) {
			return new UserDatum(in);
		}

		public UserDatum[] newArray(int size) {
			return new UserDatum[size];
		}
	};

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
		// Delegates to Gender.icon with the raw sex text; there is no getter for sex itself, so
		// this method and getGenderBgId are the only read paths for it.
		return Gender.icon(sex);
	}

	public int getGenderBgId() {
		return Gender.background(sex);
	}
}
