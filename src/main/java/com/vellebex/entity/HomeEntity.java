/*
 * Immutable menu row of a title, an icon drawable name and a badge number. The badge is kept as
 * text, so the caller decides how to show it.
 */
package com.vellebex.entity;

/**
 * "我的"页面菜单项。path 为图标 drawable 名称，num 为提示数字。
 */
public class HomeEntity extends Entity {

	String title;
	String path;
	String num;

	public HomeEntity(String title, String path, String num) {
		this.title = title;
		this.path = path;
		this.num = num;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}

	public String getNum() {
		return num;
	}
}
