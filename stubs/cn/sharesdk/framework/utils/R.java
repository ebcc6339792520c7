// Stand-in written for this project from its callers: the share SDK's utility class
// cn.sharesdk.framework.utils.R (file and resource helpers; not an aapt R class). The share SDK is
// not served by any package registry.
package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

public class R {

	/**
	 * 分享 SDK 的缓存目录（以路径分隔符结尾）；category 不为空时为其子目录
	 */
	public static String getCachePath(Context context, String category) {
		File dir = new File(context.getCacheDir(), "ShareSDK");
		if (category != null) {
			dir = new File(dir, category);
		}
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
