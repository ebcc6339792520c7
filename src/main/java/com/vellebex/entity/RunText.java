/*
 * One scrolling notice: title, content, time and a color string, plus an id and a key that are
 * stored but have no getters. The getters return the constructor arguments unchanged.
 */
package com.vellebex.entity;

/**
 * 滚动公告
 */
public class RunText extends Entity {

	String id;
	String title;
	String content;
	String times;
	String color;
	String key;

	public RunText(String id, String title, String content, String times, String color,
			String key) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.times = times;
		this.color = color;
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTimes() {
		return times;
	}

	public String getColor() {
		return color;
	}
}
