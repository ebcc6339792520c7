/*
 * Pairs a display name with an id; the two-argument constructor leaves key and type null, so only
 * the four-argument form carries a first-letter key.
 */
package com.vellebex.entity;

/**
 * 选择项（名称和值），也用于景点选择（带首字母 key 和类型）
 */
public class WriteScenic extends Entity {

	String name;
	String id;
	String key;
	String type;

	public WriteScenic(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public WriteScenic(String name, String id, String key, String type) {
		this.name = name;
		this.id = id;
		this.key = key;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getType() {
		return type;
	}
}
