/*
 * On construction, copies the chat databases to external storage for the current user's phone on a
 * background thread, then posts a request with f=72 and that phone number to the service. The
 * application's user is cleared only when that request succeeds. exit() is separate and only sends
 * an intent with operation 8 to MsgReceiverService.
 */
package com.vellebex.util;

import android.content.Context;
import android.content.Intent;

import com.vellebex.BaseApplication;

import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ExitUitl {
	BaseApplication mApplication;
	Context context;

	/**
	 * 退出
	 */
	public ExitUitl(BaseApplication a, Context con) {
		mApplication = a;
		context = con;

		// Creating the object is what triggers the backup and the request; no separate call is
		// needed.
		ex();

	}

	public void ex() {
		if (mApplication != null && mApplication.user != null) {
			// The copy runs off the calling thread; an IOException is only logged and does not
			// stop the request.
			new Thread() {
				public void run() {

					try {
						BackupsChatRecordUtils.copyDatabasesToSD(context,
								mApplication.user.getPhone());
					} catch (IOException e) {

						e.printStackTrace();
					}

				}

			}.start();
		}

		sendComment();

	}

	public void sendComment() {

		Utils.showLoadingDialog(context);

		AjaxParams params = new AjaxParams();

		params.put("f", "72");
		// With no user the request is still sent, just without a phone parameter.
		if (mApplication.user != null) {
			String phone = mApplication.user.getPhone();
			params.put("phone", phone);
		}
		FinalHttp fh = new FinalHttp();
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

			}

			public void onSuccess(Object t) {
				// On failure the user stays set, so only a successful reply clears it.
				mApplication.user = null;

			}
		});
	}

	public void exit() {
		Intent intent = new Intent("com.vellebex.fragment.service.MsgReceiverService");
		intent.putExtra("operation", 8);
		// Restricting the intent to this app's package makes it resolve only to the service inside
		// this app.
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}
}
