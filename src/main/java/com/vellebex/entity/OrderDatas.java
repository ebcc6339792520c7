/*
 * Collects the parameters used to create a payment order: user IP, time, amounts, currency,
 * customer and merchant ids, merchant password, order number, description and sub-merchant id. It
 * does not extend Entity. Every field is a String set by the constructor and exposed through a
 * getter and setter, with no checks.
 */
package com.vellebex.entity;

/**
 * 订单详情生成订单参数类
 *
 */
public class OrderDatas {
	
	//用户IP
	String USERIP;
	//订单时间
	String ORDERTIME;
	//附加信息
	String ATTACHAMOUNT;
	//商户反馈回调URL
	String BACKMERCHANTURL;
	//金额的币种类型
	String CURTYPE;
	//买家号
	String CUSTOMERID;
	//商家合作号
	String MERCHANTID;
	//商户密码
	String MERCHANTPWD;
	//订单金额
	String ORDERAMOUNT;
	//订单号
	String ORDERSEQ;
	//该订单的总金额
	String PRODUCTAMOUNT;
	//订单描述
	String PRODUCTDESC;
	//商家子商户号
	String SUBMERCHANTID;
	
	
	/**
	 * Thirteen string arguments in the same order as the fields, from USERIP to SUBMERCHANTID;
	 * since all are strings, a swapped pair such as ORDERAMOUNT and PRODUCTAMOUNT compiles and
	 * only shows up as wrong data.
	 */
	public OrderDatas(String uSERIP, String oRDERTIME, String aTTACHAMOUNT,
			String bACKMERCHANTURL, String cURTYPE, String cUSTOMERID,
			String mERCHANTID, String mERCHANTPWD, String oRDERAMOUNT,
			String oRDERSEQ, String pRODUCTAMOUNT, String pRODUCTDESC,
			String sUBMERCHANTID) {
		// Calls Object's constructor, because the class declares no superclass.
		super();
		USERIP = uSERIP;
		ORDERTIME = oRDERTIME;
		ATTACHAMOUNT = aTTACHAMOUNT;
		BACKMERCHANTURL = bACKMERCHANTURL;
		CURTYPE = cURTYPE;
		CUSTOMERID = cUSTOMERID;
		MERCHANTID = mERCHANTID;
		MERCHANTPWD = mERCHANTPWD;
		ORDERAMOUNT = oRDERAMOUNT;
		ORDERSEQ = oRDERSEQ;
		PRODUCTAMOUNT = pRODUCTAMOUNT;
		PRODUCTDESC = pRODUCTDESC;
		SUBMERCHANTID = sUBMERCHANTID;
	}
	public String getUSERIP() {
		return USERIP;
	}
	public void setUSERIP(String uSERIP) {
		USERIP = uSERIP;
	}
	public String getORDERTIME() {
		return ORDERTIME;
	}
	public void setORDERTIME(String oRDERTIME) {
		ORDERTIME = oRDERTIME;
	}
	public String getATTACHAMOUNT() {
		return ATTACHAMOUNT;
	}
	public void setATTACHAMOUNT(String aTTACHAMOUNT) {
		ATTACHAMOUNT = aTTACHAMOUNT;
	}
	public String getBACKMERCHANTURL() {
		return BACKMERCHANTURL;
	}
	public void setBACKMERCHANTURL(String bACKMERCHANTURL) {
		BACKMERCHANTURL = bACKMERCHANTURL;
	}
	public String getCURTYPE() {
		return CURTYPE;
	}
	public void setCURTYPE(String cURTYPE) {
		CURTYPE = cURTYPE;
	}
	public String getCUSTOMERID() {
		return CUSTOMERID;
	}
	public void setCUSTOMERID(String cUSTOMERID) {
		CUSTOMERID = cUSTOMERID;
	}
	public String getMERCHANTID() {
		return MERCHANTID;
	}
	public void setMERCHANTID(String mERCHANTID) {
		MERCHANTID = mERCHANTID;
	}
	/**
	 * Returns the password string exactly as it was set.
	 */
	public String getMERCHANTPWD() {
		return MERCHANTPWD;
	}
	public void setMERCHANTPWD(String mERCHANTPWD) {
		MERCHANTPWD = mERCHANTPWD;
	}
	/**
	 * ORDERAMOUNT and PRODUCTAMOUNT are separate strings; this class neither compares them nor
	 * adds ATTACHAMOUNT to either one.
	 */
	public String getORDERAMOUNT() {
		return ORDERAMOUNT;
	}
	public void setORDERAMOUNT(String oRDERAMOUNT) {
		ORDERAMOUNT = oRDERAMOUNT;
	}
	public String getORDERSEQ() {
		return ORDERSEQ;
	}
	public void setORDERSEQ(String oRDERSEQ) {
		ORDERSEQ = oRDERSEQ;
	}
	public String getPRODUCTAMOUNT() {
		return PRODUCTAMOUNT;
	}
	public void setPRODUCTAMOUNT(String pRODUCTAMOUNT) {
		PRODUCTAMOUNT = pRODUCTAMOUNT;
	}
	public String getPRODUCTDESC() {
		return PRODUCTDESC;
	}
	public void setPRODUCTDESC(String pRODUCTDESC) {
		PRODUCTDESC = pRODUCTDESC;
	}
	public String getSUBMERCHANTID() {
		return SUBMERCHANTID;
	}
	public void setSUBMERCHANTID(String sUBMERCHANTID) {
		SUBMERCHANTID = sUBMERCHANTID;
	}
}
