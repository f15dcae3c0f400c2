// Stand-in for com.tencent.weibo.sdk.android.component.sso.WeiboToken of the Tencent Weibo Android
// SDK, which no registry serves.
package com.tencent.weibo.sdk.android.component.sso;

/**
 * 授权得到的令牌。expiresIn 是有效秒数。
 */
public class WeiboToken {
	public String accessToken;
	public long expiresIn;
	public String refreshToken;
	public String openID;
}
