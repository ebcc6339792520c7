/*
 * A conversation row in the message list: the peer or group key, display name, avatar, content,
 * time, type and state. Instances come from the implicit no-arg constructor and are filled through
 * setters, so a partly filled object is normal and its unset strings stay null.
 */
package com.vellebex.entity;

/**
 * 消息列表（FinalDb 表）。每个会话一行，type 区分消息类别，群消息时 phone 为群ID。
 * 字段都是对象类型，update 时未设置的字段保持原值。
 */
public class MyMessages extends Entity {

	/**
	 * Stays 0 on a newly built object until a value is assigned.
	 */
	int id;// 数据库自增ID
	String phone;
	String uname;
	String avatar;
	String content;
	String times;
	String type;
	String state;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
