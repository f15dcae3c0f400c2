// Stand-in for com.tencent.weibo.sdk.android.api.BaseAPI of the Tencent Weibo Android SDK, which no
// registry serves.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.BaseVO;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.tencent.weibo.sdk.android.network.HttpReqWeiBo;
import com.tencent.weibo.sdk.android.network.HttpService;
import com.tencent.weibo.sdk.android.network.ReqParam;

public abstract class BaseAPI {
	public static final String API_SERVER = "https://open.t.qq.com/api";

	private final AccountModel mAccount;

	public BaseAPI(AccountModel account) {
		mAccount = account;
	}

	/**
	 * 授权是否过期：按 SDK 保存的授权时间 AUTHORIZETIME 和有效秒数 EXPIRES_IN；没有保存时不算过期。
	 */
	public boolean isAuthorizeExpired(Context context) {
		String authorizeTime = Util.getSharePersistent(context, "AUTHORIZETIME");
		String expiresIn = Util.getSharePersistent(context, "EXPIRES_IN");
		if (authorizeTime.length() == 0 || expiresIn.length() == 0) {
			return false;
		}
		try {
			return Long.parseLong(authorizeTime) + Long.parseLong(expiresIn) < System.currentTimeMillis() / 1000;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/** 加上公共参数和令牌后发出请求。 */
	protected void startRequest(Context context, String url, ReqParam param, HttpCallback callback,
			Class<? extends BaseVO> targetClass, String method, int resultType) {
		param.addParam("oauth_consumer_key", Util.getSharePersistent(context, "CLIENT_ID"));
		param.addParam("access_token", mAccount == null ? null : mAccount.getAccessToken());
		param.addParam("openid", Util.getSharePersistent(context, "OPEN_ID"));
		param.addParam("clientip", Util.getLocalIPAddress(context));
		param.addParam("oauth_version", "2.a");
		param.addParam("scope", "all");
		HttpReqWeiBo req = new HttpReqWeiBo(context, url, callback, targetClass, method, resultType);
		req.setParam(param);
		// In this stub nothing reaches API_SERVER: HttpService runs the request against
		// LocalAccounts on a background thread, where the SDK sends it over HTTP.
		HttpService.getInstance().addImmediateReq(req);
	}
}
