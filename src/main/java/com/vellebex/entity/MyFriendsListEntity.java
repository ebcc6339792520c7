/*
 * A saved friend row holding a phone and a name. Rows start empty from the implicit no-arg
 * constructor and are filled through the setters.
 */
package com.vellebex.entity;

/**
 * 本地保存的好友列表（FinalDb 表）
 */
public class MyFriendsListEntity extends Entity {

	int id;// 数据库自增ID
	String phone;
	String name;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
