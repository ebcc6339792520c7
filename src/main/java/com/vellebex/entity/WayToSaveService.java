/*
 * Holds one chosen service as name, price and unit text fixed at construction; price stays text,
 * so totals need parsing.
 */
package com.vellebex.entity;

/**
 * 道路救援申请里选中的服务项
 */
public class WayToSaveService extends Entity {

	String name;
	String price;
	String unit;

	public WayToSaveService(String name, String price, String unit) {
		this.name = name;
		this.price = price;
		this.unit = unit;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getUnit() {
		return unit;
	}
}
