/*
 * Plain data holder for one home-page push item, set once through the constructor and read through
 * getters; types has no getter here.
 */
package com.vellebex.dialog;

import com.vellebex.entity.Entity;

/**
 * 首页推送数据：轮播图（types 为 "0"）或活动公告（其它 types）。
 * imgs 为图片地址，轮播取第一张。
 */
public class HomeDatas extends Entity {
	String id;
	String content;
	String types;
	String[] imgs;

	public HomeDatas(String id, String content, String types, String[] imgs) {
		super();
		this.id = id;
		this.content = content;
		this.types = types;
		this.imgs = imgs;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String[] getImgs() {
		return imgs;
	}

}
