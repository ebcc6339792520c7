/*
 * Mutable contact for an insurance policy, with a getter and setter per field. The no-argument
 * constructor leaves every field null for code that fills it through setters. The full constructor
 * sets all seven fields at once, in the order id, name, sex, phone, type, number, email.
 */
package com.vellebex.entity;

import java.io.Serializable;

/**
 * 保险联系人（投保人/被保人），也保存在本地 FinalDb 表中。
 */
public class InsuranceLinkman extends Entity implements Serializable {

	/**
	 * Fixed at 1 so stored serialized contacts keep loading; changing a field's type without
	 * changing this breaks them.
	 */
	private static final long serialVersionUID = 1L;
	String id;
	String name;
	String sex;
	String phone;
	/**
	 * type and number together describe the identity document; nothing here checks that the number
	 * fits the type.
	 */
	String type;// 证件类型
	String number;// 证件号码
	String email;

	public InsuranceLinkman() {
	}

	public InsuranceLinkman(String id, String name, String sex, String phone, String type,
			String number, String email) {
		this.id = id;
		this.name = name;
		this.sex = sex;
		this.phone = phone;
		this.type = type;
		this.number = number;
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
