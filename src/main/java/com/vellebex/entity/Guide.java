package com.vellebex.entity;

import com.vellebex.R;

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
	/**
	 * R.drawable 里的性别图标和背景，由构造方法按 sex 选出。
	 */
	private int genderId;
	private int genderBgId;

	public Guide(String age, String declaration, String dy, String fee, String id, String[] img,
			String level, String name, String serviceTime, String sex) {
		this.age = age;
		this.declaration = declaration;
		this.dy = dy;
		this.fee = fee;
		this.id = id;
		this.imgs = img;
		this.level = level;
		this.name = name;
		this.serviceTime = serviceTime;
		this.sex = sex;
		// 与 TogetherPlay 相同：只有 "女" 或 "0" 选女性图标，其余值（含 null）都算男性。
		if ("女".equals(sex) || "0".equals(sex)) {
			this.genderId = R.drawable.ic_user_famale;
			this.genderBgId = R.drawable.bg_gender_famal;
		} else {
			this.genderId = R.drawable.ic_user_male;
			this.genderBgId = R.drawable.bg_gender_male;
		}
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
		return genderId;
	}

	public int getGenderBgId() {
		return genderBgId;
	}
}
