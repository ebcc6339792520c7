/*
 * A single chat-message row: the peer, the sender side, the content or media reference, the time,
 * the type, a key and the delivery state. No constructor is declared, so an instance starts with
 * id 0 and null strings and is filled through its setters, one per field.
 */
package com.vellebex.entity;

/**
 * 单聊消息（FinalDb 表）。sender 为 "ME" 或 "OPPOSITE"，state 为发送状态。
 */
public class Messages extends Entity {

	int id;// 数据库自增ID
	String phone;// 对方电话
	String uname;
	String avatar;
	String content;
	String sender;
	String times;
	/**
	 * Apart from id, every field is a String, so type and times compare as text unless a caller
	 * converts them.
	 */
	String type;
	String remark;// 1图片 2视频 3语音 4位置
	String key;// 消息唯一标识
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

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
