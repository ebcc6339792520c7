/*
 * A message-board post: text, image and video paths, counters, a privacy string, a coordinate and
 * its comments, all set in the constructor. It is Serializable, so it can be stored or passed
 * whole. That works only if every Comment in commentList is serializable as well; otherwise Java
 * serialization throws NotSerializableException.
 */
package com.vellebex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 随记板留言
 */
public class MessageBoardEntity extends Entity implements Serializable {

	/**
	 * If this value changes, instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	String id;
	String phone;
	String name;
	String laud;// 赞
	String review;// 评论数
	String txt;
	String times;
	/**
	 * getImgs and getVideos return these arrays themselves, so any edit a caller makes changes
	 * this entity.
	 */
	String[] imgs;
	String[] videos;
	String privacy;
	String clicks;
	double lat;
	double lng;
	List<Comment> commentList;

	public MessageBoardEntity(String id, String phone, String name, String laud, String review,
			String txt, String times, String[] imgs, String[] videos, String privacy, String clicks,
			double lat, double lng, List<Comment> commentList) {
		this.id = id;
		this.phone = phone;
		this.name = name;
		this.laud = laud;
		this.review = review;
		this.txt = txt;
		this.times = times;
		this.imgs = imgs;
		this.videos = videos;
		this.privacy = privacy;
		this.clicks = clicks;
		this.lat = lat;
		this.lng = lng;
		this.commentList = commentList;
	}

	public String getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public String getName() {
		return name;
	}

	public String getLaud() {
		return laud;
	}

	public String getReview() {
		return review;
	}

	public String getTxt() {
		return txt;
	}

	public String getTimes() {
		return times;
	}

	public String[] getImgs() {
		return imgs;
	}

	public String[] getVideos() {
		return videos;
	}

	public String getPrivacy() {
		return privacy;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public List<Comment> getCommentList() {
		return commentList;
	}
}
