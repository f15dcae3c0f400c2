// Stand-in for com.tencent.weibo.sdk.android.api.UserAPI of the Tencent Weibo Android SDK, which no
// registry serves.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.BaseVO;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.tencent.weibo.sdk.android.network.ReqParam;

public class UserAPI extends BaseAPI {

	public UserAPI(AccountModel account) {
		super(account);
	}

	/** 登录用户的资料（user/info）。 */
	public void getUserInfo(Context context, String format, HttpCallback callback,
			Class<? extends BaseVO> targetClass, int resultType) {
		ReqParam param = new ReqParam();
		param.addParam("format", format);
		startRequest(context, API_SERVER + "/user/info", param, callback, targetClass, "GET", resultType);
	}
}
