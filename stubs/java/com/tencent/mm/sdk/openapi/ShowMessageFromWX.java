// Stand-in for com.tencent.mm.sdk.openapi.ShowMessageFromWX of the WeChat (libammsdk) SDK, which no
// registry serves.
package com.tencent.mm.sdk.openapi;

public class ShowMessageFromWX {

	/** 微信请应用显示一条消息。 */
	public static class Req extends BaseReq {
		public WXMediaMessage message;

		@Override
		public int getType() {
			return 4;
		}
	}
}
