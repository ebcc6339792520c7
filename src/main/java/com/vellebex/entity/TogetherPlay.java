/*
 * Holds one shared-trip post with its poster's details, location, media and comments, mostly as
 * Strings exposed through getters and setters. The two full constructors assign every field they
 * take and then derive a pair of drawable resource ids from fsex: a female icon and background
 * when fsex is "女" or "0", and male ones otherwise. The no-argument constructor sets nothing, so
 * all references stay null, the numbers stay zero and no gender resources are chosen until the
 * setters are called.
 */
package com.vellebex.entity;

import com.vellebex.R;

import java.util.List;

public class TogetherPlay extends Entity {

	/**
	 * replyCount is stored independently of commentList; neither the constructors nor the setters
	 * derive one from the other, so callers must keep them consistent.
	 */
	int replyCount;
	List<Comment> commentList;
	String times;
	String destination;
	/**
	 * Both arrays are stored by reference, and the getters return that same array, so changing an
	 * element outside this object changes it here too.
	 */
	String[] videos;
	String[] imgs;

	String fage;
	String fsex;
	String id;
	/**
	 * Coordinates are plain doubles; with the no-argument constructor they stay 0.0 until setLat
	 * and setLng are called.
	 */
	double lat;
	double lng;
	String laud;
	String peoples;
	String name;
	String joins;//参加
	String froms;//来自

	String phone;
	String goType;
	String days;
	String sex;
	String declaration;
	String job;
	String fee;
	String goDate;
	String haveCar;
	String ageRange;
	/**
	 * Android drawable resource ids; the full constructors always set both together so the icon
	 * and background match, and they stay 0 after the no-argument constructor.
	 */
	private int genderId;
	private int genderBgId;
	
	/**
	 * own is filled only by the second full constructor or by setOwn; the first full constructor
	 * leaves it null.
	 */
	String own;

	public TogetherPlay() {
	}

	/**
	 * @param times
	 *            创建时间
	 * @param destination
	 *            目的地
	 * @param id
	 *            行程Id
	 * @param peoples
	 *            几人出行
	 * @param name
	 *            名字
	 * @param phone
	 *            电话
	 * @param goType
	 *            出游方式
	 * @param days
	 *            几日游
	 * @param sex
	 *            性别
	 * @param job
	 *            职业
	 * @param fee
	 *            费用
	 * @param goDate
	 *            出游日期
	 * @param haveCar
	 *            是否有车
	 * @param ageRange
	 *            年龄范围
	 * @param declaration
	 *            自我介绍
	 * @param joins
	 *            参加
	 * @param froms
	 *            来自
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param fage
	 *            来自谁
	 * @param fsex
	 *            来自谁的性别
	 */
	public TogetherPlay(String times, String destination, String id,
			String peoples, String name, String phone, String goType,
			String days, String sex, String job, String fee, String goDate,
			String haveCar, String ageRange, String declaration, String joins,
			String froms, String laud, String fage, String fsex,String[] imgs, String[] videos, double lat,
			double lng, int replyCount, List<Comment> commentList) {
		this.replyCount = replyCount;
		this.commentList = commentList;
		this.times = times;
		this.videos = videos;
		this.destination = destination;
		this.imgs = imgs;
		this.fage = fage;
		this.fsex = fsex;
		this.id = id;
		this.lat = lat;
		this.lng = lng;
		this.laud = laud;
		this.peoples = peoples;
		this.name = name;
		this.joins=joins;
		this.froms=froms;
		this.phone = phone;
		this.goType = goType;
		this.days = days;
		this.sex = sex;
		this.declaration = declaration;
		this.job = job;
		this.fee = fee;
		this.goDate = goDate;
		this.haveCar = haveCar;
		this.ageRange = ageRange;
		// The test calls equals on fsex, so a null fsex throws NullPointerException before any
		// resource is chosen; matching is exact, so "女" or "0" picks the female drawables while
		// "男", "1", "" or " 0" all fall to the male branch.
		if (fsex.equals("女") || fsex.equals("0")) {
			this.setGenderId(R.drawable.ic_user_famale);
			this.setGenderBgId(R.drawable.bg_gender_famal);
		} else {
			this.setGenderId(R.drawable.ic_user_male);
			this.setGenderBgId(R.drawable.bg_gender_male);
		}
	}
	
	/**
	 * Same as the constructor above except for the extra own argument placed between fsex and
	 * imgs; the assignments and the gender rule are duplicated, so a change to one constructor
	 * must be copied to the other.
	 */
	public TogetherPlay(String times, String destination, String id,
			String peoples, String name, String phone, String goType,
			String days, String sex, String job, String fee, String goDate,
			String haveCar, String ageRange, String declaration, String joins,
			String froms, String laud, String fage, String fsex, String own,String[] imgs, String[] videos, double lat,
			double lng, int replyCount, List<Comment> commentList) {
		this.replyCount = replyCount;
		this.commentList = commentList;
		this.times = times;
		this.destination = destination;
		this.videos = videos;
		this.imgs = imgs;
		this.own=own;
		this.fage = fage;
		this.fsex = fsex;
		this.id = id;
		this.lat = lat;
		this.lng = lng;
		this.laud = laud;
		this.peoples = peoples;
		this.name = name;
		this.joins=joins;
		this.froms=froms;
		this.phone = phone;
		this.goType = goType;
		this.days = days;
		this.sex = sex;
		this.declaration = declaration;
		this.job = job;
		this.fee = fee;
		this.goDate = goDate;
		this.haveCar = haveCar;
		this.ageRange = ageRange;
		// Same exact-match rule and null behaviour on fsex as in the first full constructor.
		if (fsex.equals("女") || fsex.equals("0")) {
			this.setGenderId(R.drawable.ic_user_famale);
			this.setGenderBgId(R.drawable.bg_gender_famal);
		} else {
			this.setGenderId(R.drawable.ic_user_male);
			this.setGenderBgId(R.drawable.bg_gender_male);
		}
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public List<Comment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<Comment> commentList) {
		this.commentList = commentList;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String[] getVideos() {
		return videos;
	}

	public void setVideos(String[] videos) {
		this.videos = videos;
	}

	public String[] getImgs() {
		return imgs;
	}

	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}
	
	public String getOwn() {
		return own;
	}

	public void setOwn(String own) {
		this.own = own;
	}

	public String getFage() {
		return fage;
	}

	public void setFage(String fage) {
		this.fage = fage;
	}

	public String getFsex() {
		return fsex;
	}

	/**
	 * Only replaces the text; genderId and genderBgId keep the values chosen at construction, so
	 * also call setGenderId and setGenderBgId to change the gender shown.
	 */
	public void setFsex(String fsex) {
		this.fsex = fsex;
	}

	public String getLaud() {
		return laud;
	}

	public void setLaud(String laud) {
		this.laud = laud;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getJoins() {
		return joins;
	}

	public void setJoins(String joins) {
		this.joins = joins;
	}

	public String getFroms() {
		return froms;
	}

	public void setFroms(String froms) {
		this.froms = froms;
	}

	public String getDeclaration() {
		return declaration;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getGoDate() {
		return goDate;
	}

	public void setGoDate(String goDate) {
		this.goDate = goDate;
	}

	public String getHaveCar() {
		return haveCar;
	}

	public void setHaveCar(String haveCar) {
		this.haveCar = haveCar;
	}

	public String getAgeRange() {
		return ageRange;
	}

	public void setAgeRange(String ageRange) {
		this.ageRange = ageRange;
	}

	/**
	 * Returns the resource id set by a full constructor or by setGenderId, or 0 if neither ran.
	 */
	public int getGenderId() {
		return genderId;
	}

	public void setGenderId(int genderId) {
		this.genderId = genderId;
	}

	public int getGenderBgId() {
		return genderBgId;
	}

	public void setGenderBgId(int genderBgId) {
		this.genderBgId = genderBgId;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPeoples() {
		return peoples;
	}

	public void setPeoples(String peoples) {
		this.peoples = peoples;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getGoType() {
		return goType;
	}

	public void setGoType(String goType) {
		this.goType = goType;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

}
