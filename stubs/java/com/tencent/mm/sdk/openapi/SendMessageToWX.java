// Stand-in for com.tencent.mm.sdk.openapi.SendMessageToWX of the WeChat (libammsdk) SDK, which no
// registry serves.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	/** 发送消息到微信的请求。 */
	public static class Req extends BaseReq {
		/** 发给一个好友。 */
		public static final int WXSceneSession = 0;
		/** 发到朋友圈。 */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene = WXSceneSession;

		@Override
		public int getType() {
			return 2;
		}
	}
}
