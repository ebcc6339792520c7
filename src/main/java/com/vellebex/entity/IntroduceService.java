/*
 * Immutable facility entry pairing a drawable name with its label; turning the name into a
 * resource is left to the caller.
 */
package com.vellebex.entity;

/**
 * 酒店介绍里的服务设施。icon 为 drawable 名称。
 */
public class IntroduceService extends Entity {

	String icon;
	String name;

	public IntroduceService(String icon, String name) {
		this.icon = icon;
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}
}
