// Stand-in written for this project from its callers: the Baidu map SDK's exception for a device
// whose Baidu Maps app is missing or cannot navigate. The Baidu map SDK is not served by any
// package registry.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
	private static final long serialVersionUID = 1L;

	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
