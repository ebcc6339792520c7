/*
 * Holds one content entry of a note day as values set once in the constructor and read through
 * getters, with no setters. Every field, index and counts included, is text, so any ordering or
 * arithmetic on them needs parsing first.
 */
package com.vellebex.entity;

import java.io.Serializable;

/**
 * 游记某天里的一条内容。index 为序号，tid 为游记ID，sid/sname 为景点。
 */
public class TravelNotesDetailsItemContentEntity extends Entity implements Serializable {

	private static final long serialVersionUID = 1L;
	String index;
	String tid;
	String ads;
	String commentCount;
	String id;
	String detail;
	String[] imgs;
	String[] videos;
	String likeCount;
	String times;
	String sid;
	String sname;
	String type;
	String status;

	public TravelNotesDetailsItemContentEntity(String index, String tid, String ads,
			String comment, String id, String detail, String[] imgs, String[] videos, String like,
			String time, String sid, String sname, String type, String status) {
		this.index = index;
		this.tid = tid;
		this.ads = ads;
		// Several constructor arguments are renamed on storage: comment becomes commentCount, like
		// becomes likeCount and time becomes times.
		this.commentCount = comment;
		this.id = id;
		this.detail = detail;
		// Both arrays are kept as the caller's own references, not copies.
		this.imgs = imgs;
		this.videos = videos;
		this.likeCount = like;
		this.times = time;
		this.sid = sid;
		this.sname = sname;
		this.type = type;
		this.status = status;
	}

	public String getIndex() {
		return index;
	}

	public String getTid() {
		return tid;
	}

	public String getAds() {
		return ads;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getId() {
		return id;
	}

	public String getDetail() {
		return detail;
	}

	public String[] getImgs() {
		return imgs;
	}

	public String[] getVideos() {
		return videos;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public String getTimes() {
		return times;
	}

	public String getSid() {
		return sid;
	}

	public String getSname() {
		return sname;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}
}
