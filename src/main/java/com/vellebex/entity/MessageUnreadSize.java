/*
 * Unread-count rows keyed by phone. With no declared constructor, the implicit no-arg one plus the
 * setters let rows be filled field by field.
 */
package com.vellebex.entity;

/**
 * 未读消息数（FinalDb 表），phone 为好友电话或群ID
 */
public class MessageUnreadSize extends Entity {

	int id;// 数据库自增ID
	String phone;
	int size;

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

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
