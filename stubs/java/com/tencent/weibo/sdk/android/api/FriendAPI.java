// Stand-in for com.tencent.weibo.sdk.android.api.FriendAPI of the Tencent Weibo Android SDK, which
// no registry serves.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.BaseVO;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.tencent.weibo.sdk.android.network.ReqParam;

public class FriendAPI extends BaseAPI {

	public FriendAPI(AccountModel account) {
		super(account);
	}

	/** 登录用户收听的人（friends/idollist）。 */
	public void friendIDolList(Context context, String format, int reqnum, int startindex, int install, int mode,
			HttpCallback callback, Class<? extends BaseVO> targetClass, int resultType) {
		ReqParam param = new ReqParam();
		param.addParam("format", format);
		param.addParam("reqnum", reqnum);
		param.addParam("startindex", startindex);
		param.addParam("install", install);
		param.addParam("mode", mode);
		// LocalAccounts reads neither install nor mode, so they change nothing in this stub.
		startRequest(context, API_SERVER + "/friends/idollist", param, callback, targetClass, "GET", resultType);
	}

	/** 登录用户的听众（friends/fanslist）。 */
	public void friendFansList(Context context, String format, int reqnum, int startindex, int install, int sex,
			int mode, HttpCallback callback, Class<? extends BaseVO> targetClass, int resultType) {
		ReqParam param = new ReqParam();
		param.addParam("format", format);
		param.addParam("reqnum", reqnum);
		param.addParam("startindex", startindex);
		param.addParam("install", install);
		param.addParam("sex", sex);
		param.addParam("mode", mode);
		// LocalAccounts ignores sex as well, so fans of either sex come back, though the service
		// filters by it.
		startRequest(context, API_SERVER + "/friends/fanslist", param, callback, targetClass, "GET", resultType);
	}

	/** 收听用户（friends/add），按帐户名 name 或 openid fopenids。 */
	public void addFriend(Context context, String format, String name, String fopenids, HttpCallback callback,
			Class<? extends BaseVO> targetClass, int resultType) {
		ReqParam param = new ReqParam();
		param.addParam("format", format);
		if (name != null && name.length() > 0) {
			param.addParam("name", name);
		}
		if (fopenids != null && fopenids.length() > 0) {
			param.addParam("fopenids", fopenids);
		}
		startRequest(context, API_SERVER + "/friends/add", param, callback, targetClass, "POST", resultType);
	}
}
