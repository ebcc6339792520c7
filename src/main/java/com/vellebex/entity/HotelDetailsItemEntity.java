/*
 * Immutable facility or service entry. type is stored but has no getter, so only id and name are
 * readable outside the package.
 */
package com.vellebex.entity;

/**
 * 酒店详情中的条目（设施、服务等）
 */
public class HotelDetailsItemEntity extends Entity {

	String id;
	String name;
	String type;

	public HotelDetailsItemEntity(String id, String name, String type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
