/*
 * Stand-in for the afinal library (not served by any registry), written for this project from
 * its callers.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * HTTP 请求：用 HttpURLConnection 在后台线程发出 (因此 JVM 的 http.proxyHost/http.proxyPort 设置对它生效)，
 * 结果通过主线程的 Handler 回调 AjaxCallBack：onStart，onLoading(总字节数, 已读字节数)，
 * onSuccess(响应文本，download 时为写好的 File)，onFailure(异常, HTTP 状态码或 0, 说明)。
 * 状态码不是 2xx 时回调 onFailure。
 */
public class FinalHttp {

	/**
	 * A cached pool that grows without bound and runs each request once; afinal's FinalHttp runs
	 * requests on a small fixed pool and retries failed requests through its retry handler, which
	 * this stub never does.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		private int count;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp #" + (++count));
			t.setDaemon(true);
			return t;
		}
	});

	/** 两次 onLoading 之间至少间隔的毫秒数 (最后一次总会报告) */
	private static final long LOADING_INTERVAL = 200;

	/**
	 * The stub waits 30 seconds by default; afinal's FinalHttp defaults its socket timeout to 10
	 * seconds.
	 */
	private int timeout = 30 * 1000;
	private String charset = "UTF-8";

	public FinalHttp() {
	}

	/** 连接和读取的超时，毫秒 */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** 表单参数的编码和响应文本的解码所用的字符集 */
	public void configCharset(String charSet) {
		this.charset = charSet;
	}

	/** 不带参数的 POST */
	public void post(String url, AjaxCallBack<? extends Object> callBack) {
		send(url, null, null, null, false, callBack);
	}

	/** POST 表单，params 里有文件时为 multipart/form-data */
	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send(url, params == null ? null : params.getEntity(charset), null, null, false, callBack);
	}

	/** POST entity 的内容，请求头 Content-Type 为 contentType (为 null 时用 entity 自己的) */
	public void post(String url, HttpEntity entity, String contentType, AjaxCallBack<? extends Object> callBack) {
		send(url, entity, contentType, null, false, callBack);
	}

	/**
	 * GET url 并把响应写入 target 文件，成功时回调该 File。isResume 为 true 且文件已有内容时，
	 * 只请求其余部分 (Range) 并接在文件后面；服务器不支持分段 (不回 206) 时从头写。
	 */
	public HttpHandler download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
		return send(url, null, null, new File(target), isResume, callBack);
	}

	private HttpHandler send(final String url, final HttpEntity entity, final String contentType,
			final File target, final boolean isResume, final AjaxCallBack<? extends Object> callBack) {
		@SuppressWarnings("unchecked")
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		final HttpHandler handler = new HttpHandler();
		final Handler main = new Handler(Looper.getMainLooper());
		final int timeout = this.timeout;
		final String charset = this.charset;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isStop()) {
					cb.onStart();
				}
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Object result = request(handler, main, cb, url, entity, contentType, target, isResume,
							timeout, charset);
					deliver(handler, main, new Runnable() {
						@Override
						public void run() {
							cb.onSuccess(result);
						}
					});
				} catch (final HttpStatusException e) {
					deliver(handler, main, new Runnable() {
						@Override
						public void run() {
							cb.onFailure(e, e.statusCode, e.getMessage());
						}
					});
				} catch (final Throwable e) {
					deliver(handler, main, new Runnable() {
						@Override
						public void run() {
							cb.onFailure(e, 0, e.toString());
						}
					});
				}
			}
		});
		return handler;
	}

	private static Object request(HttpHandler handler, Handler main, AjaxCallBack<Object> cb, String url,
			HttpEntity entity, String contentType, File target, boolean isResume, int timeout, String charset)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		handler.setConnection(conn);
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setInstanceFollowRedirects(true);
			long existing = 0;
			if (target != null) {
				conn.setRequestMethod("GET");
				if (isResume && target.isFile() && target.length() > 0) {
					existing = target.length();
					conn.setRequestProperty("Range", "bytes=" + existing + "-");
				}
			} else {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				String type = contentType;
				if (type == null && entity != null) {
					Header header = entity.getContentType();
					type = header == null ? null : header.getValue();
				}
				if (type != null) {
					conn.setRequestProperty("Content-Type", type);
				}
				long length = entity == null ? 0 : entity.getContentLength();
				if (length >= 0) {
					conn.setFixedLengthStreamingMode(length);
				} else {
					conn.setChunkedStreamingMode(0);
				}
				OutputStream out = conn.getOutputStream();
				try {
					if (entity != null) {
						entity.writeTo(out);
					}
				} finally {
					out.close();
				}
			}

			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpStatusException(code, code + " " + conn.getResponseMessage());
			}
			long contentLength = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			try {
				if (target != null) {
					boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
					if (!append) {
						existing = 0;
					}
					long total = contentLength < 0 ? -1 : existing + contentLength;
					OutputStream out = new FileOutputStream(target, append);
					try {
						copy(handler, main, cb, in, out, existing, total);
					} finally {
						out.close();
					}
					return target;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(handler, main, cb, in, out, 0, contentLength);
				return new String(out.toByteArray(), charset);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/** 复制响应内容，按间隔在主线程报告 onLoading(total, current) */
	private static void copy(HttpHandler handler, Handler main, final AjaxCallBack<Object> cb, InputStream in,
			OutputStream out, long current, final long total) throws IOException {
		byte[] buffer = new byte[8192];
		long last = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			if (handler.isStop()) {
				throw new IOException("stopped");
			}
			out.write(buffer, 0, n);
			current += n;
			long now = System.currentTimeMillis();
			// Progress is posted at most every 200 ms here and cannot be turned off; afinal's
			// AjaxCallBack reports once per 1000 ms by default and lets the caller disable
			// progress or change that rate.
			if (now - last >= LOADING_INTERVAL) {
				last = now;
				postLoading(handler, main, cb, total, current);
			}
		}
		postLoading(handler, main, cb, total, current);
	}

	private static void postLoading(HttpHandler handler, Handler main, final AjaxCallBack<Object> cb,
			final long total, final long current) {
		deliver(handler, main, new Runnable() {
			@Override
			public void run() {
				cb.onLoading(total, current);
			}
		});
	}

	/** 在主线程执行回调；请求已被 stop() 的不再回调 */
	private static void deliver(final HttpHandler handler, Handler main, final Runnable callback) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isStop()) {
					callback.run();
				}
			}
		});
	}

	/** 服务器返回非 2xx 状态码 */
	private static class HttpStatusException extends IOException {
		private static final long serialVersionUID = 1L;
		final int statusCode;

		HttpStatusException(int statusCode, String message) {
			super(message);
			this.statusCode = statusCode;
		}
	}
}
