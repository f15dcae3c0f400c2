/*
 * Wraps Tencent Weibo friend operations: listing the logged-in user's follows and fans, following
 * and unfollowing a user, and listing another user's follows and fans. Own listings and follow go
 * straight through FriendAPI. Unfollow and the other-user lists build their own request: the
 * public method sets the static GO2URL, GO2METHOD and mAccessToken, then request110 assembles
 * parameters and startRequest002 sends them, refreshing the token first when authorization has
 * expired. Those statics carry URL, method and token between the calls, so each must be set
 * immediately before request110 runs.
 */
package com.xml.yueyueplayer.personal.login;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.weibo.sdk.android.api.FriendAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.BaseVO;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.tencent.weibo.sdk.android.network.HttpReqWeiBo;
import com.tencent.weibo.sdk.android.network.HttpService;
import com.tencent.weibo.sdk.android.network.ReqParam;
import com.xm.yueyueplayer.AppManager;
import com.xml.yueyueplayer.personal.info.UserInfo;

import java.util.ArrayList;

/**
 * 该类主要是通过封装来获取用户的好友
 */
public class UserInfoUtils_tecent {
	public final static String REQUEST_METHOD_GET = "GET";
	private static final String SERVER_URL_DEL = "https://open.t.qq.com/api/friends/del";
	/**
	 * Target URL read by request110. Each public caller sets it just before calling request110,
	 * together with GO2METHOD.
	 */
	private static String GO2URL;
	private static String GO2METHOD;
	/**
	 * Sent as access_token when the request is finally dispatched. startRequest002 replaces it
	 * with the new token after a refresh.
	 */
	private static String mAccessToken;
	private static String requestFormat = "json";

	/**
	 * 获取腾讯微博用户的好友列表
	 */
	public static void getUserFriends(Context mContext, UserInfo userInfo, AccountModel accountModel,ArrayList<UserInfo> guanZhu_arrayList,Handler handler) {
		// With a null account nothing is requested. The result goes to
		// MyTecentHttpCallback_getUserFriends along with the caller's list and handler.
		if (accountModel != null) {
			System.out.println("腾讯好友getUserFriends////");
			FriendAPI friendAPI=new FriendAPI(accountModel);
			friendAPI.friendIDolList(mContext, requestFormat, 30, 0, 1, 0, new MyTecentHttpCallback_getUserFriends(mContext, guanZhu_arrayList,handler), null, 4);
		}
	}

	/**
	 * 获取腾讯微博用户的听众
	 */
	public static void getUserFans(Context mContext, UserInfo userInfo, AccountModel accountModel,ArrayList<UserInfo> guanZhu_arrayList,Handler handler) {
		if (accountModel != null) {
			FriendAPI friendAPI=new FriendAPI(accountModel);
			// Same flow as getUserFriends but against the fans list. The format comes from
			// MyTecentOnAuthListener.requestFormat, and the same callback type fills the caller's
			// list.
			friendAPI.friendFansList(mContext, MyTecentOnAuthListener.requestFormat, 30, 0, 1, 0,0, new MyTecentHttpCallback_getUserFriends(mContext, guanZhu_arrayList,handler), null, 4);
		}
	}
	
	/**
	 * 删除腾讯微博用户
	 * 请求方式：POST，按用户的名字和openid删除
	 */
	public static void destroyUser(final Context context, UserInfo mUserInfo, AccountModel accountModel) {
		// accountModel must be non-null here, since its token is read directly. The user to drop
		// is identified by account name and open id, sent as name and fopenids.
		GO2URL = SERVER_URL_DEL;
		GO2METHOD = "POST";
		FriendAPI friendAPI=new FriendAPI(accountModel);
		mAccessToken = accountModel.getAccessToken();
		request110(friendAPI,
				context,
				requestFormat,
				mUserInfo.getTecentAccountName(),mUserInfo.getTecentUserOpenId(),
				new HttpCallback() {
					@Override
					public void onResult(Object arg0) {
						ModelResult result = (ModelResult) arg0;
						// A null result arrives, among other cases, when startRequest002's token
						// refresh returns no access_token.
						if (result != null) {
							String strRet = result.getObj().toString();
							Toast.makeText(context, "删除腾讯微博用户成功", Toast.LENGTH_SHORT).show();
							System.out.println("删除腾讯微博用户:"+strRet );
						} else {
							System.out.println("删除腾讯微博用户发生异常://"  + arg0);
						}
					}
				}, null, 4);
	}
	
	public static final String API_SERVER = "https://open.t.qq.com/api";
	/**拼装请求参数并向GO2URL发送请求*/
	private static void request110(FriendAPI friendAPI,
			Context context, String format, String name,
			String fopenids, final HttpCallback mCallBack,
			Class<? extends BaseVO> mTargetClass, int resultType) {
		// Parameters common to every request. The SDK's persisted client id and the logged-in
		// user's open id identify the caller, while name and fopenids identify the target user.
		ReqParam mParam = new ReqParam();
		mParam.addParam("scope", "all");
		mParam.addParam("clientip", Util.getLocalIPAddress(context));// 用户IP
		mParam.addParam("oauth_version", "2.a");
		mParam.addParam("oauth_consumer_key",Util.getSharePersistent(context, "CLIENT_ID"));
		mParam.addParam("openid", Util.getSharePersistent(context, "OPEN_ID"));
		mParam.addParam("format", format);

		// A null or empty name or open id is left out entirely rather than sent blank.
		if (name != null && !"".equals(name))
			mParam.addParam("name", name);
		if (fopenids != null && !"".equals(fopenids))
			mParam.addParam("fopenids", fopenids);

		startRequest002(friendAPI,context, GO2URL, mParam, mCallBack,
				mTargetClass, GO2METHOD, resultType);
	}

	private static void startRequest002(final FriendAPI friendAPI,final Context context, final String url,
			final ReqParam mParam, final HttpCallback mCallBack,
			final Class<? extends BaseVO> mTargetClass, final String mRequestMethod,
			final int reqType) {
		HttpReqWeiBo mNewReq = null;
		// When the authorization has expired, the token is refreshed first; the new token is saved
		// and the original request is then sent with it. A failed refresh gives mCallBack null.
		if (friendAPI.isAuthorizeExpired(context)) { // 授权过期，刷新token
			mNewReq = new HttpReqWeiBo(context, "https://open.t.qq.com/cgi-bin/oauth2/access_token", new HttpCallback(){
				@Override
				public void onResult(Object object) {
					System.out.println("授权过去了............");
					ModelResult result = (ModelResult) object;
					// Prefixing "?" lets Uri.parse read a form-encoded body as a query string. For
					// example, "access_token=abc&expires_in=3600" yields access_token "abc" and
					// expires_in "3600". A null result parses as "?", so accessToken is null and
					// the caller's callback gets null.
					Uri answer = Uri.parse("?" + (result == null ? "" : result.getObj()));
					String accessToken = answer.getQueryParameter("access_token");
					if (accessToken == null) {
						mCallBack.onResult(null);
						return;
					}
					// The new token is saved through both MyTecentOnAuthListener.saveToken and
					// TecentKeeper, so later calls and getTecentAccessToken see it. mAccessToken
					// is updated before the retry because the retry's send path reads it.
					long expiresIn = Long.parseLong(answer.getQueryParameter("expires_in"));
					MyTecentOnAuthListener.saveToken(context, accessToken, expiresIn, answer.getQueryParameter("openid"),
							answer.getQueryParameter("refresh_token"), answer.getQueryParameter("name"));
					AccountModel accountModel = new AccountModel(accessToken);
					accountModel.setExpiresIn(expiresIn);
					TecentKeeper.keepTecentAccessToken(context, accountModel);
					mAccessToken = accessToken;
					startRequest002(friendAPI, context, url, mParam, mCallBack, mTargetClass, mRequestMethod, reqType);
				}}, null, REQUEST_METHOD_GET, 4);
			// The refresh request has its own parameters; mParam is kept for the original request.
			mNewReq.setParam(refreshToken(context));
			HttpService.getInstance().addImmediateReq(mNewReq);

		} else { // 授权有效
			mNewReq = new HttpReqWeiBo(context, url, mCallBack, mTargetClass,
					mRequestMethod, reqType);
			// Added at send time rather than in request110, so a retry after a refresh uses the
			// new token. On that retry mParam still holds the caller's own parameters.
			mParam.addParam("access_token", mAccessToken);
			mNewReq.setParam(mParam);
			HttpService.getInstance().addImmediateReq(mNewReq);
			
			System.out.println("授权没有过期！！！！");
		}
	}

	private static ReqParam refreshToken(Context mContext) {
		ReqParam mParam = new ReqParam();
		String client_id = Util.getSharePersistent(mContext, "CLIENT_ID");
		String refresh_token = Util
				.getSharePersistent(mContext, "REFRESH_TOKEN");
		mParam.addParam("client_id", client_id);
		mParam.addParam("grant_type", "refresh_token");
		mParam.addParam("refresh_token", refresh_token);
		// state is an int from 111 to 1110: Math.random()*1000 lies in [0, 1000), the cast
		// truncates it to 0..999, and 111 is added.
		mParam.addParam("state",
				(int) (Math.random() * 1000) + 111);
		return mParam;
	}
	
	/**
	 * 收听腾讯微博用户
	 * @param context
	 * @param mUserInfo
	 * @param accountModel
	 */
	public static void createUser(final Context context, UserInfo mUserInfo, AccountModel accountModel) {
		FriendAPI friendAPI=new FriendAPI(accountModel);
		// Follows the target by open id alone, with name passed as null, through FriendAPI
		// directly, so the refresh logic in startRequest002 is not involved. A null result is
		// ignored without any message.
		friendAPI.addFriend(context, requestFormat, null, mUserInfo.getTecentUserOpenId(), new HttpCallback() {
			@Override
			public void onResult(Object arg0) {
				ModelResult result = (ModelResult) arg0;
				if (result != null) {
					Toast.makeText(context, "收听腾讯微博用户成功", Toast.LENGTH_SHORT).show();
					String strRet = result.getObj().toString();
					System.out.println("收听腾讯微博用户:"+strRet );
				} 
			}
		}, null, 4);
	}
	
	/**
	 * 获取指定用户的听众
	 */
	public static void getUserFans_unloginUser(AppManager appManager, UserInfo mUserInfo, AccountModel accountModel,ArrayList<UserInfo> arrayList,Handler handler) {
		// AppManager is passed where a Context is expected. The listed fans belong to the user
		// described by mUserInfo, identified by account name and open id, and accountModel must be
		// non-null.
		GO2URL = SERVER_URL_FANS_UNLOGIN;
		GO2METHOD = REQUEST_METHOD_GET;
		FriendAPI friendAPI=new FriendAPI(accountModel);
		mAccessToken = accountModel.getAccessToken();
		request110(friendAPI,
				appManager,
				requestFormat,
				mUserInfo.getTecentAccountName(),mUserInfo.getTecentUserOpenId(),
				new MyTecentHttpCallback_getUserFriends(appManager, arrayList,handler), null, 4);
	}


	private static final String SERVER_URL_FRIENDS_UNLOGIN = "https://open.t.qq.com/api/friends/user_idollist";
	private static final String SERVER_URL_FANS_UNLOGIN = "https://open.t.qq.com/api/friends/user_fanslist";
	/**
	 * 获取听从
	 */
	public static void getUserFriends_unloginUser(AppManager appManager, UserInfo mUserInfo, AccountModel accountModel,ArrayList<UserInfo> arrayList,Handler handler) {
		// Same flow as getUserFans_unloginUser, but against the follow-list endpoint. The results
		// go to the same callback type.
		GO2URL = SERVER_URL_FRIENDS_UNLOGIN;
		GO2METHOD = REQUEST_METHOD_GET;
		FriendAPI friendAPI=new FriendAPI(accountModel);
		mAccessToken = accountModel.getAccessToken();
		request110(friendAPI,
				appManager,
				requestFormat,
				mUserInfo.getTecentAccountName(),mUserInfo.getTecentUserOpenId(),
				new MyTecentHttpCallback_getUserFriends(appManager, arrayList,handler), null, 4);
	}
}
