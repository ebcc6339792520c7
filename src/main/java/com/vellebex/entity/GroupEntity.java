/*
 * Immutable group record set in one constructor call. Only groupid, groupName, joins and times
 * have getters. The logo, member phone and name, admin fields and description are stored but
 * readable only inside the package. joins is kept as text, like every other field.
 */
package com.vellebex.entity;

/**
 * 群组
 */
public class GroupEntity extends Entity {

	String groupid;
	String groupName;
	String logo;
	String joins;// 成员
	String joinPhone;
	String joinName;
	String admin;
	String adminName;
	String depict;// 群描述
	String times;

	public GroupEntity(String groupid, String groupName, String logo, String joins,
			String joinPhone, String joinName, String admin, String adminName, String depict,
			String times) {
		this.groupid = groupid;
		this.groupName = groupName;
		this.logo = logo;
		this.joins = joins;
		this.joinPhone = joinPhone;
		this.joinName = joinName;
		this.admin = admin;
		this.adminName = adminName;
		this.depict = depict;
		this.times = times;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getJoins() {
		return joins;
	}

	public String getTimes() {
		return times;
	}
}
