/*
 * One photo-grid cell; the type value decides whether intImage or path is the part that matters.
 * The Bitmap passed in is stored but has no getter.
 */
package com.vellebex.entity;

import android.graphics.Bitmap;

/**
 * 照片格子。type 1 为添加按钮（intImage 为其图标），2/3 为图片，5 为视频。
 */
public class PhotoFrame extends Entity {

	int intImage;
	String path;
	int type;
	Bitmap bitmap;

	public PhotoFrame(int intImage, String path, int type, Bitmap bitmap) {
		this.intImage = intImage;
		this.path = path;
		this.type = type;
		this.bitmap = bitmap;
	}

	public int getIntImage() {
		return intImage;
	}

	public String getPath() {
		return path;
	}

	public int getType() {
		return type;
	}
}
