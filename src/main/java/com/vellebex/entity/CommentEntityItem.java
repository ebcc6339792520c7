/*
 * Read-only comment row; this class only exposes name, phone, time and text and never assigns
 * them.
 */
package com.vellebex.entity;

/**
 * 游记评论列表项
 */
public class CommentEntityItem extends Entity {

	String name;
	String phone;
	String time;
	String txt;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getTime() {
		return time;
	}

	public String getTxt() {
		return txt;
	}
}
