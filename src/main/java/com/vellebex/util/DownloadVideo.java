/*
 * Downloads a video from a URL into a new timestamped .mp4 under the external storage directory
 * and reports progress, success or failure to an optional listener. The constructor starts the
 * FinalHttp download at once, so a listener set afterwards with setOnDownloadSuccessListener only
 * receives callbacks that arrive after it is set.
 */
package com.vellebex.util;

import android.os.Environment;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class DownloadVideo extends Thread {
	private String path;
	/**
	 * Stays null until a listener is set; each callback checks for null and drops the event if
	 * none is set.
	 */
	private onDownloadSuccessListener downloadSuccessListener;
	
	public DownloadVideo(String p) {
		super();
		path = p;
		downloadVideo();
	}
	
	/**
	 * Creates the folder first so the target's parent exists, then builds a fresh name from the
	 * current millisecond time, so each call gives a different file such as v_<millis>.mp4.
	 */
	public String getSDPath() {
		String savePAth = Environment.getExternalStorageDirectory()
				+ "/SelfDrive/Video/";
		File file = new File(savePAth);
		if (!file.exists())
			file.mkdirs();
		savePAth = Environment.getExternalStorageDirectory()
				+ "/SelfDrive/Video/v_" + System.currentTimeMillis() + ".mp4";
		return savePAth;
	}

	public void downloadVideo() {
		FinalHttp http = new FinalHttp();
		// The target path is computed once, when the request is issued.
		http.download(path, getSDPath(), false,
				new AjaxCallBack<File>() {

					@Override
					public void onSuccess(File file) {
						if (downloadSuccessListener != null) {
							downloadSuccessListener.success(file);
						}
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						if (downloadSuccessListener != null) {
							downloadSuccessListener.loading(count, current);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (downloadSuccessListener != null) {
							downloadSuccessListener.failure();
						}
					}
				});
	}

	public void setOnDownloadSuccessListener(onDownloadSuccessListener listener) {
		downloadSuccessListener = listener;
	}

	public interface onDownloadSuccessListener {
		void success(File file);

		void failure();

		void loading(long count, long current);
	}
}
