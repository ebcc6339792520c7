/*
 * Writes a Bitmap as a PNG with a random UUID name into Constant.IMAGE_PATH when external storage
 * is mounted, returning the path.
 */
package com.vellebex.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 剪切好的图片保存
 */
public class PhotoUtils {

	/**
	 * 把图片以PNG保存到SD卡的图片目录
	 * 
	 * @return 保存的路径，失败返回null
	 */
	public static String savePhotoToSDCard(Bitmap bitmap) {
		// A null bitmap or unmounted storage returns null before any file is created.
		if (bitmap == null
				|| !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		FileOutputStream out = null;
		try {
			File file = FileUtils.createNewFile(Constant.IMAGE_PATH + UUID.randomUUID().toString() + ".png");
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed whether or not compress succeeded, and close errors are
			// ignored.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
