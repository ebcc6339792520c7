/*
 * The full content of one of the user's own notes: body, title, author id and name, counters kept
 * as strings, a type string and an image array, all set once in the constructor. Unlike the list
 * item MyArticle, it does not extend Entity. marrow and clicks have no getters.
 */
package com.vellebex.entity;

/**
 * 我的游记/攻略详情
 */
public class MyArticleDetails {

	String id;
	String content;
	String title;
	String uid;
	String uname;
	String times;
	String laud;
	String marrow;
	String clicks;
	String type;
	/**
	 * getImgs returns this same array, so a caller's changes show up here.
	 */
	String[] imgs;

	public MyArticleDetails(String id, String content, String title, String uid, String uname,
			String times, String laud, String marrow, String clicks, String type, String[] imgs) {
		this.id = id;
		this.content = content;
		this.title = title;
		this.uid = uid;
		this.uname = uname;
		this.times = times;
		this.laud = laud;
		this.marrow = marrow;
		this.clicks = clicks;
		this.type = type;
		this.imgs = imgs;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getTimes() {
		return times;
	}

	public String getLaud() {
		return laud;
	}

	public String getType() {
		return type;
	}

	public String[] getImgs() {
		return imgs;
	}
}
