// Stand-in for com.weibo.sdk.android.sso.SsoHandler of the Sina Weibo Android SDK, which no registry
// serves. No Weibo app is installed here, so single sign-on falls back to Weibo.authorize(), as the
// SDK does without the app.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
	private final Activity activity;
	private final Weibo weibo;

	public SsoHandler(Activity activity, Weibo weibo) {
		this.activity = activity;
		this.weibo = weibo;
	}

	public void authorize(WeiboAuthListener listener) {
		weibo.authorize(activity, listener);
	}

	/** 微博客户端授权的结果；这里没有客户端，所以没有要处理的结果。 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
