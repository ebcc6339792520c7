/*
 * Records one downloaded video by file name and path; no constructor is declared, so the fields
 * start null and zero until the setters fill them.
 */
package com.vellebex.entity;

/**
 * 本地保存的已下载视频（FinalDb 表）
 */
public class VideoEntity extends Entity {

	int id;// 数据库自增ID
	String fileName;
	String filePath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
