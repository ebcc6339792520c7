/*
 * Validates an 18-character identity number by its digit pattern, a real and not-future birth date
 * in characters 7 to 14, and the weighted check character. It also cuts out the birth digits.
 */
package com.vellebex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码（18位）校验
 */
public class IdcardUtils {

	/** 前17位的加权因子 */
	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** 校验码 */
	private static final char[] VERIFY_CODE = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 校验身份证号码：18位，前17位为数字，出生日期有效，末位校验码正确（x不区分大小写）
	 */
	public static boolean validateCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		// Upper-casing lets a lowercase x pass the pattern and match the 'X' in VERIFY_CODE.
		String card = idCard.trim().toUpperCase();
		if (!card.matches("\\d{17}[0-9X]")) {
			return false;
		}
		String birth = card.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates, such as day 30 of February, instead of
		// rolling them into the next month.
		format.setLenient(false);
		try {
			Date date = format.parse(birth);
			if (date.after(new Date())) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (card.charAt(i) - '0') * POWER[i];
		}
		// Each of the first 17 digits is multiplied by its weight, and the sum mod 11 indexes the
		// expected last character. For example, a remainder of 2 requires 'X'.
		return card.charAt(17) == VERIFY_CODE[sum % 11];
	}

	/**
	 * 从身份证号码取出生日期
	 * 
	 * @return yyyyMMdd，号码不足18位时返回null
	 */
	public static String getBirthByIdCard(String idCard) {
		// Only the length is checked here, so the returned eight digits are not verified as a
		// date.
		if (idCard == null || idCard.trim().length() != 18) {
			return null;
		}
		return idCard.trim().substring(6, 14);
	}
}
