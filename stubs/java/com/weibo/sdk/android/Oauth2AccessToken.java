// Stand-in for com.weibo.sdk.android.Oauth2AccessToken of the Sina Weibo Android SDK, which no
// registry serves.
package com.weibo.sdk.android;

import android.text.TextUtils;

/**
 * 新浪微博的访问令牌和它的过期时间（毫秒）。
 */
public class Oauth2AccessToken {
	private String mAccessToken = "";
	private long mExpiresTime = 0;

	public Oauth2AccessToken() {
	}

	/**
	 * @param accessToken 令牌
	 * @param expiresIn 从现在起的有效秒数
	 */
	public Oauth2AccessToken(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
		setExpiresIn(expiresIn);
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken) && mExpiresTime != 0
				&& System.currentTimeMillis() < mExpiresTime;
	}

	public String getToken() {
		return mAccessToken;
	}

	public void setToken(String token) {
		mAccessToken = token;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}

	public void setExpiresIn(String expiresIn) {
		if (!TextUtils.isEmpty(expiresIn) && !expiresIn.equals("0")) {
			try {
				setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
			} catch (NumberFormatException e) {
				mExpiresTime = 0;
			}
		}
	}
}
