/*
 * Carries one travel event list item whose values are fixed at construction and read back through
 * getters; the two date numbers are stored but have no getter here.
 */
package com.vellebex.entity;

/**
 * 旅游活动列表项。km 为距离。
 */
public class TravelEventsEntity extends Entity {

	String id;
	String km;
	String adsCity;
	String topic;
	String context;
	String skFee;
	String skNum;
	String[] imgs;
	double skbDate;
	double skeDate;

	public TravelEventsEntity(String id, String dis, String adsCity, String topic, String context,
			String skFee, String skNum, String[] imgarrays, double skbDate, double skeDate) {
		this.id = id;
		// The constructor's dis argument lands in km, the field that getKm returns.
		this.km = dis;
		this.adsCity = adsCity;
		this.topic = topic;
		this.context = context;
		this.skFee = skFee;
		this.skNum = skNum;
		// The array is stored as given, so later changes to the caller's array show through
		// getImgs.
		this.imgs = imgarrays;
		this.skbDate = skbDate;
		this.skeDate = skeDate;
	}

	public String getId() {
		return id;
	}

	public String getKm() {
		return km;
	}

	public String getAdsCity() {
		return adsCity;
	}

	public String getTopic() {
		return topic;
	}

	public String getContext() {
		return context;
	}

	public String getSkFee() {
		return skFee;
	}

	public String getSkNum() {
		return skNum;
	}

	public String[] getImgs() {
		return imgs;
	}
}
