/*
 * Immutable activity detail record. The constructor sets all seven fields, but only details, imgs
 * and title have getters, so id, atId, begin and end are readable only inside the package.
 */
package com.vellebex.entity;

/**
 * 旅游活动详情
 */
public class EventDetails extends Entity {

	String id;
	String atId;
	String begin;
	String details;
	String end;
	String imgs;
	String title;

	public EventDetails(String id, String atId, String begin, String details, String end,
			String imgs, String title) {
		this.id = id;
		this.atId = atId;
		this.begin = begin;
		this.details = details;
		this.end = end;
		this.imgs = imgs;
		this.title = title;
	}

	public String getDetails() {
		return details;
	}

	public String getImgs() {
		return imgs;
	}

	public String getTitle() {
		return title;
	}
}
