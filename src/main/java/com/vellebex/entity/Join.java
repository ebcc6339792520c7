/*
 * Immutable franchise row set by the constructor. id has no getter, so only province, city, name
 * and image are readable outside the package.
 */
package com.vellebex.entity;

/**
 * 特色加盟
 */
public class Join extends Entity {

	String id;
	String province;
	String city;
	String name;
	String img;

	public Join(String id, String province, String city, String name, String img) {
		this.id = id;
		this.province = province;
		this.city = city;
		this.name = name;
		this.img = img;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}
}
