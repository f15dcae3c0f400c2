// Stand-in for com.tencent.weibo.sdk.android.network.HttpReqWeiBo of the Tencent Weibo Android SDK,
// which no registry serves: one request, answered by the stand-in's own account list
// (LocalAccounts); nothing leaves the machine. The result always carries the answer's text as obj
// (as resultType 4 does in the SDK); targetClass and resultType are not used.
package com.tencent.weibo.sdk.android.network;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.BaseVO;
import com.tencent.weibo.sdk.android.model.ModelResult;

public class HttpReqWeiBo {
	private final String url;
	private final HttpCallback callback;
	private final String method;
	private ReqParam param = new ReqParam();

	public HttpReqWeiBo(Context context, String url, HttpCallback callback, Class<? extends BaseVO> targetClass,
			String method, Integer resultType) {
		this.url = url;
		this.callback = callback;
		this.method = method;
	}

	public void setParam(ReqParam param) {
		this.param = param;
	}

	HttpCallback getCallback() {
		return callback;
	}

	/** 在后台线程上执行。 */
	ModelResult run() {
		ModelResult result = new ModelResult();
		try {
			result.setObj(LocalAccounts.answer(url, method, param));
			result.setSuccess(true);
		} catch (Exception e) {
			result.setSuccess(false);
			result.setError_message(e.toString());
		}
		return result;
	}
}
