/*
 * Immutable viewer item pairing a media type string with its path; nothing here checks the type
 * value.
 */
package com.vellebex.entity;

/**
 * 图片浏览页的一项，type 为 "img" 或 "video"
 */
public class ImagePagerEntity {

	String type;
	String path;

	public ImagePagerEntity(String type, String path) {
		this.type = type;
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public String getPath() {
		return path;
	}
}
