/*
 * Serializable holder for twenty text values describing a room type and a booking policy: room
 * attributes, policy, price, breakfast, guarantee and availability. The constructor takes all
 * twenty in the order the fields are declared. Each getter returns the stored String unchanged,
 * and nothing is parsed, derived or validated.
 */
package com.vellebex.entity;

import java.io.Serializable;

/**
 * Extends Entity, so instances fit the List<Entity> fields in this package, and readers of those
 * lists must cast elements back to this type.
 */
public class HotelDetailsRoomType extends Entity implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * imageBaseUrl and photoUrl are kept separately and this class never joins them; combining
	 * them into one address is left to the caller.
	 */
	String imageBaseUrl;
	String roomTypeId;
	String policyId;
	String roomName;
	String area;
	String bed;
	String bedWidth;
	/**
	 * breakfast and roomBreakfast are independent fields with no link enforced here; setting one
	 * leaves the other as it was.
	 */
	String breakfast;
	String floor;
	String noSmoking;
	String ownBath;
	String photoUrl;
	String roomTypeRemark;
	/**
	 * roomAdviceAmount and roomPrize are Strings, so sorting or totalling prices needs parsing by
	 * the caller, and a null or non-numeric value would then throw.
	 */
	String roomAdviceAmount;
	String policyName;
	String roomPrize;
	String roomBreakfast;
	String guaranteeType;
	/**
	 * surplusRooms and roomStatus are also plain text; any availability decision built on them
	 * must parse and interpret them outside this class.
	 */
	String surplusRooms;
	String roomStatus;
	
	
	
	/**
	 * With twenty String parameters, a shifted argument still compiles: passing roomName where
	 * policyId belongs stores it as the policy id. Keep calls in declaration order.
	 */
	public HotelDetailsRoomType(String imageBaseUrl, String roomTypeId,
			String policyId, String roomName, String area, String bed,
			String bedWidth, String breakfast, String floor, String noSmoking,
			String ownBath, String photoUrl, String roomTypeRemark,
			String roomAdviceAmount, String policyName, String roomPrize,
			String roomBreakfast, String guaranteeType, String surplusRooms,
			String roomStatus) {
		super();
		this.imageBaseUrl = imageBaseUrl;
		this.roomTypeId = roomTypeId;
		this.policyId = policyId;
		this.roomName = roomName;
		this.area = area;
		this.bed = bed;
		this.bedWidth = bedWidth;
		this.breakfast = breakfast;
		this.floor = floor;
		this.noSmoking = noSmoking;
		this.ownBath = ownBath;
		this.photoUrl = photoUrl;
		this.roomTypeRemark = roomTypeRemark;
		this.roomAdviceAmount = roomAdviceAmount;
		this.policyName = policyName;
		this.roomPrize = roomPrize;
		this.roomBreakfast = roomBreakfast;
		this.guaranteeType = guaranteeType;
		this.surplusRooms = surplusRooms;
		this.roomStatus = roomStatus;
	}
	
	public String getPolicyId() {
		return policyId;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	public String getImageBaseUrl() {
		return imageBaseUrl;
	}
	public void setImageBaseUrl(String imageBaseUrl) {
		this.imageBaseUrl = imageBaseUrl;
	}
	public String getRoomStatus() {
		return roomStatus;
	}
	public void setRoomStatus(String roomStatus) {
		this.roomStatus = roomStatus;
	}
	public String getRoomTypeId() {
		return roomTypeId;
	}
	public void setRoomTypeId(String roomTypeId) {
		this.roomTypeId = roomTypeId;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getBed() {
		return bed;
	}
	public void setBed(String bed) {
		this.bed = bed;
	}
	public String getBedWidth() {
		return bedWidth;
	}
	public void setBedWidth(String bedWidth) {
		this.bedWidth = bedWidth;
	}
	public String getBreakfast() {
		return breakfast;
	}
	public void setBreakfast(String breakfast) {
		this.breakfast = breakfast;
	}
	public String getFloor() {
		return floor;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}
	public String getNoSmoking() {
		return noSmoking;
	}
	public void setNoSmoking(String noSmoking) {
		this.noSmoking = noSmoking;
	}
	public String getOwnBath() {
		return ownBath;
	}
	public void setOwnBath(String ownBath) {
		this.ownBath = ownBath;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public String getRoomTypeRemark() {
		return roomTypeRemark;
	}
	public void setRoomTypeRemark(String roomTypeRemark) {
		this.roomTypeRemark = roomTypeRemark;
	}
	public String getRoomAdviceAmount() {
		return roomAdviceAmount;
	}
	public void setRoomAdviceAmount(String roomAdviceAmount) {
		this.roomAdviceAmount = roomAdviceAmount;
	}
	public String getPolicyName() {
		return policyName;
	}
	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}
	public String getRoomPrize() {
		return roomPrize;
	}
	public void setRoomPrize(String roomPrize) {
		this.roomPrize = roomPrize;
	}
	public String getRoomBreakfast() {
		return roomBreakfast;
	}
	public void setRoomBreakfast(String roomBreakfast) {
		this.roomBreakfast = roomBreakfast;
	}
	public String getGuaranteeType() {
		return guaranteeType;
	}
	public void setGuaranteeType(String guaranteeType) {
		this.guaranteeType = guaranteeType;
	}
	public String getSurplusRooms() {
		return surplusRooms;
	}
	public void setSurplusRooms(String surplusRooms) {
		this.surplusRooms = surplusRooms;
	}
	
	
}
