/*
 * One order row: ids for the order, merchant and seller, the item name, quantity, phone, status,
 * time, type, role id and a reviewed flag, all strings set at construction. num is text, so any
 * arithmetic on it needs parsing first. sellerId, status and roleId are stored but have no
 * getters.
 */
package com.vellebex.entity;

/**
 * 订单（门票/酒店/活动）列表项
 */
public class OutLineTicketEntity extends Entity {

	String id;
	String merchant;
	String mid;
	String name;
	String num;
	String phone;
	String sellerId;
	String status;
	String times;
	String types;
	String roleId;
	String doScore;// 是否已评

	public OutLineTicketEntity(String id, String merchant, String mid, String name, String num,
			String phone, String sellerId, String status, String times, String types, String roleId,
			String doScore) {
		this.id = id;
		this.merchant = merchant;
		this.mid = mid;
		this.name = name;
		this.num = num;
		this.phone = phone;
		this.sellerId = sellerId;
		this.status = status;
		this.times = times;
		this.types = types;
		this.roleId = roleId;
		this.doScore = doScore;
	}

	public String getId() {
		return id;
	}

	public String getMerchant() {
		return merchant;
	}

	public String getMid() {
		return mid;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getPhone() {
		return phone;
	}

	public String getTimes() {
		return times;
	}

	public String getTypes() {
		return types;
	}

	public String getDoScore() {
		return doScore;
	}
}
