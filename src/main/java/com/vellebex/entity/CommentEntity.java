/*
 * Immutable review category row holding an icon name, a title, and the reviewed and unreviewed
 * counts as text. Unlike most entities here, it does not extend Entity.
 */
package com.vellebex.entity;

/**
 * 我的点评分类（酒店、景区、活动）。icon 为 drawable 名称。
 */
public class CommentEntity {

	String icon;
	String name;
	String yesNum;// 已评数量
	String noNum;// 未评数量

	public CommentEntity(String icon, String name, String yesNum, String noNum) {
		this.icon = icon;
		this.name = name;
		this.yesNum = yesNum;
		this.noNum = noNum;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getYesNum() {
		return yesNum;
	}

	public String getNoNum() {
		return noNum;
	}
}
