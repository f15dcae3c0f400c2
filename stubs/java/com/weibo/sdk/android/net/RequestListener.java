// Stand-in for com.weibo.sdk.android.net.RequestListener of the Sina Weibo Android SDK, which no
// registry serves.
package com.weibo.sdk.android.net;

import java.io.IOException;

import com.weibo.sdk.android.WeiboException;

/**
 * 异步请求的结果：onComplete 收到接口返回的 JSON 字符串，onError 收到接口的错误。
 */
public interface RequestListener {
	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
