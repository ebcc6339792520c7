/*
 * Downloads an image over HTTP on a background thread and, back on the UI thread, puts it into the
 * given ImageView. Any failure leaves the view as it was.
 */
package com.vellebex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片并显示在ImageView上（个人主页背景用头像）
 */
public class DownLoadImage extends AsyncTask<Void, Void, Bitmap> {

	Context context;
	ImageView imageView;
	String url;

	public DownLoadImage(Context context, ImageView imageView, String url) {
		this.context = context;
		this.imageView = imageView;
		this.url = url;
	}

	/**
	 * Opens the connection with 10-second connect and read timeouts. A non-200 response or any
	 * exception yields null, and the finally block disconnects whenever a connection was opened.
	 */
	@Override
	protected Bitmap doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			// decodeStream returns null when the bytes are not a decodable image, and
			// onPostExecute ignores a null result.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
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
	 * Runs on the UI thread, so it can touch the view directly.
	 */
	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			imageView.setImageBitmap(result);
		}
	}
}
