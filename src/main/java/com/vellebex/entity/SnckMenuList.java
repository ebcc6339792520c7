/*
 * One dish on a shop menu: its own id, the category name and category id, the dish name and the
 * price text. The id is stored but has no getter, and the price stays a string until a caller
 * parses it.
 */
package com.vellebex.entity;

import java.io.Serializable;

/**
 * 美食菜单项。放在可序列化的 SnckListDetails 里，所以实现 Serializable。
 */
public class SnckMenuList extends Entity implements Serializable {

	private static final long serialVersionUID = 1L;
	String id;
	String type;// 类型名
	String typeID;
	String name;
	String price;

	public SnckMenuList(String id, String type, String typeID, String name, String price) {
		this.id = id;
		this.type = type;
		this.typeID = typeID;
		this.name = name;
		this.price = price;
	}

	public String getType() {
		return type;
	}

	public String getTypeID() {
		return typeID;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
