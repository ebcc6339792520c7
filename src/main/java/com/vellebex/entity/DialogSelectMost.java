/*
 * One option in a multi-select dialog. Name and id are fixed by the constructor, while flag is the
 * only mutable field and tracks whether the option is checked.
 */
package com.vellebex.entity;

/**
 * 多选对话框的选项
 */
public class DialogSelectMost extends Entity {

	String name;
	boolean flag;// 是否选中
	String id;

	public DialogSelectMost(String name, boolean flag, String id) {
		this.name = name;
		this.flag = flag;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getId() {
		return id;
	}
}
