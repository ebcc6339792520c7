/*
 * No constructor or setters are declared, so each field stays null unless code in this package
 * assigns it directly. The getters only read.
 */
package com.vellebex.entity;

/**
 * 景区游记
 */
public class ScenicNotes extends Entity {

	String title;
	String content;
	String img;
	String reviewSize;
	String time;
	String uname;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public String getReviewSize() {
		return reviewSize;
	}

	public String getTime() {
		return time;
	}

	public String getUname() {
		return uname;
	}
}
