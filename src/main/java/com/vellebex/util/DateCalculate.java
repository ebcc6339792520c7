package com.vellebex.util;

import java.util.Date;

/**
 * 日期计算
 */
public class DateCalculate {

	/**
	 * 两个时间之间相差的毫秒数（date2 - date）
	 */
	public static long minuteBetween(Date date, Date date2) {
		return date2.getTime() - date.getTime();
	}
}
