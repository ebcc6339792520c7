/*
 * One of the user's reviews, holding its text, an image and a time.
 */
package com.vellebex.entity;

/**
 * 我的点评
 */
public class MyComment extends Entity {

	String content;
	String headImg;
	String time;
	String id;

	public MyComment(String content, String headImg, String time, String eid) {
		this.content = content;
		this.headImg = headImg;
		this.time = time;
		// The constructor's eid argument is the value getId returns.
		this.id = eid;
	}

	public String getContent() {
		return content;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getTime() {
		return time;
	}

	public String getId() {
		return id;
	}
}
