package com.vellebex.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 备份聊天记录：把用户的数据库文件复制到SD卡
 */
public class BackupsChatRecordUtils {

	/**
	 * 把 selfDriving+手机号.db 复制到 SD卡/SelfDrive/backups/ 下
	 * 
	 * @param context
	 * @param phone 用户手机号
	 */
	public static void copyDatabasesToSD(Context context, String phone) throws IOException {
		String dbName = "selfDriving" + phone + ".db";
		File dbFile = context.getDatabasePath(dbName);
		if (!dbFile.exists()) {
			return;
		}
		File dir = new File(Constant.Dir + "backups/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		InputStream in = new FileInputStream(dbFile);
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, dbName));
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}
}
