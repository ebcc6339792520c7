/*
 * Immutable insurance category that holds its items as a List of the general Entity type, so
 * callers must cast each element to use item-specific getters. id has no getter.
 */
package com.vellebex.entity;

import java.util.List;

/**
 * 保险分类（含保险项目列表）
 */
public class InsuranceDateEntity extends Entity {

	String id;
	String name;
	String status;
	List<Entity> itemList;

	public InsuranceDateEntity(String id, String name, String status, List<Entity> itemList) {
		this.id = id;
		this.name = name;
		this.status = status;
		this.itemList = itemList;
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	public List<Entity> getItemList() {
		return itemList;
	}
}
