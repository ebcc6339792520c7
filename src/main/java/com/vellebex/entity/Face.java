package com.vellebex.entity;

/**
 * 表情。type 为 "0" 时 icon 是网络图片路径，其他为 drawable 资源 ID。
 */
public class Face extends Entity {

	Integer icon;
	String type;

	public Face(int icon, String type) {
		this.icon = icon;
		this.type = type;
	}

	public Integer getIcon() {
		return icon;
	}

	public String getType() {
		return type;
	}
}
