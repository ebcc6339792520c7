/*
 * A titled group of interest options. getItems returns the stored list itself, so calling
 * setSelect on its items changes what this group reports.
 */
package com.vellebex.entity;

import java.util.List;

/**
 * 兴趣爱好分组
 */
public class LikeEntity {

	String title;
	List<LikeChildEntity> items;

	public LikeEntity(String title, List<LikeChildEntity> items) {
		this.title = title;
		this.items = items;
	}

	public String getTitle() {
		return title;
	}

	public List<LikeChildEntity> getItems() {
		return items;
	}
}
