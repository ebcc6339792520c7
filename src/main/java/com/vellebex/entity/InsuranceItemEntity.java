/*
 * Immutable insurance product row set by an eight-argument constructor. Only status, topic and id
 * have getters. buyNum, topicCode, comboDuringPremium, accidentExplain and declares are stored but
 * readable only within the package.
 */
package com.vellebex.entity;

/**
 * 保险项目
 */
public class InsuranceItemEntity extends Entity {

	String status;
	String buyNum;
	String topicCode;
	String comboDuringPremium;
	String accidentExplain;
	String declares;
	String topic;
	String id;

	public InsuranceItemEntity(String status, String buyNum, String topicCode,
			String comboDuringPremium, String accidentExplain, String declares, String topic,
			String id) {
		this.status = status;
		this.buyNum = buyNum;
		this.topicCode = topicCode;
		this.comboDuringPremium = comboDuringPremium;
		this.accidentExplain = accidentExplain;
		this.declares = declares;
		this.topic = topic;
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public String getTopic() {
		return topic;
	}

	public String getId() {
		return id;
	}
}
