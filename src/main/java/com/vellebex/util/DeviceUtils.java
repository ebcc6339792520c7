package com.vellebex.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨号、发邮件
 */
public class DeviceUtils {

	/**
	 * 打开拨号界面并填好号码（不直接拨出）
	 */
	public static void callPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 打开邮件客户端写信
	 */
	public static void sendMail(Context context, String address) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(Intent.createChooser(intent, "发送邮件"));
		} catch (ActivityNotFoundException e) {
			Utils.showShortToast(context, "没有可用的邮件应用");
		}
	}
}
