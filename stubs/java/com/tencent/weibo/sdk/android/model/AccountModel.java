// Stand-in for com.tencent.weibo.sdk.android.model.AccountModel of the Tencent Weibo Android SDK,
// which no registry serves.
package com.tencent.weibo.sdk.android.model;

/**
 * 腾讯微博的访问令牌和有效秒数。
 */
public class AccountModel {
	private String accessToken;
	private long expiresIn;

	public AccountModel(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	@Override
	public String toString() {
		return "AccountModel [accessToken=" + accessToken + ", expiresIn=" + expiresIn + "]";
	}
}
