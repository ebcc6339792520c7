// Stand-in for the share SDK's one-key-share UI (the share SDK is not served by any package
// registry), written for this project from its callers.
package com.vellebex.onekeyshare;

import java.util.HashMap;

/**
 * 按平台修改分享内容。
 * <p>
 * Part of the stand-in for the share SDK's one-key-share UI, written for this project from its
 * callers: OnekeyShare.show passes the content here before it is shared. The stand-in platform
 * carries text only, so the link is added to the text.
 */
public class ShareContentCustomizeDemo {

	public ShareContentCustomizeDemo() {
	}

	public void onShare(String platform, HashMap<String, Object> paramsToShare) {
		Object text = paramsToShare.get("text");
		Object url = paramsToShare.get("url");
		if (url != null && (text == null || !text.toString().contains(url.toString()))) {
			paramsToShare.put("text", (text == null ? "" : text + " ") + url);
		}
	}
}
