/*
 * Serializable holder of three text values set through the constructor in the order accident,
 * claims, accdenName.
 */
package com.vellebex.entity;

import java.io.Serializable;

public class InsuranceComboEquitiesEntity extends Entity implements Serializable{
	private static final long serialVersionUID = 1L;
	String accident;
	String claims;
	/**
	 * accdenName keeps this spelling in its getter and setter too; renaming the field also changes
	 * the name its value is serialized under.
	 */
	String accdenName;
	
	public InsuranceComboEquitiesEntity(String accident, String claims,
			String accdenName) {
		super();
		this.accident = accident;
		this.claims = claims;
		this.accdenName = accdenName;
	}
	
	public String getAccdenName() {
		return accdenName;
	}

	public void setAccdenName(String accdenName) {
		this.accdenName = accdenName;
	}

	public String getAccident() {
		return accident;
	}
	public void setAccident(String accident) {
		this.accident = accident;
	}
	public String getClaims() {
		return claims;
	}
	public void setClaims(String claims) {
		this.claims = claims;
	}
	
}
