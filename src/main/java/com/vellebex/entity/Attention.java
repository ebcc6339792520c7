/*
 * Read-only name and phone pair; nothing in this class assigns either field.
 */
package com.vellebex.entity;

/**
 * 关注的人
 */
public class Attention extends Entity {

	String name;
	String phone;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}
}
