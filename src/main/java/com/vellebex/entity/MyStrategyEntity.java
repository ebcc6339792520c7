/*
 * Represents one travel guide post by a user: the author, images, summary and visited places, plus
 * its view, like, comment and image counts. Every count and the publish time are strings, so
 * sorting or adding them needs parsing first. The class only stores and returns values.
 */
package com.vellebex.entity;

import java.io.Serializable;

/**
 * 攻略实体
 *
 */
public class MyStrategyEntity extends Entity implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	
	String id;//攻略id
	String phone;//手机号
	String name;//昵称
	/**
	 * The caller's array is held by reference; imgCount is a separate string and is not derived
	 * from imgs.length, so the two can differ.
	 */
	String[] imgs;
	String ripName;//攻略名称
	String remark;//摘要
	String places;//经过的地点名称
	String click;//访问量
	String laudCount;//赞的数量
	String reviewCount;//评论数量
	String imgCount;//图片数量
	String times;//发布时间
	

	/**
	 * Arguments follow the field order exactly, with id first and times last.
	 */
	public MyStrategyEntity(String id, String phone, String name, String[] imgs, String ripName,
			String remark, String places, String click, String laudCount, String reviewCount,
			String imgCount, String times) {
		super();
		this.id = id;
		this.phone = phone;
		this.name = name;
		this.imgs = imgs;
		this.ripName = ripName;
		this.remark = remark;
		this.places = places;
		this.click = click;
		this.laudCount = laudCount;
		this.reviewCount = reviewCount;
		this.imgCount = imgCount;
		this.times = times;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Returns the held array itself rather than a copy.
	 */
	public String[] getImgs() {
		return imgs;
	}
	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}
	public String getRipName() {
		return ripName;
	}
	public void setRipName(String ripName) {
		this.ripName = ripName;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getPlaces() {
		return places;
	}
	public void setPlaces(String places) {
		this.places = places;
	}
	public String getClick() {
		return click;
	}
	public void setClick(String click) {
		this.click = click;
	}
	public String getLaudCount() {
		return laudCount;
	}
	public void setLaudCount(String laudCount) {
		this.laudCount = laudCount;
	}
	public String getReviewCount() {
		return reviewCount;
	}
	public void setReviewCount(String reviewCount) {
		this.reviewCount = reviewCount;
	}
	public String getImgCount() {
		return imgCount;
	}
	public void setImgCount(String imgCount) {
		this.imgCount = imgCount;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
}
