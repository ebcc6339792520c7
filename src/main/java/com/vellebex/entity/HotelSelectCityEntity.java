/*
 * Immutable city picker row. A row with root true is a letter group header, and select marks the
 * chosen city. Both flags are set once by the constructor, so changing the selection means
 * building a new object. enName has no getter.
 */
package com.vellebex.entity;

/**
 * 酒店城市选择列表项。root 为 true 时是字母分组标题。
 */
public class HotelSelectCityEntity extends Entity {

	String enName;
	String id;
	String name;
	String prefixLetter;
	boolean root;
	boolean select;

	public HotelSelectCityEntity(String enName, String id, String name, String prefixLetter,
			boolean root, boolean select) {
		this.enName = enName;
		this.id = id;
		this.name = name;
		this.prefixLetter = prefixLetter;
		this.root = root;
		this.select = select;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrefixLetter() {
		return prefixLetter;
	}

	public boolean isRoot() {
		return root;
	}

	public boolean isSelect() {
		return select;
	}
}
