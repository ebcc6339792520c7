/*
 * Mutable local record of the current user's phone, membership status and ID card number, with an
 * int row id. Each field has its own getter and setter. Apart from id, every value is a string,
 * and none is validated here.
 */
package com.vellebex.entity;

/**
 * 本地保存的当前用户信息（FinalDb 表），按 phone 查询。
 * status 为会员状态（如 "VIP会员"），idCard 为身份证号。
 */
public class CurrentUser extends Entity {

	int id;// 数据库自增ID
	String phone;
	String status;
	String idCard;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
}
