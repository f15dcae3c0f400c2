// Stand-in for com.weibo.sdk.android.WeiboDialogError of the Sina Weibo Android SDK, which no
// registry serves.
package com.weibo.sdk.android;

/**
 * 授权页面的错误。
 */
public class WeiboDialogError extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}
