/*
 * The details of one group-travel plan, set once by a 28-argument constructor and read through
 * getters. Twenty-five of the arguments are Strings, so the argument order must match the
 * parameter list exactly; a swapped pair still compiles and stores the wrong text. Two constructor
 * parameters have names that differ from the fields they fill.
 */
package com.vellebex.entity;

import java.util.List;

/**
 * 结伴游详情
 */
public class TogetherPlayExamineBean {

	String id;
	String route;
	/**
	 * fee, times, declaration, goType and joins are stored but have no getters.
	 */
	String fee;
	String from;
	String destination;
	String times;
	String declaration;
	String originate;// 发起人
	String headImg;
	String phone;
	String peoples;
	String status;
	String goDate;
	String goType;
	String days;
	/**
	 * sex, car, days and peoples are kept as the text given, with no parsing or checking.
	 */
	String sex;
	String car;
	String joins;
	/**
	 * Filled from the constructor's intentt argument and read back through getIntetn.
	 */
	String intetn;// 意向
	/**
	 * Elements are typed Entity. getUserList returns this same list, so adding or removing entries
	 * through it changes this bean.
	 */
	List<Entity> userList;// 参加的人
	String groupName;
	/**
	 * getImgs and getVideos return the stored arrays, not copies.
	 */
	String[] imgs;
	String[] videos;
	String laud;
	/**
	 * Filled from the goCondition argument and read back through getCondition.
	 */
	String condition;// 出行条件
	String refGame;// 推荐游戏
	String job;
	String age;

	public TogetherPlayExamineBean(String id, String route, String fee, String from,
			String destination, String times, String declaration, String originate, String headImg,
			String phone, String peoples, String status, String goDate, String goType, String days,
			String sex, String car, String joins, String intentt, List<Entity> userList,
			String groupName, String[] imgs, String[] videos, String laud, String goCondition,
			String refGame, String job, String age) {
		this.id = id;
		this.route = route;
		this.fee = fee;
		this.from = from;
		this.destination = destination;
		this.times = times;
		this.declaration = declaration;
		this.originate = originate;
		this.headImg = headImg;
		this.phone = phone;
		this.peoples = peoples;
		this.status = status;
		this.goDate = goDate;
		this.goType = goType;
		this.days = days;
		this.sex = sex;
		this.car = car;
		this.joins = joins;
		this.intetn = intentt;
		this.userList = userList;
		this.groupName = groupName;
		this.imgs = imgs;
		this.videos = videos;
		this.laud = laud;
		this.condition = goCondition;
		this.refGame = refGame;
		this.job = job;
		this.age = age;
	}

	public String getId() {
		return id;
	}

	public String getRoute() {
		return route;
	}

	public String getFrom() {
		return from;
	}

	public String getDestination() {
		return destination;
	}

	public String getOriginate() {
		return originate;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getPhone() {
		return phone;
	}

	public String getPeoples() {
		return peoples;
	}

	public String getStatus() {
		return status;
	}

	public String getGoDate() {
		return goDate;
	}

	public String getDays() {
		return days;
	}

	public String getSex() {
		return sex;
	}

	public String getCar() {
		return car;
	}

	public String getIntetn() {
		return intetn;
	}

	public List<Entity> getUserList() {
		return userList;
	}

	public String getGroupName() {
		return groupName;
	}

	public String[] getImgs() {
		return imgs;
	}

	public String[] getVideos() {
		return videos;
	}

	public String getLaud() {
		return laud;
	}

	public String getCondition() {
		return condition;
	}

	public String getRefGame() {
		return refGame;
	}

	public String getJob() {
		return job;
	}

	public String getAge() {
		return age;
	}
}
