/*
 * Immutable level row with a name, a level number and the points needed for the next level.
 */
package com.vellebex.entity;

/**
 * 积分等级。lv 为等级，upCent 为升到下一级所需的积分。
 */
public class Integral {

	String name;
	int lv;
	int upCent;

	public Integral(String name, int lv, int upCent) {
		this.name = name;
		this.lv = lv;
		this.upCent = upCent;
	}

	public String getName() {
		return name;
	}

	public int getLv() {
		return lv;
	}

	/**
	 * Returns the int field widened to float.
	 */
	public float getUpCent() {
		return upCent;
	}
}
