// Stand-in for com.tencent.weibo.sdk.android.model.ModelResult of the Tencent Weibo Android SDK,
// which no registry serves.
package com.tencent.weibo.sdk.android.model;

/**
 * 一次请求的结果：obj 是接口返回的 JSON 字符串（{"data":...,"errcode":0,"msg":"ok","ret":0}）。
 */
public class ModelResult {
	private boolean success;
	private Object obj;
	private String error_message;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public String getError_message() {
		return error_message;
	}

	public void setError_message(String error_message) {
		this.error_message = error_message;
	}

	@Override
	public String toString() {
		return "ModelResult [success=" + success + ", obj=" + obj + ", error_message=" + error_message + "]";
	}
}
