/*
 * Downloads a static map image centred on a coordinate with a marker, using a plain background
 * thread, and saves it as a PNG under Constant.IMAGE_PATH. Start and finish are reported to the
 * listener on the main thread. Instances come from create(), and each display() call starts its
 * own thread.
 */
package com.vellebex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载位置消息的静态地图图片（高德静态地图），保存到图片目录
 */
public class ImageMapUtils {

	private static final String STATIC_MAP_URL = "http://restapi.amap.com/v3/staticmap?zoom=15&size=400*240&key=YOUR_AMAP_KEY";

	Context context;
	OnMapDownloadStateListener listener;
	/**
	 * The Handler is bound to the main looper, so listener callbacks run on the UI thread
	 * whichever thread posts them.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	private ImageMapUtils(Context context) {
		this.context = context;
	}

	public static ImageMapUtils create(Context context) {
		return new ImageMapUtils(context);
	}

	public void setOnMapDownloadStateListener(OnMapDownloadStateListener listener) {
		this.listener = listener;
	}

	/**
	 * 在后台下载以(lng,lat)为中心、带标记的地图图片，完成后在主线程回调onFinish(本地路径)；下载失败不回调onFinish
	 */
	public void display(final double lng, final double lat) {
		// Longitude precedes latitude in both the location and markers parameters.
		final String location = lng + "," + lat;
		final String url = STATIC_MAP_URL + "&location=" + location + "&markers=mid,,A:" + location;
		new Thread() {
			public void run() {
				// The listener field is read when each posted Runnable runs, not when display() is
				// called, so a listener set in between still receives the call.
				handler.post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onStart();
						}
					}
				});
				final String path = download(url);
				if (path != null) {
					handler.post(new Runnable() {
						public void run() {
							if (listener != null) {
								listener.onFinish(path);
							}
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Streams the response body into a new file named after the current millisecond time. It
	 * returns that file's path, or null on a non-200 response or any exception, and disconnects in
	 * finally.
	 */
	private String download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			File file = FileUtils.createNewFile(Constant.IMAGE_PATH + "map_" + System.currentTimeMillis() + ".png");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4 KB chunks until read returns -1 at the end of the stream.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 地图下载状态
	 */
	public interface OnMapDownloadStateListener {
		void onStart();

		void onFinish(String path);
	}
}
