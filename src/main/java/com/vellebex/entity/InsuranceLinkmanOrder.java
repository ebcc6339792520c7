/*
 * Serializable holder of an id and six isd-prefixed text values, taken by the constructor in the
 * order id, isdname, isdidno, isdemail, isdgender, isdmobile, isdidtype.
 */
package com.vellebex.entity;

import java.io.Serializable;

public class InsuranceLinkmanOrder extends Entity implements Serializable{
	private static final long serialVersionUID = 1L;
	String id;
	String isdname;
	/**
	 * isdidno, isdemail and isdmobile are stored exactly as given, with no format check, and are
	 * written out with the object when it is serialized.
	 */
	String isdidno;
	String isdemail;
	/**
	 * isdgender and isdidtype are free text here, so the allowed values are whatever callers agree
	 * on; the class enforces none.
	 */
	String isdgender;
	String isdmobile;
	String isdidtype;
	
	public InsuranceLinkmanOrder(String id, String isdname, String isdidno,
			String isdemail, String isdgender, String isdmobile,
			String isdidtype) {
		super();
		this.id = id;
		this.isdname = isdname;
		this.isdidno = isdidno;
		this.isdemail = isdemail;
		this.isdgender = isdgender;
		this.isdmobile = isdmobile;
		this.isdidtype = isdidtype;
	}
	
	public String getIsdidtype() {
		return isdidtype;
	}

	public void setIsdidtype(String isdidtype) {
		this.isdidtype = isdidtype;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIsdname() {
		return isdname;
	}
	public void setIsdname(String isdname) {
		this.isdname = isdname;
	}
	public String getIsdidno() {
		return isdidno;
	}
	public void setIsdidno(String isdidno) {
		this.isdidno = isdidno;
	}
	public String getIsdemail() {
		return isdemail;
	}
	public void setIsdemail(String isdemail) {
		this.isdemail = isdemail;
	}
	public String getIsdgender() {
		return isdgender;
	}
	public void setIsdgender(String isdgender) {
		this.isdgender = isdgender;
	}
	public String getIsdmobile() {
		return isdmobile;
	}
	public void setIsdmobile(String isdmobile) {
		this.isdmobile = isdmobile;
	}
	
}
