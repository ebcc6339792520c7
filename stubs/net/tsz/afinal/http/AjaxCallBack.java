/*
 * Stand-in for the afinal library (not served by any registry), written for this project from
 * its callers.
 */
package net.tsz.afinal.http;

/**
 * FinalHttp 的回调，都在主线程调用。调用者按需覆盖：onStart 在请求发出前；onLoading(count, current)
 * 报告响应读取进度 (总字节数，已读字节数；总数未知时为 -1)；onSuccess 收到结果 (普通请求为响应文本
 * String，download 为写好的 File)；onFailure(异常, HTTP 状态码或 0, 说明文字)。
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
