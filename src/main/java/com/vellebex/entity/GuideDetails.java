/*
 * Serializable guide detail record built in one constructor call, with no setters. Several of its
 * fields, such as dbtimes, dy, id, roleId, service, servicePc, status and times, have no getter
 * and are readable only inside the package. Gender images come from Gender through getGenderId and
 * getGenderBgId rather than from sex directly. Unlike Guide, it does not extend Entity.
 */
package com.vellebex.entity;


import java.io.Serializable;

/**
 * 导游详情
 */
public class GuideDetails implements Serializable {

	/**
	 * Fixed at 1 so saved or passed copies keep loading; changing a field's type without changing
	 * this breaks deserialization.
	 */
	private static final long serialVersionUID = 1L;
	String ads;
	String age;
	String dbtimes;
	String declaration;
	String detail;
	String dy;
	String fee;
	String id;
	/**
	 * The imgs array is serialized with the object. The constructor keeps the caller's array
	 * reference, so the caller and getImgs share one array.
	 */
	String[] imgs;
	String language;
	String level;
	String name;
	String phone;
	String roleId;
	String service;
	String serviceJd;// 服务景点
	String servicePc;
	String serviceTime;
	String sex;
	String status;
	String times;

	/**
	 * Twenty-one mostly String arguments in a fixed order. Swapping two neighbouring strings
	 * compiles without error and silently puts values in the wrong fields.
	 */
	public GuideDetails(String ads, String age, String dbtimes, String declaration, String detail,
			String dy, String fee, String id, String[] img, String language, String level, String name,
			String phone, String roleId, String service, String serviceJd, String servicePc,
			String serviceTime, String sex, String status, String times) {
		this.ads = ads;
		this.age = age;
		this.dbtimes = dbtimes;
		this.declaration = declaration;
		this.detail = detail;
		this.dy = dy;
		this.fee = fee;
		this.id = id;
		this.imgs = img;
		this.language = language;
		this.level = level;
		this.name = name;
		this.phone = phone;
		this.roleId = roleId;
		this.service = service;
		this.serviceJd = serviceJd;
		this.servicePc = servicePc;
		this.serviceTime = serviceTime;
		this.sex = sex;
		this.status = status;
		this.times = times;
	}

	public String getAds() {
		return ads;
	}

	public String getAge() {
		return age;
	}

	public String getDeclaration() {
		return declaration;
	}

	public String getDetail() {
		return detail;
	}

	public String getFee() {
		return fee;
	}

	public String[] getImgs() {
		return imgs;
	}

	public String getLanguage() {
		return language;
	}

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getServiceJd() {
		return serviceJd;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public int getGenderId() {
		return Gender.icon(sex);
	}

	public int getGenderBgId() {
		return Gender.background(sex);
	}
}
