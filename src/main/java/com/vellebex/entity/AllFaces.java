/*
 * Holds a name and a string-keyed map of bitmaps, both stored and returned exactly as given.
 */
package com.vellebex.entity;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * 全部表情分类实体类
 * com.vellebex.entity
 * AllFaces
 */
public class AllFaces extends Entity{
	String name;
	/**
	 * Values are soft references, so get() may return null once the collector frees a bitmap, even
	 * though its key stays in the map; callers must check for null and reload.
	 */
	Map<String , SoftReference<Bitmap>> oneOfFace;
	
	public AllFaces(String name, Map<String, SoftReference<Bitmap>> oneOfFace) {
		super();
		this.name = name;
		this.oneOfFace = oneOfFace;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, SoftReference<Bitmap>> getOneOfFace() {
		return oneOfFace;
	}

	public void setOneOfFace(Map<String, SoftReference<Bitmap>> oneOfFace) {
		this.oneOfFace = oneOfFace;
	}
	
	
}
