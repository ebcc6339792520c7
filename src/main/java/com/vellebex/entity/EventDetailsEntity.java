/*
 * Immutable pair of one content fragment and the type string that decides how that fragment is
 * displayed.
 */
package com.vellebex.entity;

/**
 * 活动详情的一段内容（按类型显示）
 */
public class EventDetailsEntity extends Entity {

	String content;
	String type;

	public EventDetailsEntity(String content, String type) {
		this.content = content;
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}
}
