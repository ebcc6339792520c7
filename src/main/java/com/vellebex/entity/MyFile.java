/*
 * Pairs an upload form field name with the local File sent under that name.
 */
package com.vellebex.entity;

import java.io.File;

/**
 * 上传的文件：fileName 为表单字段名
 */
public class MyFile {

	String fileName;
	File file;

	public MyFile(String fileName, File file) {
		this.fileName = fileName;
		this.file = file;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}
}
