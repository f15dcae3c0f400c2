// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the WeChat (libammsdk) SDK, which no registry
// serves.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	/** 向微信注册应用；微信没有安装时返回 false。 */
	boolean registerApp(String appId);

	/** 微信是否已安装。 */
	boolean isWXAppInstalled();

	/** 发送请求到微信；发不出去时返回 false。 */
	boolean sendReq(BaseReq req);

	/** 处理微信发来的 Intent；不是微信的 Intent 时返回 false，不回调 handler。 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
