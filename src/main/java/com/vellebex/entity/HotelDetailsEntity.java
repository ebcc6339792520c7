/*
 * Serializable holder for one hotel's descriptive text plus a list of entities. It is filled
 * through an eleven-argument constructor and then read or changed through getters and setters. No
 * field is checked or derived; the class only stores what it is given.
 */
package com.vellebex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 酒店详情实体类
 * com.vellebex.entity
 * HotelDetailsEntity
 */
public class HotelDetailsEntity extends Entity implements Serializable{
	/**
	 * Fixed at 1L so that serialized forms stay readable after compatible field changes; change it
	 * when a change should make old forms unreadable.
	 */
	private static final long serialVersionUID = 1L;
	String hotelId;
	/**
	 * Serializing this object also serializes the list. That succeeds only if the list and every
	 * element are Serializable, and the base Entity is not, so elements must be Serializable
	 * subclasses.
	 */
	List<Entity> estList;
	String address;
	String facility;
	String intro;
	String nearby;
	String openingDate;
	String decoDate;
	String creditCard;
	String hotelName;
	String remark;
	
	/**
	 * hotelId comes after hotelName here, although it is the first field. Because all parameters
	 * are Strings, swapped arguments compile silently: (..., "Name", "H1", "r") gives hotelName
	 * "Name" and hotelId "H1".
	 */
	public HotelDetailsEntity(List<Entity> estList, String address,
			String facility, String intro, String nearby, String openingDate,
			String decoDate, String creditCard, String hotelName,String hotelId, String remark) {
		super();
		this.hotelId = hotelId;
		this.estList = estList;
		this.address = address;
		this.facility = facility;
		this.intro = intro;
		this.nearby = nearby;
		this.openingDate = openingDate;
		this.decoDate = decoDate;
		this.creditCard = creditCard;
		this.hotelName = hotelName;
		this.remark = remark;
	}
	
	public String getHotelId() {
		return hotelId;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public String getDecoDate() {
		return decoDate;
	}
	public void setDecoDate(String decoDate) {
		this.decoDate = decoDate;
	}
	public String getCreditCard() {
		return creditCard;
	}
	public void setCreditCard(String creditCard) {
		this.creditCard = creditCard;
	}
	public String getHotelName() {
		return hotelName;
	}
	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public List<Entity> getEstList() {
		return estList;
	}
	public void setEstList(List<Entity> estList) {
		this.estList = estList;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getFacility() {
		return facility;
	}
	public void setFacility(String facility) {
		this.facility = facility;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getNearby() {
		return nearby;
	}
	public void setNearby(String nearby) {
		this.nearby = nearby;
	}
	public String getOpeningDate() {
		return openingDate;
	}
	public void setOpeningDate(String openingDate) {
		this.openingDate = openingDate;
	}
	
	

}
