/*
 * Immutable guide list row set by the constructor. sex is never returned raw: getGenderId and
 * getGenderBgId turn it into drawable IDs through Gender. "女" or "0" gives the female images, and
 * any other value, null included, gives the male ones.
 */
package com.vellebex.entity;


/**
 * 导游列表项
 */
public class Guide extends Entity {

	String age;
	String declaration;// 宣言
	String dy;
	String fee;
	String id;
	String[] imgs;
	String level;
	String name;
	String serviceTime;
	String sex;

	public Guide(String age, String declaration, String dy, String fee, String id, String[] img,
			String level, String name, String serviceTime, String sex) {
		this.age = age;
		this.declaration = declaration;
		this.dy = dy;
		this.fee = fee;
		this.id = id;
		// The array reference is stored as given, and getImgs returns that same reference, so
		// changes made by either side show in both.
		this.imgs = img;
		this.level = level;
		this.name = name;
		this.serviceTime = serviceTime;
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public String getDeclaration() {
		return declaration;
	}

	public String getFee() {
		return fee;
	}

	public String getId() {
		return id;
	}

	public String[] getImgs() {
		return imgs;
	}

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public int getGenderId() {
		return Gender.icon(sex);
	}

	public int getGenderBgId() {
		return Gender.background(sex);
	}
}
