/*
 * Holds a user's identity and profile values, set only through the constructors.
 */
package com.vellebex.entity;

/**
 * 用户
 */
public class User extends Entity {

	String phone;
	String name;
	String pwd;
	/**
	 * The coordinates have no getter, so they are written here and never read back by this class.
	 */
	double lat;
	double lng;
	String sex;
	String age;

	/**
	 * The short form leaves pwd, sex and age null and both coordinates at 0.0.
	 */
	public User(String phone, String name) {
		this.phone = phone;
		this.name = name;
	}

	public User(String phone, String name, String pwd, double lat, double lng, String sex,
			String age) {
		this.phone = phone;
		this.name = name;
		this.pwd = pwd;
		this.lat = lat;
		this.lng = lng;
		this.sex = sex;
		this.age = age;
	}

	public String getPhone() {
		return phone;
	}

	public String getName() {
		return name;
	}

	public String getPwd() {
		return pwd;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}
}
