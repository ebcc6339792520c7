package com.vellebex.util;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;

import com.vellebex.BaseApplication;

/**
 * 常量：本地存储目录、拍照/选图的临时路径、头像地址、聊天服务器地址
 */
public class Constant {

	/** 服务器地址（文件、头像都在这个目录下） */
	public static final String HOST = "http://203.0.113.10:9000/driving/";

	/** 聊天服务器（websocket）地址：系统属性 vellebex.ws 优先 */
	public static final String WS_URI = System.getProperty("vellebex.ws",
			"ws://203.0.113.10:9000/websocket");

	/** 应用在SD卡上的根目录 */
	public static String Dir = Environment.getExternalStorageDirectory()
			+ "/SelfDrive/";

	/** 图片保存目录 */
	public static String IMAGE_PATH = Dir + "Image/";

	/** 录制好的视频路径（录像界面写入） */
	public static String Media_Void_path;

	/** 当前选中或拍好的图片的真实路径 */
	public static String fileRealPath;

	/** 拍照时相机写入的文件 */
	public static Uri imageCaptureUri;

	/**
	 * 当前用户头像的完整地址，未登录返回空串
	 */
	public static String getAvatars(Application application) {
		String avatar = getShortAvatar(application);
		return avatar.length() > 0 ? HOST + avatar : "";
	}

	/**
	 * 当前用户头像的相对路径（发给服务器用），未登录返回空串
	 */
	public static String getShortAvatar(Application application) {
		BaseApplication app = (BaseApplication) application;
		if (app.user == null) {
			return "";
		}
		String phone = app.user.getPhone();
		return "files/user/" + phone + "/" + phone + ".png";
	}
}
