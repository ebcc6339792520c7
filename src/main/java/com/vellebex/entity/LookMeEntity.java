/*
 * One date group of profile visits: a group label plus the visit records under it. The list is
 * returned as stored.
 */
package com.vellebex.entity;

import java.util.List;

/**
 * 谁看过我（按日期分组）
 */
public class LookMeEntity extends Entity {

	String name;
	List<LookMeItemEntity> itemList;

	public LookMeEntity(String name, List<LookMeItemEntity> itemList) {
		this.name = name;
		this.itemList = itemList;
	}

	public String getName() {
		return name;
	}

	public List<LookMeItemEntity> getItemList() {
		return itemList;
	}
}
