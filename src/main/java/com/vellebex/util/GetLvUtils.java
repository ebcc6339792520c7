/*
 * Converts a points total into a tier name, a level number and the points needed for the next
 * level. sum() leaves the level and threshold in static fields that get() reads right after, so
 * the two calls share state.
 */
package com.vellebex.util;

import com.vellebex.entity.Integral;

public class GetLvUtils {
	static int dj;
	static int num;
	static int[] grade = { 20, 30, 40, 50, 60, 70, 80, 90, 100, 110 };
	static String[] scene = { "赤脚", "拖鞋", "布鞋", "跑鞋", "单车", "轿车", "游仙", "游神",
			"游帝", "游圣" };

	public Integral get(int inte) {
		int i = sum(inte);
		Integral integral = new Integral(scene[i], dj, num);
		return integral;
	}

	/**
	 * Example for 250: tier 0 spans 20*10=200 points, 50 remain in tier 1 at 30 per step, so x=1,
	 * dj=11 and num=200+2*30=260; it returns 1.
	 */
	public static int sum(int sum) {

		int r = sum;
		int cj = grade.length - 1;
		for (int i = 0; i < grade.length; i++) {
			int x = grade[i] * 10;
			sum = sum - x;

			if (sum < 0) {
				cj = i;
				break;
			}

		}

		sum = sum + grade[cj] * 10;
		int x = sum / grade[cj];

		num = r - sum + (x + 1) * grade[cj];

		dj = cj * 10 + (x);
		return cj;

	}
}
