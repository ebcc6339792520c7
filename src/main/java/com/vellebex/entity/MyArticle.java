/*
 * One list entry for the user's own travel notes: id, title, author, counters and a cover image,
 * all set at construction. Only id, title, times, review and img have getters; headImg, uname,
 * laud, marrow and clicks can be read only from code in this package.
 */
package com.vellebex.entity;

/**
 * 我的游记/攻略列表项
 */
public class MyArticle extends Entity {

	String id;
	String title;
	String headImg;
	String uname;
	String times;
	String laud;
	String marrow;// 精华
	String clicks;
	String review;
	String img;

	public MyArticle(String id, String title, String headImg, String uname, String times,
			String laud, String marrow, String clicks, String review, String img) {
		this.id = id;
		this.title = title;
		this.headImg = headImg;
		this.uname = uname;
		this.times = times;
		this.laud = laud;
		this.marrow = marrow;
		this.clicks = clicks;
		this.review = review;
		this.img = img;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTimes() {
		return times;
	}

	public String getReview() {
		return review;
	}

	public String getImg() {
		return img;
	}
}
