/*
 * Builds a hotel-service request envelope and POSTs it as UTF-8 XML over HttpURLConnection,
 * returning the response body as a string. The envelope has a header holding version, account,
 * service name, signature and request time, and a body with one element per parameter.
 * getMethodXml is the only public method; getRequestXml, escape and md5 exist only to serve it. A
 * non-200 status or any exception yields null.
 */
package com.vellebex.xm.hotel.tool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 同程酒店XML接口请求：按接口名和参数拼出请求XML，POST到酒店接口，返回响应的XML字符串
 */
public class RequestTcXml {

	/** 酒店XML接口地址 */
	private static final String URL_HOTEL = "http://203.0.113.10:9000/driving/hotelXml.do";
	private static final String VERSION = "20111128102912";
	private static final String ACCOUNT_ID = "YOUR_ACCOUNT_ID";
	private static final String ACCOUNT_KEY = "YOUR_ACCOUNT_KEY";

	/**
	 * 调用接口
	 * 
	 * @param method 接口名，如GetHotelList
	 * @param params 请求body中的参数
	 * @return 响应的XML，请求失败返回null
	 */
	public String getMethodXml(String method, Map<String, String> params) {
		String xml = getRequestXml(method, params);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(URL_HOTEL).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
			byte[] data = xml.getBytes("UTF-8");
			// Content-Length is taken from the encoded byte count rather than the character count,
			// so non-ASCII parameter values are sized correctly.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
			// Only HTTP 200 counts as success; any other status returns null without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			// The whole body is buffered before decoding, so a multi-byte UTF-8 character split
			// across two 4096-byte reads still decodes intact.
			return new String(bos.toByteArray(), "UTF-8");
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
	 * 拼接请求XML
	 */
	private String getRequestXml(String method, Map<String, String> params) {
		// One millisecond-precision timestamp feeds both the signature and the reqTime element, so
		// the two always match.
		String reqTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
				.format(new Date());
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<request>");
		sb.append("<header>");
		sb.append("<version>").append(VERSION).append("</version>");
		sb.append("<accountID>").append(ACCOUNT_ID).append("</accountID>");
		sb.append("<serviceName>").append(method).append("</serviceName>");
		// The signature is the lowercase hex MD5 of version, account ID, service name, request
		// time and account key, concatenated in that order. The key itself is not written into the
		// XML.
		sb.append("<digitalSign>")
				.append(md5(VERSION + ACCOUNT_ID + method + reqTime + ACCOUNT_KEY))
				.append("</digitalSign>");
		sb.append("<reqTime>").append(reqTime).append("</reqTime>");
		sb.append("</header>");
		sb.append("<body>");
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Keys become element names as given and appear in the map's iteration order;
				// values go through escape, and a null value becomes an empty element.
				sb.append("<").append(entry.getKey()).append(">");
				sb.append(escape(entry.getValue()));
				sb.append("</").append(entry.getKey()).append(">");
			}
		}
		sb.append("</body>");
		sb.append("</request>");
		return sb.toString();
	}

	private static String escape(String value) {
		if (value == null) {
			return "";
		}
		// The ampersand is replaced first so that the ampersands introduced by the later entities
		// are not escaped a second time.
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] b = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				// x & 0xff turns the signed byte into 0 to 255, so %02x prints exactly two digits.
				// For example, byte -1 becomes ff rather than ffffffff.
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
