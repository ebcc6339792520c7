/*
 * Carries one event's text fields, an image path array and a list of related entities as a plain
 * mutable holder. The constructor and every setter assign the given reference without validation
 * or copying, and every getter hands back the stored value.
 */
package com.vellebex.entity;

import java.util.List;

/**
 * 主题活动实体类
 * com.vellebex.entity
 * EventEntity
 */
public class EventEntity extends Entity{

	String imageBase;
	String lineId;
	/**
	 * Both prices are kept as text, so any comparison or sum needs parsing by the caller, where a
	 * null or non-numeric value would fail.
	 */
	String tcPrice;
	String price;
	String mainTitle;
	String subTitle;
	String name;
	/**
	 * The getter returns this same array, so writing to one of its elements changes the entity's
	 * state.
	 */
	String[] imgs;
	/**
	 * The list is typed as the base Entity, so readers must cast each element to the concrete type
	 * they expect.
	 */
	List<Entity> resourceList;
	
	
	
	public EventEntity(String imageBase, String lineId, String tcPrice,
			String price, String mainTitle, String subTitle, String name,
			String[] imgs, List<Entity> resourceList) {
		super();
		this.imageBase = imageBase;
		this.lineId = lineId;
		this.tcPrice = tcPrice;
		this.price = price;
		this.mainTitle = mainTitle;
		this.subTitle = subTitle;
		this.name = name;
		this.imgs = imgs;
		this.resourceList = resourceList;
	}



	public String getImageBase() {
		return imageBase;
	}



	public void setImageBase(String imageBase) {
		this.imageBase = imageBase;
	}



	public String getLineId() {
		return lineId;
	}



	public void setLineId(String lineId) {
		this.lineId = lineId;
	}



	public String getTcPrice() {
		return tcPrice;
	}



	public void setTcPrice(String tcPrice) {
		this.tcPrice = tcPrice;
	}



	public String getPrice() {
		return price;
	}



	public void setPrice(String price) {
		this.price = price;
	}



	public String getMainTitle() {
		return mainTitle;
	}



	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}



	public String getSubTitle() {
		return subTitle;
	}



	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}



	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}



	public String[] getImgs() {
		return imgs;
	}



	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}



	public List<Entity> getResourceList() {
		return resourceList;
	}



	public void setResourceList(List<Entity> resourceList) {
		this.resourceList = resourceList;
	}


	
	


}
