/*
 * Splits a date on "-", "/" or space and turns its month and day into a sign name; any null,
 * short, non-numeric or out-of-range-month input gives an empty string.
 */
package com.vellebex.util;

/**
 * 由生日得到星座
 */
public class ZodiacAndConstellation {

	private static final String[] CONSTELLATIONS = { "摩羯座", "水瓶座", "双鱼座", "白羊座",
			"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };

	/** 每个月中星座交替的日子 */
	private static final int[] EDGE_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	/**
	 * @param birthday 生日 yyyy-MM-dd
	 * @return 星座，生日格式不对时返回空串
	 */
	public static String getConstellation(String birthday) {
		if (birthday == null) {
			return "";
		}
		String[] parts = birthday.trim().split("[-/ ]");
		if (parts.length < 3) {
			return "";
		}
		try {
			int month = Integer.parseInt(parts[1]);
			int day = Integer.parseInt(parts[2]);
			if (month < 1 || month > 12) {
				return "";
			}
			// Days before the month's edge day keep that month's sign and later days take the
			// next. The thirteenth entry lets late December wrap round. For example, "1990-01-25":
			// 25 ≥ 20, so index 1 is used.
			return day < EDGE_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
