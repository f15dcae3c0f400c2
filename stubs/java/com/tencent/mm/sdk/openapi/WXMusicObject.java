// Stand-in for com.tencent.mm.sdk.openapi.WXMusicObject of the WeChat (libammsdk) SDK, which no
// registry serves.
package com.tencent.mm.sdk.openapi;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
	public String musicUrl;
}
