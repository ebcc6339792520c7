/*
 * Holds one locally stored travel record as mutable fields read and written through paired getters
 * and setters. No constructor is declared, so a new instance starts with null text, a zero id and
 * both flags at zero until the setters fill it.
 */
package com.vellebex.entity;

/**
 * 本地保存的游记行程（FinalDb 表），sid 为行程ID。
 */
public class Travel extends Entity {

	int id;// 数据库自增ID
	String sid;
	String name;
	String preface;// 前言
	String privacy;
	String cover;// 封面
	String time;
	/**
	 * Stored as int rather than boolean, so checks compare numbers; zero is the value on a fresh
	 * instance.
	 */
	int isUploading;// 数据是否正在上传
	int isUpdate;// 数据是否可以修改

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPreface() {
		return preface;
	}

	public void setPreface(String preface) {
		this.preface = preface;
	}

	public String getPrivacy() {
		return privacy;
	}

	public void setPrivacy(String privacy) {
		this.privacy = privacy;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getIsUploading() {
		return isUploading;
	}

	public void setIsUploading(int isUploading) {
		this.isUploading = isUploading;
	}

	public int getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}
}
