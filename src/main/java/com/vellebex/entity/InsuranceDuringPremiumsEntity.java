/*
 * Serializable pair of text values, during then fee, stored as given; fee is not parsed, so sums
 * or comparisons must convert it first.
 */
package com.vellebex.entity;

import java.io.Serializable;

public class InsuranceDuringPremiumsEntity extends Entity implements Serializable{
	private static final long serialVersionUID = 1L;
	String during;
	String fee;
	
	public InsuranceDuringPremiumsEntity(String during, String fee) {
		super();
		this.during = during;
		this.fee = fee;
	}
	
	public String getDuring() {
		return during;
	}
	public void setDuring(String during) {
		this.during = during;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	
}
