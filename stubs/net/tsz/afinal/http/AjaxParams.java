/*
 * Stand-in for the afinal library (not served by any registry), written for this project from
 * its callers.
 */
package net.tsz.afinal.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * 请求参数，按 put 的顺序发送，同名的后放的覆盖先放的；值为 null 的参数不发送。
 * 只有文字参数时以 application/x-www-form-urlencoded 发送，放入文件后整个请求改为 multipart/form-data。
 */
public class AjaxParams {

	/**
	 * A LinkedHashMap keeps the order of put here; afinal's AjaxParams holds its params in a
	 * ConcurrentHashMap, so its order is not fixed.
	 */
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public AjaxParams() {
	}

	public void put(String key, String value) {
		// A null value removes an earlier value for the key in this stub; afinal's AjaxParams
		// ignores a null value and keeps the earlier one.
		if (value == null) {
			urlParams.remove(key);
		} else {
			urlParams.put(key, value);
		}
	}

	/** 上传文件：文件不存在 (或不是普通文件) 时抛出 FileNotFoundException */
	public void put(String key, File file) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		fileParams.put(key, file);
	}

	/** 文字参数的 UTF-8 表单编码：k1=v1&k2=v2 */
	public String getParamString() {
		return getParamString("UTF-8");
	}

	public String getParamString(String charset) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), charset)).append('=')
						.append(URLEncoder.encode(e.getValue(), charset));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return sb.toString();
	}

	/** 请求体：有文件时为 multipart/form-data，否则为表单编码 */
	public HttpEntity getEntity(String charset) {
		if (fileParams.isEmpty()) {
			return new StringEntity(getParamString(charset),
					ContentType.create("application/x-www-form-urlencoded", charset));
		}
		return new MultipartEntity(charset);
	}

	@Override
	public String toString() {
		return getParamString();
	}

	/** multipart/form-data 请求体：先文字参数，后文件 */
	private class MultipartEntity extends AbstractHttpEntity {
		private final String boundary = "----AjaxParams" + Long.toHexString(System.nanoTime());
		private final List<byte[]> heads = new ArrayList<byte[]>();
		private final List<Object> bodies = new ArrayList<Object>();
		private final byte[] end;

		MultipartEntity(String charset) {
			setContentType("multipart/form-data; boundary=" + boundary);
			try {
				for (Map.Entry<String, String> e : urlParams.entrySet()) {
					heads.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\nContent-Type: text/plain; charset=" + charset + "\r\n\r\n").getBytes(charset));
					bodies.add(e.getValue().getBytes(charset));
				}
				for (Map.Entry<String, File> e : fileParams.entrySet()) {
					heads.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + e.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(charset));
					bodies.add(e.getValue());
				}
				end = ("--" + boundary + "--\r\n").getBytes(charset);
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException(e);
			}
		}

		@Override
		public boolean isRepeatable() {
			return true;
		}

		@Override
		public long getContentLength() {
			long length = end.length;
			for (int i = 0; i < heads.size(); i++) {
				Object body = bodies.get(i);
				length += heads.get(i).length + 2;
				length += body instanceof File ? ((File) body).length() : ((byte[]) body).length;
			}
			return length;
		}

		@Override
		public InputStream getContent() throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			writeTo(out);
			return new ByteArrayInputStream(out.toByteArray());
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			byte[] buffer = new byte[8192];
			for (int i = 0; i < heads.size(); i++) {
				out.write(heads.get(i));
				Object body = bodies.get(i);
				if (body instanceof File) {
					InputStream in = new FileInputStream((File) body);
					try {
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					} finally {
						in.close();
					}
				} else {
					out.write((byte[]) body);
				}
				out.write('\r');
				out.write('\n');
			}
			out.write(end);
			out.flush();
		}

		@Override
		public boolean isStreaming() {
			return false;
		}
	}
}
