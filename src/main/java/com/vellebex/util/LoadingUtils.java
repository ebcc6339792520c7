/*
 * Handles login state. checkLoading logs in silently with the phone and password kept in
 * SystemSettings when no user is set. doLogin raises the app-wide refresh flags, stores the member
 * profile, starts the message service and broadcasts an update. saveCurrentUser fetches the
 * profile into the local CurrentUser table. Every request is a FinalHttp POST to the same
 * endpoint, told apart by the "f" parameter, with a 10-second timeout; only onSuccess is
 * overridden.
 */
package com.vellebex.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.vellebex.BaseApplication;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.entity.CurrentUser;
import com.vellebex.entity.User;
import com.vellebex.mainPage.APerson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 登录后的处理、自动登录、保存当前用户资料
 */
public class LoadingUtils {

	/**
	 * 未登录时用本地保存的账号密码自动登录（f13），成功后刷新"我"界面
	 */
	public static void checkLoading(final Application application, final APerson activity) {
		final BaseApplication app = (BaseApplication) application;
		final String phone = SystemSettings.getString(activity, "phone");
		final String pwd = SystemSettings.getString(activity, "pwd");
		// Skips when a user is already logged in, or when either stored value is null, blank or
		// "null".
		if (app.user != null || !Utils.fomatString(phone) || !Utils.fomatString(pwd)) {
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("f", "13");
		params.put("phone", phone);
		params.put("pwd", pwd);
		// Coordinates are sent as strings from the application fields that LocationUtils fills.
		params.put("lat", app.mLatitude + "");
		params.put("lng", app.mLongitude + "");
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject ob = new JSONObject(t.toString());
							// Any result containing the character 0 counts as success. Re-checking
							// user == null avoids replacing a user set while the request was
							// pending.
							if (ob.getString("result").contains("0") && app.user == null) {
								app.user = new User(phone, ob.getString("name"), pwd, app.mLatitude,
										app.mLongitude, ob.getString("sex"), ob.getString("age"));
								// showToast is false, so the automatic login stays silent;
								// checkShow(true) then refreshes the person screen.
								doLogin(app, activity, phone, false);
								activity.checkShow(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 登录或注册成功后（mApplication.user已设置）：保存用户资料，登录IM，通知各界面刷新
	 * 
	 * @param showToast 是否提示"登录成功"
	 */
	public static void doLogin(Application application, Activity activity, String phone,
			boolean showToast) {
		BaseApplication app = (BaseApplication) application;
		// The flags are raised before the asynchronous steps below, so screens that read them see
		// the change at once.
		app.isUpdateImg = true;
		app.isRefresh = true;
		app.isUpdateMyFridens = true;
		// saveCurrentUser returns before its request completes, so the service start and the
		// broadcast below do not wait for the profile.
		saveCurrentUser(activity, phone);
		// 登录IM通道
		Intent service = new Intent("com.vellebex.fragment.service.MsgReceiverService");
		// Setting the package makes the implicit service intent explicit, which startService
		// requires from Android 5.0.
		service.setPackage(activity.getPackageName());
		service.putExtra("operation", 7);
		activity.startService(service);
		// 通知主界面刷新
		Intent intent = new Intent();
		intent.setAction("main.update.receiver");
		activity.sendBroadcast(intent);
		if (showToast) {
			Utils.showShortToast(activity, "登录成功");
		}
	}

	/**
	 * 取用户资料（f65），把会员状态和身份证号保存到本地CurrentUser表
	 */
	public static void saveCurrentUser(Activity activity, final String phone) {
		// The callback uses the application context rather than the activity.
		final Context context = activity.getApplicationContext();
		AjaxParams params = new AjaxParams();
		params.put("f", "65");
		params.put("phone", phone);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject object = new JSONObject(t.toString());
							CurrentUser currentUser = new CurrentUser();
							currentUser.setPhone(phone);
							// getString throws when "status" is absent, which jumps to catch so
							// nothing is saved; "idCard" is optional.
							currentUser.setStatus(object.getString("status"));
							if (object.has("idCard")) {
								currentUser.setIdCard(object.getString("idCard"));
							}
							DatabaseOperation operation = DatabaseOperation.getDatabase(context);
							// Deleting every row before saving keeps the table at one row, the
							// latest profile.
							operation.deleteCurrentUserEntityAll();
							operation.saveDatas(currentUser);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
