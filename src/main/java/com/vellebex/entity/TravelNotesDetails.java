/*
 * Holds one record of a travel note as text fields, counts included; with no constructor or
 * setters, only code in this package or a reflective filler can set them, and Serializable lets
 * the whole record be written out.
 */
package com.vellebex.entity;

import java.io.Serializable;

/**
 * 游记中的一条记录
 */
public class TravelNotesDetails implements Serializable {

	private static final long serialVersionUID = 1L;
	String id;
	String ads;
	String detail;
	String imgs;
	String times;
	String likeCount;
	String commentCount;

	public String getId() {
		return id;
	}

	public String getAds() {
		return ads;
	}

	public String getDetail() {
		return detail;
	}

	public String getImgs() {
		return imgs;
	}

	public String getTimes() {
		return times;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public String getCommentCount() {
		return commentCount;
	}
}
