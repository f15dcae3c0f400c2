// Stand-in for com.weibo.sdk.android.Weibo of the Sina Weibo Android SDK, which no registry serves.
// There is no Weibo service here: authorize() answers, asynchronously on the main thread, for the
// account signed in on the device (LocalAccounts.signedIn, by default the test account).
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Weibo {

	private static Weibo instance;
	private final String appKey;
	private final String redirectUrl;

	private Weibo(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null || !appKey.equals(instance.appKey) || !redirectUrl.equals(instance.redirectUrl)) {
			instance = new Weibo(appKey, redirectUrl);
		}
		return instance;
	}

	/**
	 * Unlike the SDK, no OAuth web page opens, so onCancel and onError never come.
	 */
	public void authorize(Context context, final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				LocalAccounts.Account account = LocalAccounts.get(LocalAccounts.signedIn);
				Bundle values = new Bundle();
				values.putString("access_token", account.token);
				values.putString("expires_in", LocalAccounts.EXPIRES_IN);
				values.putString("remind_in", LocalAccounts.EXPIRES_IN);
				values.putString("uid", String.valueOf(account.uid));
				listener.onComplete(values);
			}
		});
	}
}
