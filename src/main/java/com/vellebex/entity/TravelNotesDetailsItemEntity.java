/*
 * Groups the entries of one note day under its date; the content list is typed as base Entity, so
 * a reader needs a cast to reach subtype getters, and ads is stored but has no getter.
 */
package com.vellebex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 游记中的一天：date 为日期，content 为当天的内容（TravelNotesDetailsItemContentEntity）。
 * 放在可序列化的 TravelNotesDetailsEntity 里，所以实现 Serializable。
 */
public class TravelNotesDetailsItemEntity extends Entity implements Serializable {

	private static final long serialVersionUID = 1L;
	String ads;
	String date;
	List<Entity> content;

	public TravelNotesDetailsItemEntity(String ads, String date, List<Entity> content) {
		this.ads = ads;
		this.date = date;
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public List<Entity> getContent() {
		return content;
	}
}
