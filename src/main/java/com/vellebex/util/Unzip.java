package com.vellebex.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unzip {
	/***
	 * 解压缩功能. 将zipFile文件解压到targetDir目录下.
	 */
	public static void UnzipExecute(String zipFile, String targetDir) {
		try {
			int BUFFER = 4096; // 这里缓冲区我们使用4KB，
			String strEntry; // 保存每个zip的条目名称

			BufferedOutputStream dest = null; // 缓冲输出流
			FileInputStream fis = new FileInputStream(zipFile);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
			ZipEntry entry; // 每个zip条目的实例

			while ((entry = zis.getNextEntry()) != null) {

				// Each entry has its own try, so one failing entry is printed and the rest are
				// still extracted.
				try {
					int count;
					byte data[] = new byte[BUFFER];
					strEntry = entry.getName();

					// The entry name is appended directly, so targetDir must end with a separator,
					// e.g. "/sdcard/x/" + "a.txt". Entries whose canonical path falls outside
					// targetDir are skipped.
					File entryFile = new File(targetDir + strEntry);
					// 跳过解压到目标目录之外的条目
					if (!entryFile.getCanonicalPath().startsWith(
							new File(targetDir).getCanonicalPath())) {
						continue;
					}
					File entryDir = new File(entryFile.getParent());
					if (!entryDir.exists()) {
						entryDir.mkdirs();
					}

					FileOutputStream fos = new FileOutputStream(entryFile);
					dest = new BufferedOutputStream(fos, BUFFER);
					// read returns -1 at the end of the current entry, not of the archive.
					while ((count = zis.read(data, 0, BUFFER)) != -1) {
						dest.write(data, 0, count);
					}
					dest.flush();
					dest.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			zis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
