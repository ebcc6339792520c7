/*
 * Stand-in for the afinal library (not served by any registry), written for this project from
 * its callers.
 */
package net.tsz.afinal.http;

import java.net.HttpURLConnection;

/**
 * 一个正在进行的请求。stop() 取消它：断开连接，之后不再回调。
 */
public class HttpHandler {

	private volatile boolean stopped;
	private volatile HttpURLConnection connection;

	public void stop() {
		stopped = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	public boolean isStop() {
		return stopped;
	}

	/** FinalHttp 在连接建立后登记，stop() 时断开 */
	public void setConnection(HttpURLConnection connection) {
		this.connection = connection;
		if (stopped) {
			connection.disconnect();
		}
	}
}
