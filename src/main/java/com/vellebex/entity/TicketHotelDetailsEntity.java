/*
 * Holds one order record as sixteen String fields that the single constructor fills in one
 * positional call, with a getter and setter pair per field and no logic of its own. It extends
 * Entity and is Serializable, so whole instances can be written out and read back through Java
 * serialization.
 */
package com.vellebex.entity;

import java.io.Serializable;

public class TicketHotelDetailsEntity extends Entity implements Serializable
{

	/**
	 * Java serialization checks this value when reading; changing it makes previously written
	 * instances of this class fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is package-private, so classes in com.vellebex.entity can read and write them
	 * directly without the setters; values such as amount, number and the dates are kept as raw
	 * text with no parsing or checking.
	 */
	String CodeNumber;
	String TCode;
	String AssistCode;
	String ApproveDate;
	String OverTimeDate;
	String zykOrderID;
	String state;
	String mtsOrderID;
	String commodityID;
	String amount;
	String userName;
	String userPhone;
	String userID;
	String number;
	String OrderId;
	String commodityName;
	/**
	 * All sixteen parameters are Strings bound by position, so swapping two arguments still
	 * compiles and silently fills the wrong fields; there is no no-argument constructor, so this
	 * is the only way to create an instance.
	 */
	public TicketHotelDetailsEntity(String codeNumber, String tCode,
			String assistCode, String approveDate, String overTimeDate,
			String zykOrderID, String state, String mtsOrderID,
			String commodityID, String amount, String userName,
			String userPhone, String userID, String number, String orderId ,String commodityName) {
		super();
		this.CodeNumber = codeNumber;
		this.TCode = tCode;
		this.AssistCode = assistCode;
		this.ApproveDate = approveDate;
		this.OverTimeDate = overTimeDate;
		this.zykOrderID = zykOrderID;
		this.state = state;
		this.mtsOrderID = mtsOrderID;
		this.commodityID = commodityID;
		this.amount = amount;
		this.userName = userName;
		this.userPhone = userPhone;
		this.userID = userID;
		this.number = number;
		this.OrderId = orderId;
		this.commodityName = commodityName;
	}
	public String getCodeNumber() {
		return CodeNumber;
	}
	public void setCodeNumber(String codeNumber) {
		CodeNumber = codeNumber;
	}
	public String getTCode() {
		return TCode;
	}
	public void setTCode(String tCode) {
		TCode = tCode;
	}
	public String getAssistCode() {
		return AssistCode;
	}
	public void setAssistCode(String assistCode) {
		AssistCode = assistCode;
	}
	public String getApproveDate() {
		return ApproveDate;
	}
	public void setApproveDate(String approveDate) {
		ApproveDate = approveDate;
	}
	public String getOverTimeDate() {
		return OverTimeDate;
	}
	public void setOverTimeDate(String overTimeDate) {
		OverTimeDate = overTimeDate;
	}
	public String getZykOrderID() {
		return zykOrderID;
	}
	public void setZykOrderID(String zykOrderID) {
		this.zykOrderID = zykOrderID;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getMtsOrderID() {
		return mtsOrderID;
	}
	public void setMtsOrderID(String mtsOrderID) {
		this.mtsOrderID = mtsOrderID;
	}
	public String getCommodityID() {
		return commodityID;
	}
	public void setCommodityID(String commodityID) {
		this.commodityID = commodityID;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	/**
	 * OrderId is a separate field from zykOrderID and mtsOrderID; each has its own constructor
	 * argument and accessor.
	 */
	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public String getCommodityName() {
		return commodityName;
	}
	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}
	
	
}
