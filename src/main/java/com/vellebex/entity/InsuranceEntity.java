/*
 * Serializable holder for seven text values and one list of entities. Unlike most entities in this
 * package, its fields are private, so other classes in the package must go through the getters and
 * setters.
 */
package com.vellebex.entity;

import java.io.Serializable;
import java.util.List;

public class InsuranceEntity extends Entity implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;
	private String status;
	private String declares;
	/**
	 * The list is stored and returned as the same reference. Serializing this object requires
	 * every element to be Serializable, which the base Entity is not.
	 */
	private List<Entity> comboDuringPremium1;
	private String accidentExplain;
	/**
	 * buyNum is text, so any numeric use needs parsing by the caller.
	 */
	private String buyNum;
	private String topicCode;
	private String topic;
	
	/**
	 * topicCode and topic come last, in that order; with all-String parameters apart from the
	 * list, a swap between them compiles and silently exchanges the values.
	 */
	public InsuranceEntity(String id, String status, String declares,
			List<Entity> comboDuringPremium1, String accidentExplain,
			String buyNum, String topicCode,String topic) {
		super();
		this.id = id;
		this.status = status;
		this.declares = declares;
		this.comboDuringPremium1 = comboDuringPremium1;
		this.accidentExplain = accidentExplain;
		this.buyNum = buyNum;
		this.topicCode = topicCode;
		this.topic = topic;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDeclares() {
		return declares;
	}

	public void setDeclares(String declares) {
		this.declares = declares;
	}

	public List<Entity> getComboDuringPremium1() {
		return comboDuringPremium1;
	}

	public void setComboDuringPremium1(List<Entity> comboDuringPremium1) {
		this.comboDuringPremium1 = comboDuringPremium1;
	}

	public String getAccidentExplain() {
		return accidentExplain;
	}

	public void setAccidentExplain(String accidentExplain) {
		this.accidentExplain = accidentExplain;
	}

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public String getTopicCode() {
		return topicCode;
	}

	public void setTopicCode(String topicCode) {
		this.topicCode = topicCode;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	
	
}
