/*
 * One ticket product, held as thirty strings: identifiers (ID, resourceId, productId, roleId),
 * descriptive, prompt and help text, refund rules and refund price, purchase limits, sale and
 * settlement prices, status and a sales count. All thirty constructor arguments are Strings, so
 * the compiler cannot catch a swapped pair; callers must follow the declared order. Being
 * Serializable lets it sit inside ScenicDetails.productList when that object is serialized.
 */
package com.vellebex.entity;

import java.io.Serializable;

/**
 * 景区门票产品
 */
public class ScenicProduct extends Entity implements Serializable {

	/**
	 * This value is part of the serialized form; changing it stops stored instances from loading.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * ID, resourceId and productId are three distinct fields. getProductId returns productId, and
	 * ID has no getter.
	 */
	String ID;
	String allowRefund;
	String description;
	String guestPrompt;
	String help;
	/**
	 * Flags such as allowRefund, isCertificate and requireDate are text, not booleans, so callers
	 * compare the string values.
	 */
	String isCertificate;
	String limitCount;
	String name;
	String orderLimit;
	String partnerType;
	String refundDescription;
	String refundPrice;
	String remark;
	String requireDate;
	String resourceAddress;
	String resourceArea;
	String resourceDescription;
	String resourceId;
	String resourceLevel;
	String resourceName;
	String roleId;
	/**
	 * Prices and limits are strings, so arithmetic such as quantity times salesPrice needs parsing
	 * first, and an empty string makes Double.parseDouble throw NumberFormatException.
	 */
	String salesPrice;
	String services;
	String settlementPrice;
	String status;
	String times;
	String type;
	String unit;
	String productId;
	String sales;

	public ScenicProduct(String ID, String allowRefund, String description, String guestPrompt,
			String help, String isCertificate, String limitCount, String name, String orderLimit,
			String partnerType, String refundDescription, String refundPrice, String remark,
			String requireDate, String resourceAddress, String resourceArea, String resourceDescription,
			String resourceId, String resourceLevel, String resourceName, String roleId,
			String salesPrice, String services, String settlementPrice, String status, String times,
			String type, String unit, String productId, String sales) {
		this.ID = ID;
		this.allowRefund = allowRefund;
		this.description = description;
		this.guestPrompt = guestPrompt;
		this.help = help;
		this.isCertificate = isCertificate;
		this.limitCount = limitCount;
		this.name = name;
		this.orderLimit = orderLimit;
		this.partnerType = partnerType;
		this.refundDescription = refundDescription;
		this.refundPrice = refundPrice;
		this.remark = remark;
		this.requireDate = requireDate;
		this.resourceAddress = resourceAddress;
		this.resourceArea = resourceArea;
		this.resourceDescription = resourceDescription;
		this.resourceId = resourceId;
		this.resourceLevel = resourceLevel;
		this.resourceName = resourceName;
		this.roleId = roleId;
		this.salesPrice = salesPrice;
		this.services = services;
		this.settlementPrice = settlementPrice;
		this.status = status;
		this.times = times;
		this.type = type;
		this.unit = unit;
		this.productId = productId;
		this.sales = sales;
	}

	public String getAllowRefund() {
		return allowRefund;
	}

	public String getDescription() {
		return description;
	}

	public String getGuestPrompt() {
		return guestPrompt;
	}

	public String getHelp() {
		return help;
	}

	public String getLimitCount() {
		return limitCount;
	}

	public String getName() {
		return name;
	}

	public String getOrderLimit() {
		return orderLimit;
	}

	public String getRefundDescription() {
		return refundDescription;
	}

	public String getSalesPrice() {
		return salesPrice;
	}

	public String getServices() {
		return services;
	}

	public String getSettlementPrice() {
		return settlementPrice;
	}

	public String getProductId() {
		return productId;
	}

	public String getSales() {
		return sales;
	}
}
