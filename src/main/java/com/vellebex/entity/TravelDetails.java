/*
 * Holds one locally stored travel post, mapped by the afinal annotation to a SQLite table, with a
 * getter and setter per field; no constructor is declared, so Java supplies a no-argument one.
 */
package com.vellebex.entity;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The table name is fixed by this annotation, so renaming or moving the class keeps the same
 * table, while changing this string points to a different one.
 */
@Table(name = "com_selfdriveapp_entity_TravelDetails")
public class TravelDetails extends Entity{

	String Tads;//地址名称
	String Tid;//发帖人ID
	/**
	 * Timgs holds the whole image collection in one String; any splitting or joining is done by
	 * callers.
	 */
	String Timgs;//发帖图片集合
	String Tpath;//拍照文件夹的路径
	String Tsid;//行程ID
	String Tsname;//行程名
	String Ttid;//发帖ID
	String Ttime;//发帖时间
	String Ttxt;//发帖内容
	int id;//数据库自增ID
	/**
	 * Both flags are ints that start at 0 for every new instance, not booleans, so callers set and
	 * compare numeric values.
	 */
	int isUploading=0;//数据是否正在上传
	int isUpdate=0;//数据是否可以修改
	String video;//视频路径
	String remark;//备注信息
	
	
	public String getTtid() {
		return Ttid;
	}
	
	
	public String getRemark() {
		return remark;
	}


	public void setRemark(String remark) {
		this.remark = remark;
	}


	public String getVideo() {
		return video;
	}


	public void setVideo(String video) {
		this.video = video;
	}


	public void setTtid(String ttid) {
		Ttid = ttid;
	}
	public String getTpath() {
		return Tpath;
	}
	public void setTpath(String tpath) {
		Tpath = tpath;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public String getTid() {
		return Tid;
	}
	public void setTid(String tid) {
		Tid = tid;
	}
	public String getTads() {
		return Tads;
	}
	public void setTads(String tads) {
		Tads = tads;
	}
	public String getTsid() {
		return Tsid;
	}
	public void setTsid(String tsid) {
		Tsid = tsid;
	}
	public String getTsname() {
		return Tsname;
	}
	public void setTsname(String tsname) {
		Tsname = tsname;
	}
	public String getTtxt() {
		return Ttxt;
	}
	public void setTtxt(String ttxt) {
		Ttxt = ttxt;
	}
	public String getTimgs() {
		return Timgs;
	}
	public void setTimgs(String timgs) {
		Timgs = timgs;
	}
	public String getTtime() {
		return Ttime;
	}
	public void setTtime(String ttime) {
		Ttime = ttime;
	}
	
}
