// Stand-in for com.tencent.mm.sdk.openapi.BaseReq of the WeChat (libammsdk) SDK, which no registry
// serves.
package com.tencent.mm.sdk.openapi;

/**
 * 应用和微信之间的请求。
 */
public abstract class BaseReq {
	/** 请求的唯一标识。 */
	public String transaction;

	/** 请求类型：2 发送消息到微信，3 微信向应用要内容，4 微信请应用显示内容。 */
	public abstract int getType();
}
