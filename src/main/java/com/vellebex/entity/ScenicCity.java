/*
 * A province, city and county triple, set once in the constructor and only read through getters.
 * None of the three parts is checked, so any of them may be null or empty.
 */
package com.vellebex.entity;

/**
 * 省、市、县
 */
public class ScenicCity {

	String province;
	String city;
	String county;

	public ScenicCity(String province, String city, String county) {
		this.province = province;
		this.city = city;
		this.county = county;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCounty() {
		return county;
	}
}
