/*
 * One leaderboard row of id, name and click count, with the count kept as text.
 */
package com.vellebex.entity;

/**
 * 排行榜项
 */
public class Ranking extends Entity {

	String id;
	String name;
	String click;

	public Ranking(String id, String name, String click) {
		this.id = id;
		this.name = name;
		this.click = click;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getClick() {
		return click;
	}
}
