// Stand-in written for this project from its callers: the share SDK's ShareSDK entry point. The
// share SDK is not served by any package registry; its sharing is stood in for by
// com.vellebex.onekeyshare.OnekeyShare.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context context;

	/** 初始化：记住应用的 Context */
	public static void initSDK(Context context) {
		ShareSDK.context = context.getApplicationContext();
	}
}
