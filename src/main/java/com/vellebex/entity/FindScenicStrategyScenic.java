/*
 * Holds five text values for one scenic entry, assigned in the constructor order id, name,
 * arrived, wantGo, img, and returned by the getters unchanged.
 */
package com.vellebex.entity;

/**
 * 景点攻略－探索－景点攻略－景点实体类
 * com.vellebex.entity
 * FindScenicStrategyScenic
 */
public class FindScenicStrategyScenic extends Entity{

	String id;
	String name;
	/**
	 * arrived and wantGo are Strings, so showing them as numbers or adding to them requires
	 * parsing by the caller; this class does no arithmetic.
	 */
	String arrived;
	String wantGo;
	String img;
	
	
	public FindScenicStrategyScenic(String id, String name, String arrived,
			String wantGo, String img) {
		super();
		this.id = id;
		this.name = name;
		this.arrived = arrived;
		this.wantGo = wantGo;
		this.img = img;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getArrived() {
		return arrived;
	}


	public void setArrived(String arrived) {
		this.arrived = arrived;
	}


	public String getWantGo() {
		return wantGo;
	}


	public void setWantGo(String wantGo) {
		this.wantGo = wantGo;
	}


	public String getImg() {
		return img;
	}


	public void setImg(String img) {
		this.img = img;
	}
	
	
	
}
