// Stand-in for com.tencent.weibo.sdk.android.component.sso.AuthHelper of the Tencent Weibo Android
// SDK, which no registry serves. There is no Tencent Weibo service here: auth() answers,
// asynchronously on the main thread, onAuthPassed for the stand-in's own test account
// (LocalAccounts.TEST_OPENID); as with the SDK, the listener saves the token (Util.saveSharePersistent).
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.network.LocalAccounts;

public class AuthHelper {

	private static OnAuthListener listener;

	public static void register(Context context, long appid, String appSecret, OnAuthListener authListener) {
		listener = authListener;
	}

	public static void unregister(Context context) {
		listener = null;
	}

	/** 开始授权；没有 register 过时返回 false。 */
	public static boolean auth(final Context context, String extra) {
		if (listener == null) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				OnAuthListener l = listener;
				if (l == null) {
					return;
				}
				LocalAccounts.Account account = LocalAccounts.get(LocalAccounts.TEST_OPENID);
				WeiboToken token = new WeiboToken();
				token.accessToken = account.token;
				token.expiresIn = LocalAccounts.EXPIRES_IN;
				token.refreshToken = account.refreshToken;
				token.openID = account.openid;
				l.onAuthPassed(account.name, token);
			}
		});
		return true;
	}
}
