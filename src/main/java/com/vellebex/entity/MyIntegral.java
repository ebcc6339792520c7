/*
 * One points record: score, time and types, all stored as strings and set at construction.
 */
package com.vellebex.entity;

/**
 * 我的积分记录
 */
public class MyIntegral extends Entity {

	String score;
	String times;
	String types;

	public MyIntegral(String score, String times, String types) {
		this.score = score;
		this.times = times;
		this.types = types;
	}

	public String getScore() {
		return score;
	}

	public String getTimes() {
		return times;
	}

	public String getTypes() {
		return types;
	}
}
