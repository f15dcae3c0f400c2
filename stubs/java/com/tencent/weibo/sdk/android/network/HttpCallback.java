// Stand-in for com.tencent.weibo.sdk.android.network.HttpCallback of the Tencent Weibo Android SDK,
// which no registry serves.
package com.tencent.weibo.sdk.android.network;

/**
 * 请求的结果：object 是一个 ModelResult，在主线程上回调。
 */
public interface HttpCallback {
	void onResult(Object object);
}
