// Stand-in for com.weibo.sdk.android.WeiboException of the Sina Weibo Android SDK, which no registry
// serves.
package com.weibo.sdk.android;

/**
 * 微博接口返回的错误：message 是接口的错误 JSON，statusCode 是 error_code。
 */
public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int statusCode;

	public WeiboException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
