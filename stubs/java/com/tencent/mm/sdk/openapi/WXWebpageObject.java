// Stand-in for com.tencent.mm.sdk.openapi.WXWebpageObject of the WeChat (libammsdk) SDK, which no
// registry serves.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
