package com.vellebex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片采样、压缩、保存到SD卡
 */
public class BitmapUtil {

	/**
	 * 按采样率加载图片（用于显示，最长边不超过800）
	 */
	public static Bitmap getSamplingImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = BMapUtil.calculateInSampleSize(options, 800, 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 压缩图片：先按480*800缩小，再压质量到100KB以内
	 */
	public static Bitmap getimage(String srcPath) {
		Bitmap bitmap = BMapUtil.getSmallBitmap(srcPath);
		if (bitmap == null) {
			return null;
		}
		return compressImage(bitmap);
	}

	/**
	 * 质量压缩到100KB以内
	 */
	private static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.toByteArray().length / 1024 > 100 && options > 10) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap != null ? bitmap : image;
	}

	/**
	 * 把图片保存到SD卡的图片目录
	 * 
	 * @return 保存的路径，图片为空、没有SD卡或保存失败时返回null
	 */
	public static String savePhotoToSDCard(Bitmap photoBitmap) {
		if (photoBitmap == null
				|| !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		FileOutputStream fos = null;
		try {
			File dir = new File(Constant.IMAGE_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File photoFile = new File(dir, System.currentTimeMillis() + ".jpg");
			fos = new FileOutputStream(photoFile);
			photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			return photoFile.getPath();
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
