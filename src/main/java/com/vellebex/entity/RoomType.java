/*
 * One hotel room offer: bed, breakfast, name, count, price, market price, summary and wifi, all
 * strings set in the constructor and read back unchanged.
 */
package com.vellebex.entity;

import java.io.Serializable;

/**
 * 酒店房型。放在可序列化的 Hotel 里，所以实现 Serializable。
 */
public class RoomType extends Entity implements Serializable {

	/**
	 * Changing this value breaks deserialization of instances written with the old one, which then
	 * fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	String bed;
	String breakfast;
	String name;
	String num;
	/**
	 * price and market are both text, so showing any difference between them requires the caller
	 * to parse them as numbers.
	 */
	String price;
	String market;// 门市价
	String summary;
	String wifi;

	public RoomType(String bed, String breakfast, String name, String num, String price,
			String market, String summary, String wifi) {
		this.bed = bed;
		this.breakfast = breakfast;
		this.name = name;
		this.num = num;
		this.price = price;
		this.market = market;
		this.summary = summary;
		this.wifi = wifi;
	}

	public String getBed() {
		return bed;
	}

	public String getBreakfast() {
		return breakfast;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getPrice() {
		return price;
	}

	public String getMarket() {
		return market;
	}

	public String getSummary() {
		return summary;
	}

	public String getWifi() {
		return wifi;
	}
}
