package com.vellebex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.vellebex.dialog.MessageDialog;

import java.io.File;
import java.util.Arrays;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测更新：向服务器取最新版本，版本号大于当前版本时弹出下载对话框
 */
public class CheckUpdate {

	Context context;

	public CheckUpdate(Context context) {
		this.context = context;
	}

	/**
	 * 获取服务器版本信息
	 * 
	 * @param type 0：启动时自动检测（没有新版本不提示） 1：用户点击检查更新
	 */
	public void getVersionMsg(final int type) {
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/version.json", new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (type == 1) {
					Utils.dismissLoadingDialog();
					Utils.showShortToast(context, "检查更新失败");
				}
			}

			@Override
			public void onSuccess(Object o) {
				if (type == 1) {
					Utils.dismissLoadingDialog();
				}
				try {
					JSONObject object = new JSONObject(o.toString());
					int version = object.getInt("version");
					if (version > getVersionCode()) {
						showUpdateDialog(object.getString("name"), object.getString("msg"),
								object.getString("url"), object.getString("enforce"));
					} else if (type == 1) {
						Utils.showShortToast(context, "当前已是最新版本");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (type == 1) {
						Utils.showShortToast(context, "检查更新失败");
					}
				}
			}
		});
	}

	/**
	 * 当前版本号
	 */
	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 更新对话框，下载完成后打开安装
	 */
	private void showUpdateDialog(String name, String msg, String url, String enforce) {
		final String path = Constant.Dir + "apk/";
		final String fileName = "update.apk";
		MessageDialog dialog = new MessageDialog(context, "发现新版本 " + name, msg, "下载", "取消",
				true, true, url, path, fileName, enforce, null);
		dialog.setOnDownloadSuccessListener(new MessageDialog.OnDownloadSuccessListener() {

			@Override
			public void onSuccess() {
				if (!isSignedLikeSelf(path + fileName)) {
					Utils.showShortToast(context, "安装包校验失败");
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(path + fileName)),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		if ("1".equals(enforce)) {
			dialog.setCancelable(false);
		}
		dialog.show();
	}

	/**
	 * 安装包的包名和签名须与当前应用一致
	 */
	private boolean isSignedLikeSelf(String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo self = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(self.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
}
