// Stand-in for the share SDK's one-key-share UI (the share SDK is not served by any package
// registry), written for this project from its callers.
package com.vellebex.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

/**
 * 一键分享。
 * <p>
 * A stand-in for the share SDK's one-key-share UI, written for this project from its callers (the
 * share SDK is not served by any package registry): it collects the share content, lets the
 * ShareContentCustomizeDemo adjust it, reports it shared to the OneKeyShareCallback and shows
 * "分享成功". There is no edit page, no platform list and no authorisation, so the silent, dialog
 * and SSO settings change nothing.
 */
public class OnekeyShare {

	/** 替身的分享平台 */
	public static final String PLATFORM = "OneKeyShare";

	private final HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
	private OneKeyShareCallback callback;
	private ShareContentCustomizeDemo customizeCallback;
	private boolean silent;
	private boolean dialogMode;
	private boolean disableSSO;
	private int notifyIcon;
	private String notifyTitle;

	/** 替身的记录：最近一次分享出去的内容（无则为null） */
	public static HashMap<String, Object> lastShared;

	public OnekeyShare() {
	}

	/** 分享时Notification的图标和文字 */
	public void setNotification(int icon, String title) {
		notifyIcon = icon;
		notifyTitle = title;
	}

	public void setTitle(String title) {
		shareParamsMap.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		shareParamsMap.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		shareParamsMap.put("text", text);
	}

	public void setImagePath(String imagePath) {
		shareParamsMap.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		shareParamsMap.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		shareParamsMap.put("url", url);
	}

	public void setComment(String comment) {
		shareParamsMap.put("comment", comment);
	}

	public void setSite(String site) {
		shareParamsMap.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		shareParamsMap.put("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
		shareParamsMap.put("venueName", venueName);
	}

	public void setVenueDescription(String venueDescription) {
		shareParamsMap.put("venueDescription", venueDescription);
	}

	public void setLatitude(float latitude) {
		shareParamsMap.put("latitude", latitude);
	}

	public void setLongitude(float longitude) {
		shareParamsMap.put("longitude", longitude);
	}

	/** 是否直接分享 */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** 令编辑页面显示为Dialog模式 */
	public void setDialogMode() {
		dialogMode = true;
	}

	/** 禁止使用SSO方式授权 */
	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setCallback(OneKeyShareCallback callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeDemo callback) {
		this.customizeCallback = callback;
	}

	/** 分享的内容（调用 show 之前设置的） */
	public HashMap<String, Object> getShareParams() {
		return new HashMap<String, Object>(shareParamsMap);
	}

	/**
	 * 分享：自定义回调可修改内容，然后通知分享回调分享完成
	 */
	public void show(Context context) {
		HashMap<String, Object> params = getShareParams();
		if (customizeCallback != null) {
			customizeCallback.onShare(PLATFORM, params);
		}
		if (callback != null) {
			callback.onComplete(PLATFORM, params);
		}
		lastShared = params;
		Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
	}
}
