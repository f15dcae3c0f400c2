// Stand-in for com.weibo.sdk.android.WeiboAuthListener of the Sina Weibo Android SDK, which no
// registry serves.
package com.weibo.sdk.android;

import android.os.Bundle;

/**
 * 授权结果。onComplete 的 values 有 access_token、expires_in（秒）、remind_in 和 uid。
 */
public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
