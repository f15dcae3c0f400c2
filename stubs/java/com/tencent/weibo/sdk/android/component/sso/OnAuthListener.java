// Stand-in for com.tencent.weibo.sdk.android.component.sso.OnAuthListener of the Tencent Weibo
// Android SDK, which no registry serves.
package com.tencent.weibo.sdk.android.component.sso;

/**
 * 授权结果。
 */
public interface OnAuthListener {
	/** 授权失败。 */
	void onAuthFail(int result, String err);

	/** 授权成功：name 是帐户名。 */
	void onAuthPassed(String name, WeiboToken token);

	/** 没有安装腾讯微博客户端。 */
	void onWeiBoNotInstalled();

	/** 腾讯微博客户端的版本太低。 */
	void onWeiboVersionMisMatch();
}
