package com.vellebex.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存目录
 */
public class CacheUtils {

	/**
	 * 取得缓存目录下的子目录（不存在则创建），返回以"/"结尾的路径
	 * 
	 * @param context
	 * @param preferExternal 优先使用SD卡上的缓存目录
	 * @param dirName 子目录名
	 */
	public static String getCacheDirectory(Context context, boolean preferExternal, String dirName) {
		File cacheDir = null;
		if (preferExternal
				&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = context.getExternalCacheDir();
		}
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		File dir = new File(cacheDir, dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath() + "/";
	}
}
