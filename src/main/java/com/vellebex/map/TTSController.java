package com.vellebex.map;

import android.content.Context;
import android.util.Log;

/**
 * 语音播报（单例）。
 * <p>
 * A stand-in for the navigation's text-to-speech engine, written for this project from its
 * callers: it speaks nothing aloud, it only logs what it is asked to say.
 */
public class TTSController {

	private static final String TAG = "TTSController";
	private static TTSController ttsManager;
	private boolean isInit;

	private TTSController(Context context) {
	}

	public static synchronized TTSController getInstance(Context context) {
		if (ttsManager == null) {
			ttsManager = new TTSController(context);
		}
		return ttsManager;
	}

	public void init() {
		isInit = true;
	}

	/**
	 * 播报一段文字
	 */
	public void playText(String playText) {
		if (!isInit) {
			init();
		}
		Log.i(TAG, "playText: " + playText);
	}

	/** 停止播报；替身不出声，无需处理 */
	public void stopSpeaking() {
		Log.i(TAG, "stopSpeaking");
	}

	public void destroy() {
		synchronized (TTSController.class) {
			stopSpeaking();
			isInit = false;
			if (ttsManager == this) {
				ttsManager = null;
			}
		}
	}
}
