// Stand-in for the share SDK's one-key-share UI (the share SDK is not served by any package
// registry), written for this project from its callers.
package com.vellebex.onekeyshare;

import android.util.Log;

import java.util.HashMap;

/**
 * 分享结果回调。
 * <p>
 * Part of the stand-in for the share SDK's one-key-share UI, written for this project from its
 * callers: OnekeyShare.show reports each share here once it is done.
 */
public class OneKeyShareCallback {

	public OneKeyShareCallback() {
	}

	/**
	 * 分享完成
	 * 
	 * @param platform 分享平台
	 * @param res 分享的内容
	 */
	public void onComplete(String platform, HashMap<String, Object> res) {
		Log.i("OneKeyShareCallback", platform + " onComplete: " + res);
	}
}
