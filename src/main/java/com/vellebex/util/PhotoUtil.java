/*
 * Decodes a drawable resource into a full-size Bitmap with default decoding options.
 */
package com.vellebex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 资源图片
 */
public class PhotoUtil {

	/**
	 * 加载资源图片（默认图、加载中图片）
	 */
	public static Bitmap getBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
