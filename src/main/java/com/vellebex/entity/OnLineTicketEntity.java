/*
 * Describes one ticket order as strings: merchant, goods, quantity, prices, logistics, order date
 * and a comment flag. Values go in through one long positional constructor and come out through
 * matching getters and setters, with no validation or computed fields. Any total such as amount is
 * taken as given, not worked out from number and price.
 */
package com.vellebex.entity;

/**
 * 门票实体
 *
 */
public class OnLineTicketEntity extends Entity {

	/**
	 * Order id with an upper-case field name, so its accessors are getID and setID.
	 */
	String ID; // 订单ID
	String merchantName;
	/**
	 * Comment flag held as a string; its allowed values are decided by callers and not checked
	 * here.
	 */
	String isComment;
	String merchantID; // 商家ID
	String state; // 订单状态
	String logisticsFee; // 物流费用
	String commodityName; // 商品名称
	String commodityID; // 商品ID
	/**
	 * Quantity as text; multiplying it by price needs parsing first, for example "2" and "30.00"
	 * give 60.00 only after conversion to numbers.
	 */
	String number; // 商品数量
	String price; // 商品单价
	String amount; // 订单总额
	String subjoinMoney; // 附加金额
	String logisticsType; // 物流类别
	String logisticsPayment; // 物流支付方式
	String orderDate; // 下单时间
	/**
	 * Transaction amount kept alongside amount; this class derives neither one from the other.
	 */
	String transamt;
	String resourceType;

	/**
	 * The argument order differs from the field order: isComment and merchantName come last, after
	 * resourceType, while the fields list them second and third. With seventeen string arguments,
	 * a mix-up still compiles, so check positions at each call.
	 */
	public OnLineTicketEntity(String iD, String merchantID, String state, String logisticsFee, String commodityName,
			String commodityID, String number, String price, String amount, String subjoinMoney, String logisticsType,
			String logisticsPayment, String orderDate, String transamt, String resourceType, String isComment,
			String merchantName) {
		super();
		ID = iD;
		this.merchantName = merchantName;
		this.isComment = isComment;
		this.merchantID = merchantID;
		this.state = state;
		this.logisticsFee = logisticsFee;
		this.commodityName = commodityName;
		this.commodityID = commodityID;
		this.number = number;
		this.price = price;
		this.amount = amount;
		this.subjoinMoney = subjoinMoney;
		this.logisticsType = logisticsType;
		this.logisticsPayment = logisticsPayment;
		this.orderDate = orderDate;
		this.transamt = transamt;
		this.resourceType = resourceType;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getIsComment() {
		return isComment;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getMerchantID() {
		return merchantID;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getLogisticsFee() {
		return logisticsFee;
	}

	public void setLogisticsFee(String logisticsFee) {
		this.logisticsFee = logisticsFee;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public String getCommodityID() {
		return commodityID;
	}

	public void setCommodityID(String commodityID) {
		this.commodityID = commodityID;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getSubjoinMoney() {
		return subjoinMoney;
	}

	public void setSubjoinMoney(String subjoinMoney) {
		this.subjoinMoney = subjoinMoney;
	}

	public String getLogisticsType() {
		return logisticsType;
	}

	public void setLogisticsType(String logisticsType) {
		this.logisticsType = logisticsType;
	}

	public String getLogisticsPayment() {
		return logisticsPayment;
	}

	public void setLogisticsPayment(String logisticsPayment) {
		this.logisticsPayment = logisticsPayment;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getTransamt() {
		return transamt;
	}

	public void setTransamt(String transamt) {
		this.transamt = transamt;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

}
