/*
 * Reads an asset file completely into a UTF-8 string, and tests strings for null, blank or the
 * literal "null".
 */
package com.vellebex.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 读取assets下的json文件
	 * 
	 * @return 文件内容，读取失败返回null
	 */
	public static String getJson(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// All bytes are collected before decoding, so a multi-byte character split across two
			// 4 KB reads still decodes correctly.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Close failures are ignored, since the result is already decided.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 为null、空串或"null"
	 */
	public static boolean isNullOrEmpty(String s) {
		// Whitespace-only counts as empty, but " null " with spaces is not equal to "null" and
		// counts as content.
		return s == null || s.trim().length() == 0 || s.equals("null");
	}
}
