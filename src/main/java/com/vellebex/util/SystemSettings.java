/*
 * Provides static wrappers over one private SharedPreferences file named "system_settings". Each
 * put writes synchronously with commit. Unsaved ints read 0 and unsaved strings read null.
 */
package com.vellebex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置（SharedPreferences）
 * <p>
 * 布尔值未保存时为true：提示类开关（首次引导、"不再提示"）、点赞/想去/去过（true表示还可以操作）、
 * 声音、消息提醒、在线、群位置共享都以true为初始状态。
 */
public class SystemSettings {

	private static final String NAME = "system_settings";

	/**
	 * getSharedPreferences returns the same cached instance for a given name within the process,
	 * so fetching it on every call is cheap.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, true);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// commit writes to disk before returning, so calling it on the UI thread blocks for that
		// write; its success flag is ignored.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		// An unsaved int reads 0 and cannot be told apart from a stored 0.
		return getPreferences(context).getInt(key, 0);
	}

	public static void putInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	/**
	 * @return 未保存时返回null
	 */
	public static String getString(Context context, String key) {
		// The null default lets callers tell an unset value from a stored one.
		return getPreferences(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
