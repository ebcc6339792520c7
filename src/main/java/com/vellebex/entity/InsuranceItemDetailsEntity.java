/*
 * Serializable holder of eight text values for one insurance item, filled in the constructor order
 * name, day, status, comboEquity1s, productCode, countFee, countMoney, id.
 */
package com.vellebex.entity;

import java.io.Serializable;

/**
 * 保险单卡实体类
 * com.vellebex.entity
 * InsuranceItemDetailsEntity
 */
public class InsuranceItemDetailsEntity extends Entity implements Serializable{

	private static final long serialVersionUID = 1L;
	String name;
	String day;
	String status;
	/**
	 * comboEquity1s is a single String rather than a list, so any structure inside it must be
	 * parsed by whoever reads it.
	 */
	String comboEquity1s;
	String productCode;
	/**
	 * countFee and countMoney are both stored as text; nothing here computes one from the other or
	 * checks them against day.
	 */
	String countFee;
	String countMoney;
	String id;
	
	/**
	 * The id parameter comes last here, whereas InsuranceEntity takes id first; mixing the two
	 * orders up compiles because every parameter is a String.
	 */
	public InsuranceItemDetailsEntity(String name, String day, String status,
			String comboEquity1s, String productCode, String countFee,
			String countMoney,String id) {
		super();
		this.name = name;
		this.day = day;
		this.status = status;
		this.comboEquity1s = comboEquity1s;
		this.productCode = productCode;
		this.countFee = countFee;
		this.countMoney = countMoney;
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getComboEquity1s() {
		return comboEquity1s;
	}
	public void setComboEquity1s(String comboEquity1s) {
		this.comboEquity1s = comboEquity1s;
	}
	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public String getCountFee() {
		return countFee;
	}
	public void setCountFee(String countFee) {
		this.countFee = countFee;
	}
	public String getCountMoney() {
		return countMoney;
	}
	public void setCountMoney(String countMoney) {
		this.countMoney = countMoney;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
}
