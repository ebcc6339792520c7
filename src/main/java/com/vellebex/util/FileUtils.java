/*
 * Creates a file together with any missing parent directories, and formats a byte count as a size
 * string with a unit.
 */
package com.vellebex.util;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 创建文件（连同上级目录），已存在则直接返回
	 */
	public static File createNewFile(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		// A bare relative name has no parent, so no directories are made for it.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// An existing file is returned as it is, with its content kept.
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/**
	 * 文件大小转换成B、KB、MB、GB
	 */
	public String formatFileSize(long size) {
		// Each branch divides by the unit below its upper bound, so the printed value is at least
		// 1. For example, 1536 gives 1.5, printed as 1.50KB.
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format((double) size / (1024 * 1024)) + "MB";
		} else {
			return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
		}
	}
}
