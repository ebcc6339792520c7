/*
 * One selectable interest option: a name and an id set once in the constructor, plus a selection
 * flag that callers can change afterwards through setSelect.
 */
package com.vellebex.entity;

/**
 * 兴趣爱好选项
 */
public class LikeChildEntity {

	String name;
	int id;
	boolean select;

	public LikeChildEntity(String name, int id, boolean select) {
		this.name = name;
		this.id = id;
		this.select = select;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
