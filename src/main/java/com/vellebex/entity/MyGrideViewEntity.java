/*
 * One picture-wall cell: an image string and the message text shown with it.
 */
package com.vellebex.entity;

/**
 * 图片墙的一项
 */
public class MyGrideViewEntity extends Entity {

	String imgs;
	String msg;

	public MyGrideViewEntity(String imgs, String msg) {
		this.imgs = imgs;
		this.msg = msg;
	}

	public String getImgs() {
		return imgs;
	}

	public String getMsg() {
		return msg;
	}
}
