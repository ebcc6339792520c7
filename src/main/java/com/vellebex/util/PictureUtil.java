/*
 * Prepares images for upload. It loads a downscaled bitmap through BMapUtil and writes it as a
 * JPEG at quality 40 under a random UUID name, returning the path or null.
 */
package com.vellebex.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 上传前的图片压缩
 */
public class PictureUtil {

	/**
	 * 按480*800压缩加载图片
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		return BMapUtil.getSmallBitmap(filePath);
	}

	/**
	 * 把Constant.fileRealPath指向的图片压缩后存到图片目录
	 * 
	 * @return 压缩后的文件路径，失败返回null
	 */
	public static String save() {
		// The source path is the static Constant.fileRealPath, so it must be set before calling.
		if (Constant.fileRealPath == null) {
			return null;
		}
		Bitmap bm = getSmallBitmap(Constant.fileRealPath);
		if (bm == null) {
			return null;
		}
		return save(bm);
	}

	/**
	 * 把图片压缩后存到图片目录
	 * 
	 * @return 文件路径，失败返回null
	 */
	public static String save(Bitmap bm) {
		FileOutputStream fos = null;
		try {
			String s = Constant.IMAGE_PATH + UUID.randomUUID().toString() + ".jpg";
			File file = FileUtils.createNewFile(s);
			fos = new FileOutputStream(file);
			// Quality 40 of 100 trades detail for a smaller upload.
			bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
			// The path is returned before the finally block closes the stream.
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
