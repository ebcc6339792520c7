/*
 * Mutable record of a followed contact with an int row id and an owner userId. Each field has a
 * plain getter and setter with no checks, so any field can be read and overwritten directly.
 */
package com.vellebex.entity;

/**
 * 本地保存的关注记录（FinalDb 表）
 */
public class AttentionEntity extends Entity {

	int id;// 数据库自增ID
	String userId;
	String name;
	String phone;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
