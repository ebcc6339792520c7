/*
 * Holds one insurance policy order as plain string fields. The constructor fills most fields at
 * once, and getters and setters read or replace them one at a time. Applicant details, dates,
 * amounts and codes are all kept as strings, so any parsing or formatting happens where the values
 * are used. The product code (prdcode) and the linked InsuranceEntity are not constructor
 * arguments, so they stay null until setPrdcode or setEntity is called.
 */
package com.vellebex.entity;

import java.io.Serializable;

/**
 * 保险订单实体
 *
 */
public class InsuranceOrderEntity extends Entity implements Serializable
{
	
	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	String id; // 保单号(主键)

	String topic;

	/**
	 * Lower-case product code, a separate field from PRDCODE below; only setPrdcode writes it, and
	 * the constructor leaves it null.
	 */
	String prdcode; 
	
	String orderno;

	/**
	 * Lower-case status, a separate field from STATUS; the constructor sets each one from its own
	 * argument, status and sTATUS.
	 */
	String status;

	String APPLNO; // 投保单号

	String APPNAME; // 投保人姓名

	String APPLDATE;// 申请日期

	String APPIDNO; // 证件号码

	String APPBIRTH; // 出生年月日

	String APPEMAIL; // 邮箱

	String APPGENDER; // 性别

	String APPMOBILE; // 手机号码
	
	String appidtype;
	
	String sumprem;//总金额

	String VALIDDATE; // 有效日期

	String STATUS; // 保单状态

	String REMARK; // 退款原因

	String PRDCODE; // 产品编号

	String SUMAMNT; // 保险总额

	String INSURDUR; // 险期
	
	/**
	 * Linked product entity, not set by the constructor, so getEntity returns null until setEntity
	 * is called.
	 */
	InsuranceEntity entity;

	/**
	 * All twenty arguments are strings matched by position, so swapping two neighbours such as
	 * status and aPPLNO still compiles; topic comes last here although it is stored second.
	 */
	public InsuranceOrderEntity(String id, String orderno, String status, String aPPLNO, String aPPNAME,
			String aPPLDATE, String aPPIDNO, String aPPBIRTH, String aPPEMAIL, String aPPGENDER, String aPPMOBILE, String appidtype, String sumprem,
			String vALIDDATE, String sTATUS, String rEMARK, String pRDCODE, String sUMAMNT,
			String iNSURDUR, String topic) {
		super();
		this.id = id;
		this.topic = topic;
		this.orderno = orderno ;
		this.status = status;
		APPLNO = aPPLNO;
		APPNAME = aPPNAME;
		APPLDATE = aPPLDATE;
		APPIDNO = aPPIDNO;
		APPBIRTH = aPPBIRTH;
		APPEMAIL = aPPEMAIL;
		APPGENDER = aPPGENDER;
		APPMOBILE = aPPMOBILE;
		this.appidtype = appidtype;
		this.sumprem = sumprem;
		VALIDDATE = vALIDDATE;
		STATUS = sTATUS;
		REMARK = rEMARK;
		PRDCODE = pRDCODE;
		SUMAMNT = sUMAMNT;
		INSURDUR = iNSURDUR;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getPrdcode() {
		return prdcode;
	}

	public void setPrdcode(String prdcode) {
		this.prdcode = prdcode;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
	
	public String getAppidtype() {
		return appidtype;
	}

	public void setAppidtype(String appidtype) {
		this.appidtype = appidtype;
	}

	public String getSumprem() {
		return sumprem;
	}

	public void setSumprem(String sumprem) {
		this.sumprem = sumprem;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public InsuranceEntity getEntity() {
		return entity;
	}

	public void setEntity(InsuranceEntity entity) {
		this.entity = entity;
	}

	public String getAPPLNO() {
		return APPLNO;
	}

	public void setAPPLNO(String aPPLNO) {
		APPLNO = aPPLNO;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAPPNAME() {
		return APPNAME;
	}

	public void setAPPNAME(String aPPNAME) {
		APPNAME = aPPNAME;
	}

	public String getAPPLDATE() {
		return APPLDATE;
	}

	public void setAPPLDATE(String aPPLDATE) {
		APPLDATE = aPPLDATE;
	}

	public String getAPPIDNO() {
		return APPIDNO;
	}

	public void setAPPIDNO(String aPPIDNO) {
		APPIDNO = aPPIDNO;
	}

	public String getAPPBIRTH() {
		return APPBIRTH;
	}

	public void setAPPBIRTH(String aPPBIRTH) {
		APPBIRTH = aPPBIRTH;
	}

	public String getAPPEMAIL() {
		return APPEMAIL;
	}

	public void setAPPEMAIL(String aPPEMAIL) {
		APPEMAIL = aPPEMAIL;
	}

	public String getAPPGENDER() {
		return APPGENDER;
	}

	public void setAPPGENDER(String aPPGENDER) {
		APPGENDER = aPPGENDER;
	}

	public String getAPPMOBILE() {
		return APPMOBILE;
	}

	public void setAPPMOBILE(String aPPMOBILE) {
		APPMOBILE = aPPMOBILE;
	}

	public String getVALIDDATE() {
		return VALIDDATE;
	}

	public void setVALIDDATE(String vALIDDATE) {
		VALIDDATE = vALIDDATE;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getREMARK() {
		return REMARK;
	}

	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}

	public String getPRDCODE() {
		return PRDCODE;
	}

	public void setPRDCODE(String pRDCODE) {
		PRDCODE = pRDCODE;
	}

	public String getSUMAMNT() {
		return SUMAMNT;
	}

	public void setSUMAMNT(String sUMAMNT) {
		SUMAMNT = sUMAMNT;
	}

	public String getINSURDUR() {
		return INSURDUR;
	}

	public void setINSURDUR(String iNSURDUR) {
		INSURDUR = iNSURDUR;
	}

}
