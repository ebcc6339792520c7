/*
 * The details of one scenic area: arrived and wantGo strings, description, policy, times, phone,
 * address, tips, images and its ticket products. It is Serializable so it can be passed whole.
 * Because productList is typed List<Entity>, each element must itself be Serializable, as
 * ScenicProduct is; otherwise writing the object throws NotSerializableException.
 */
package com.vellebex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 景区详情（含门票产品列表）
 */
public class ScenicDetails implements Serializable {

	/**
	 * Keeping this at 1L lets objects serialized earlier still load.
	 */
	private static final long serialVersionUID = 1L;
	String id;
	String name;
	String arrived;
	String wantGo;
	String content;
	String policy;
	String times;
	String tel;
	String ads;
	String tips;
	String[] imgs;
	List<Entity> productList;

	public ScenicDetails(String id, String name, String arrived, String wantGo, String content,
			String policy, String times, String tel, String ads, String tips, String[] imgs,
			List<Entity> productList) {
		this.id = id;
		this.name = name;
		this.arrived = arrived;
		this.wantGo = wantGo;
		this.content = content;
		this.policy = policy;
		this.times = times;
		this.tel = tel;
		this.ads = ads;
		this.tips = tips;
		this.imgs = imgs;
		this.productList = productList;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getArrived() {
		return arrived;
	}

	public String getWantGo() {
		return wantGo;
	}

	public String getContent() {
		return content;
	}

	public String getPolicy() {
		return policy;
	}

	public String getTimes() {
		return times;
	}

	public String getTel() {
		return tel;
	}

	public String getAds() {
		return ads;
	}

	public String getTips() {
		return tips;
	}

	public String[] getImgs() {
		return imgs;
	}

	public List<Entity> getProductList() {
		return productList;
	}
}
