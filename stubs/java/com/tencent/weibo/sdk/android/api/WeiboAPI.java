// Stand-in for com.tencent.weibo.sdk.android.api.WeiboAPI of the Tencent Weibo Android SDK, which
// no registry serves.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.BaseVO;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.tencent.weibo.sdk.android.network.ReqParam;

public class WeiboAPI extends BaseAPI {

	public WeiboAPI(AccountModel account) {
		super(account);
	}

	/** 发一条带网络图片的微博（t/add_pic_url）。 */
	public void addPicUrl(Context context, String content, String format, double longitude, double latitude,
			String picUrl, int syncflag, int compatibleflag, HttpCallback callback,
			Class<? extends BaseVO> targetClass, int resultType) {
		ReqParam param = new ReqParam();
		param.addParam("format", format);
		param.addParam("content", content);
		param.addParam("longitude", longitude);
		param.addParam("latitude", latitude);
		param.addParam("pic_url", picUrl);
		param.addParam("syncflag", syncflag);
		param.addParam("compatibleflag", compatibleflag);
		// LocalAccounts ignores every argument here but content, which must be non-empty; the
		// picture is never fetched or kept.
		startRequest(context, API_SERVER + "/t/add_pic_url", param, callback, targetClass, "POST", resultType);
	}
}
