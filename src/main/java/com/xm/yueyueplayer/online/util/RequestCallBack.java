/*
 * Callback for a request's start, end, results and error code.
 */
package com.xm.yueyueplayer.online.util;

/**
 * 请求的方法都会回调该接口
 *
 */
public interface RequestCallBack {
	void onError(int errorCode);
	void onStart();
	void onEnd();
	void onResults(final Object result);
}
