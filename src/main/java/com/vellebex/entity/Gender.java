/*
 * Guide and GuideDetails both pick their gender icon and background through the same isFemale test
 * here, so any change to it alters both.
 */
package com.vellebex.entity;

import com.vellebex.R;

/**
 * 性别图标：与 TogetherPlay 相同，只有 "女" 或 "0" 选女性图标，其余值（含 null）都算男性。
 */
class Gender {

	static boolean isFemale(String sex) {
		return "女".equals(sex) || "0".equals(sex);
	}

	static int icon(String sex) {
		return isFemale(sex) ? R.drawable.ic_user_famale : R.drawable.ic_user_male;
	}

	static int background(String sex) {
		return isFemale(sex) ? R.drawable.bg_gender_famal : R.drawable.bg_gender_male;
	}
}
