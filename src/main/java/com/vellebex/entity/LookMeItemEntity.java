/*
 * One visit record holding the visitor's location, phone and name text plus a numeric times value.
 * All four fields are set in the constructor and are only read afterwards.
 */
package com.vellebex.entity;

/**
 * 谁看过我的一条记录
 */
public class LookMeItemEntity {

	String location;
	String phone;
	String uname;
	long times;

	public LookMeItemEntity(String location, String phone, String uname, long times) {
		this.location = location;
		this.phone = phone;
		this.uname = uname;
		this.times = times;
	}

	public String getLocation() {
		return location;
	}

	public String getPhone() {
		return phone;
	}

	public String getUname() {
		return uname;
	}

	public long getTimes() {
		return times;
	}
}
