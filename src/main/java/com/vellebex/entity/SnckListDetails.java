/*
 * The full details of one snack shop, set once by a nineteen-argument constructor. It is
 * Serializable so it can be passed whole. This works only while every element of ftList is also
 * Serializable, as SnckMenuList is; otherwise writing it throws NotSerializableException.
 */
package com.vellebex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 美食（小吃店）详情。ftList 为菜单（SnckMenuList），ss 为评分：box、taste、service、speed。
 */
public class SnckListDetails implements Serializable {

	/**
	 * Must stay 1L so that copies serialized earlier can still load.
	 */
	private static final long serialVersionUID = 1L;
	String ads;
	String boxType;// 配送类型
	String curTime;
	List<Entity> ftList;
	String id;
	String[] imgs;
	/**
	 * lat and lng are stored but have no getters.
	 */
	double lat;
	double lng;
	String name;
	/**
	 * phone and tels are separate fields, and only phone has a getter.
	 */
	String phone;
	String remark;
	String sequence;
	String serviceTime;
	String[] ss;
	String status;
	String summary;
	String tels;
	String times;
	String types;

	public SnckListDetails(String ads, String boxType, String curTime, List<Entity> ftList,
			String id, String[] imgs, double lat, double lng, String name, String phone, String remark,
			String sequence, String serviceTime, String[] ss, String status, String summary,
			String tels, String times, String types) {
		this.ads = ads;
		this.boxType = boxType;
		this.curTime = curTime;
		this.ftList = ftList;
		this.id = id;
		this.imgs = imgs;
		this.lat = lat;
		this.lng = lng;
		this.name = name;
		this.phone = phone;
		this.remark = remark;
		this.sequence = sequence;
		this.serviceTime = serviceTime;
		this.ss = ss;
		this.status = status;
		this.summary = summary;
		this.tels = tels;
		this.times = times;
		this.types = types;
	}

	public String getAds() {
		return ads;
	}

	public String getBoxType() {
		return boxType;
	}

	public List<Entity> getFtList() {
		return ftList;
	}

	public String getId() {
		return id;
	}

	public String[] getImgs() {
		return imgs;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getServiceTime() {
		return serviceTime;
	}
}
