/*
 * Serializable record of one hotel booking as plain text: stay dates, arrival time, hotel and room
 * data, amounts, cancellation flag, state and the booking user's details. A twenty-three-argument
 * constructor fills every field in declaration order. Afterwards each value can be read or
 * replaced independently, and no method checks that fields agree with one another.
 */
package com.vellebex.entity;

import java.io.Serializable;

/**
 * 酒店行程单实体类
 * com.vellebex.entity
 * HotelTicketDetails
 */
public class HotelTicketDetails extends Entity implements Serializable{
	/**
	 * Left at 1L as in the other Serializable entities here. Java serialization then matches
	 * stored forms by field name, so renaming a field drops its value when an older form is read.
	 */
	private static final long serialVersionUID = 1L;
	String serialId;
	String platId;
	/**
	 * comeDate and leaveDate are separate Strings; nothing here ensures leaveDate falls after
	 * comeDate or derives the number of nights.
	 */
	String comeDate;
	String leaveDate;
	/**
	 * arriveTimeInt is a String despite its name; both arrival fields are stored side by side, and
	 * neither is computed from the other.
	 */
	String arriveTimeInt;
	String arriveTime;
	String bookType;
	String hotelId;
	String hotelName;
	String hotelAddress;
	String hotelTel;
	String roomName;
	String rooms;
	/**
	 * amount, guaranteeAmout and prizeAmount are text, so any arithmetic on them needs parsing by
	 * the caller, where null or non-numeric text throws.
	 */
	String amount;
	String guaranteeAmout;
	String prizeAmount;
	String honeVoucherReDeposit;
	/**
	 * isCanCancel holds text, not a boolean, so callers must compare its content rather than test
	 * it directly; this class assigns no meaning to any value.
	 */
	String isCanCancel;
	String state;
	/**
	 * The booking user's personal data is stored as given and, because no field is transient, is
	 * written out with the rest of the object when serialized.
	 */
	String userName;
	String userID;
	String userPhone;
	String zykOrderID;
	
	/**
	 * Every parameter is a String, so the compiler cannot catch swapped arguments; exchanging
	 * comeDate and leaveDate, for example, would store a departure before the arrival without any
	 * error.
	 */
	public HotelTicketDetails(String serialId, String platId, String comeDate,
			String leaveDate, String arriveTimeInt, String arriveTime,
			String bookType, String hotelId, String hotelName,
			String hotelAddress, String hotelTel, String roomName,
			String rooms, String amount, String guaranteeAmout,
			String prizeAmount, String honeVoucherReDeposit,
			String isCanCancel, String state, String userName, String userID,
			String userPhone, String zykOrderID) {
		super();
		this.serialId = serialId;
		this.platId = platId;
		this.comeDate = comeDate;
		this.leaveDate = leaveDate;
		this.arriveTimeInt = arriveTimeInt;
		this.arriveTime = arriveTime;
		this.bookType = bookType;
		this.hotelId = hotelId;
		this.hotelName = hotelName;
		this.hotelAddress = hotelAddress;
		this.hotelTel = hotelTel;
		this.roomName = roomName;
		this.rooms = rooms;
		this.amount = amount;
		this.guaranteeAmout = guaranteeAmout;
		this.prizeAmount = prizeAmount;
		this.honeVoucherReDeposit = honeVoucherReDeposit;
		this.isCanCancel = isCanCancel;
		this.state = state;
		this.userName = userName;
		this.userID = userID;
		this.userPhone = userPhone;
		this.zykOrderID = zykOrderID;
	}

	public String getSerialId() {
		return serialId;
	}

	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}

	public String getPlatId() {
		return platId;
	}

	public void setPlatId(String platId) {
		this.platId = platId;
	}

	public String getComeDate() {
		return comeDate;
	}

	public void setComeDate(String comeDate) {
		this.comeDate = comeDate;
	}

	public String getLeaveDate() {
		return leaveDate;
	}

	public void setLeaveDate(String leaveDate) {
		this.leaveDate = leaveDate;
	}

	public String getArriveTimeInt() {
		return arriveTimeInt;
	}

	public void setArriveTimeInt(String arriveTimeInt) {
		this.arriveTimeInt = arriveTimeInt;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getBookType() {
		return bookType;
	}

	public void setBookType(String bookType) {
		this.bookType = bookType;
	}

	public String getHotelId() {
		return hotelId;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getHotelAddress() {
		return hotelAddress;
	}

	public void setHotelAddress(String hotelAddress) {
		this.hotelAddress = hotelAddress;
	}

	public String getHotelTel() {
		return hotelTel;
	}

	public void setHotelTel(String hotelTel) {
		this.hotelTel = hotelTel;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRooms() {
		return rooms;
	}

	public void setRooms(String rooms) {
		this.rooms = rooms;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getGuaranteeAmout() {
		return guaranteeAmout;
	}

	public void setGuaranteeAmout(String guaranteeAmout) {
		this.guaranteeAmout = guaranteeAmout;
	}

	public String getPrizeAmount() {
		return prizeAmount;
	}

	public void setPrizeAmount(String prizeAmount) {
		this.prizeAmount = prizeAmount;
	}

	public String getHoneVoucherReDeposit() {
		return honeVoucherReDeposit;
	}

	public void setHoneVoucherReDeposit(String honeVoucherReDeposit) {
		this.honeVoucherReDeposit = honeVoucherReDeposit;
	}

	public String getIsCanCancel() {
		return isCanCancel;
	}

	public void setIsCanCancel(String isCanCancel) {
		this.isCanCancel = isCanCancel;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getZykOrderID() {
		return zykOrderID;
	}

	public void setZykOrderID(String zykOrderID) {
		this.zykOrderID = zykOrderID;
	}


}
