// Stand-in for com.tencent.mm.sdk.openapi.BaseResp of the WeChat (libammsdk) SDK, which no registry
// serves.
package com.tencent.mm.sdk.openapi;

/**
 * 微信对请求的回答。
 */
public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
	}

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();
}
