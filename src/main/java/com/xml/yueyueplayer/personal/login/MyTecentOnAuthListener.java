/*
 * Receives the Tencent Weibo SSO outcome. When the client app is missing or too old, it opens
 * TencentWebAuthActivity with the same share value. On success it saves the token with saveToken
 * and continues to LoginUtils.getTecentUserInfo, which leads to login or bind. saveToken is static
 * and package-level, so the web flow stores its token the same way.
 */
package com.xml.yueyueplayer.personal.login;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

/**
 * 腾讯微博SSO授权的结果。没有装腾讯微博客户端（或版本太低）时改为网页授权（TencentWebAuthActivity）
 */
public class MyTecentOnAuthListener implements OnAuthListener {
	/** 腾讯微博接口返回的数据格式 */
	public static String requestFormat = "json";

	private Context context;
	private String share;

	public MyTecentOnAuthListener(Context context, String share) {
		this.context = context;
		this.share = share;
	}

	@Override
	public void onWeiBoNotInstalled() {
		startWebAuth();
	}

	@Override
	public void onWeiboVersionMisMatch() {
		startWebAuth();
	}

	private void startWebAuth() {
		Intent intent = new Intent(context, TencentWebAuthActivity.class);
		intent.putExtra("share", share);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
		// otherwise startActivity throws.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public void onAuthFail(int result, String err) {
		Toast.makeText(context, "腾讯微博授权失败:" + err, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAuthPassed(String name, WeiboToken token) {
		// Saving comes first, so the stored values are in place before the profile request runs.
		saveToken(context, token.accessToken, token.expiresIn, token.openID,
				token.refreshToken, name);
		LoginUtils.getTecentUserInfo(context, share, token.accessToken,
				token.expiresIn, token.openID, name);
	}

	/**
	 * 按腾讯微博SDK的约定保存授权信息，SDK的接口（UserAPI、FriendAPI...）从这里读取
	 */
	static void saveToken(Context context, String accessToken, long expiresIn,
			String openId, String refreshToken, String name) {
		Util.saveSharePersistent(context, "ACCESS_TOKEN", accessToken);
		Util.saveSharePersistent(context, "EXPIRES_IN", String.valueOf(expiresIn));
		Util.saveSharePersistent(context, "OPEN_ID", openId);
		// A null refresh token is stored as empty text, because every stored value is a string.
		Util.saveSharePersistent(context, "REFRESH_TOKEN", refreshToken == null ? "" : refreshToken);
		Util.saveSharePersistent(context, "NAME", name);
		Util.saveSharePersistent(context, "CLIENT_ID", String.valueOf(LoginUtils.AppKey_tecent));
		// The authorization time is stored in seconds; for example, 12345678 ms becomes 12345.
		Util.saveSharePersistent(context, "AUTHORIZETIME",
				String.valueOf(System.currentTimeMillis() / 1000L));
	}
}
