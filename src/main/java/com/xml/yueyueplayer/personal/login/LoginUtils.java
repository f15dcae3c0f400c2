/*
 * Drives third-party sign-in with Sina Weibo and Tencent Weibo: it starts an authorization, turns
 * the returned token into a profile, then hands that profile to loginOrBind. Depending on the
 * share argument, loginOrBind either logs in to the app's server or binds the account to the user
 * already logged in. Sina goes through SinaAuthListener, which fetches users/show on a background
 * runner, parses it with parseSinaUser and posts back to the main thread. Tencent registers
 * MyTecentOnAuthListener and ends up in getTecentUserInfo. The SSO handler is kept in a static
 * field so setSinaSsoCallBack can forward the activity result to it.
 */
package com.xml.yueyueplayer.personal.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.weibo.sdk.android.api.UserAPI;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;
import com.xml.yueyueplayer.personal.dialogs.Dialog_downling;
import com.xml.yueyueplayer.personal.info.LoginUserInfo_sina;
import com.xml.yueyueplayer.personal.info.LoginUserInfo_tecent;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.AsyncTask2UserInfoActivity;
import com.xml.yueyueplayer.personal.utils.AsyncTask_bindAccount;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 第三方登录：新浪微博、腾讯微博授权，授权后取得用户信息，再向约约服务器登录（或绑定）。
 * share：null或"share"为登录，"绑定"、"bind"、"bind2share"为给已登录的用户绑定该微博。
 */
public class LoginUtils {
	/** 新浪微博的App Key */
	public static final String AppKey_sina = "YOUR_SINA_APP_KEY";
	/** 新浪微博授权的回调地址 */
	public static final String RedirectUrl_sina = "http://www.music-share.example/";
	/** 腾讯微博的App Key、App Secret和回调地址 */
	public static final long AppKey_tecent = 801000000L;
	public static final String AppSecret_tecent = "YOUR_TENCENT_APP_SECRET";
	public static final String RedirectUrl_tecent = "http://www.music-share.example/";
	/** 微信的App ID */
	public static final String AppId_weixin = "YOUR_WEIXIN_APP_ID";

	/**
	 * Queried after authorization with source, access_token and uid to get the signed-in user's
	 * profile.
	 */
	private static final String SINA_USER_SHOW = "https://api.weibo.com/2/users/show.json";
	/**
	 * Both server addresses end in '?', so a query string can be appended to them directly.
	 */
	private static final String THIRDPARTY_LOGIN = "http://www.music-share.example/MusicDataInt/social/thirdpartylogin.action?";
	private static final String BIND = "http://www.music-share.example/MusicDataInt/social/bind.action?";

	/**
	 * Holds the latest SSO attempt; each call to weiboSsoLoginSina replaces it, so only the newest
	 * attempt receives a forwarded result.
	 */
	private static SsoHandler ssoHandler;

	/**
	 * 新浪微博网页授权
	 */
	public static void weiboLogin_sina(Context context, String share) {
		// The listener keeps share, so the outcome later chooses between login and bind.
		Weibo weibo = Weibo.getInstance(AppKey_sina, RedirectUrl_sina);
		weibo.authorize(context, new SinaAuthListener(context, share));
	}

	/**
	 * 新浪微博SSO授权（没有安装新浪微博客户端时由SDK转为网页授权），
	 * 结果经发起的Activity的onActivityResult交给setSinaSsoCallBack
	 */
	public static void weiboSsoLoginSina(Activity activity, String share) {
		Weibo weibo = Weibo.getInstance(AppKey_sina, RedirectUrl_sina);
		ssoHandler = new SsoHandler(activity, weibo);
		ssoHandler.authorize(new SinaAuthListener(activity, share));
	}

	public static void setSinaSsoCallBack(int requestCode, int resultCode, Intent data) {
		// Null until weiboSsoLoginSina has run once, so results arriving before any SSO attempt
		// are ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 腾讯微博授权：装有腾讯微博客户端时走SSO，否则由MyTecentOnAuthListener打开网页授权。
	 * 注册的广播由发起的界面在onDestroy里AuthHelper.unregister
	 */
	public static void weiboLogin_tecent(Context context, String share) {
		// The listener is registered before auth starts, so it is in place when the outcome comes
		// back.
		AuthHelper.register(context, AppKey_tecent, AppSecret_tecent,
				new MyTecentOnAuthListener(context, share));
		AuthHelper.auth(context, "");
	}

	/**
	 * Only creates the WeChat API object, registers the app id and returns the object; sending any
	 * request is left to the caller.
	 */
	public static IWXAPI weixin_login(Context context, String share) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, AppId_weixin);
		api.registerApp(AppId_weixin);
		return api;
	}

	/**
	 * 腾讯微博授权成功后：取得该用户的腾讯微博资料，再登录或绑定（MyTecentHttpCallback_getUserInfo）
	 */
	static void getTecentUserInfo(Context context, String share,
			String accessToken, long expiresIn, String openId, String name) {
		// The SDK's user API takes the token wrapped in an AccountModel, along with its lifetime.
		AccountModel accountModel = new AccountModel(accessToken);
		accountModel.setExpiresIn(expiresIn);

		// The token fields are copied onto the profile here because the callback receives only
		// this object and share, not the raw token.
		LoginUserInfo_tecent userInfo = new LoginUserInfo_tecent();
		userInfo.setTecentUserOpenId(openId);
		userInfo.setTecentAccessToken(accessToken);
		// Expiry is kept as text; for example, 604800 becomes "604800".
		userInfo.setTecentExpiredTime(String.valueOf(expiresIn));
		userInfo.setTecentAccountName(name);

		new UserAPI(accountModel).getUserInfo(context,
				MyTecentOnAuthListener.requestFormat,
				new MyTecentHttpCallback_getUserInfo(context, userInfo, share),
				null, 4);
	}

	/**
	 * 取得第三方用户资料后：向约约服务器登录，或者给已登录的用户绑定
	 */
	static void loginOrBind(Context context, UserInfo userInfo, String share) {
		// Null, empty or "share" means login. A progress dialog is shown only when the context is
		// an Activity that is not finishing, since a dialog needs a live window; otherwise the
		// task gets null for the dialog.
		if (TextUtils.isEmpty(share) || "share".equals(share)) {
			Dialog_downling mDialog_downling = null;
			if (context instanceof Activity && !((Activity) context).isFinishing()) {
				mDialog_downling = new Dialog_downling(context, 0);
				mDialog_downling.show();
			}
			new AsyncTask2UserInfoActivity(context, userInfo, share,
					mDialog_downling).execute(THIRDPARTY_LOGIN);
		} else if ("绑定".equals(share) || "bind".equals(share)
				|| "bind2share".equals(share)) {
			// Binding shows no dialog. A share value that matches neither branch, for example
			// "other", neither logs in nor binds.
			new AsyncTask_bindAccount(context, userInfo, share).execute(BIND);
		}
	}

	/**
	 * 新浪微博授权的结果：取得令牌后读取用户资料（users/show）
	 */
	private static class SinaAuthListener implements WeiboAuthListener {
		private Context context;
		private String share;
		/**
		 * The users/show callbacks below may run on a worker thread, so toasts and loginOrBind are
		 * posted through this main-looper handler.
		 */
		private Handler mainHandler = new Handler(Looper.getMainLooper());

		SinaAuthListener(Context context, String share) {
			this.context = context;
			this.share = share;
		}

		@Override
		public void onComplete(Bundle values) {
			// expires_in stays a string because both Oauth2AccessToken and setSinaExpiredTime take
			// it as text.
			final String token = values.getString("access_token");
			final String expiresIn = values.getString("expires_in");
			String uid = values.getString("uid");
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expiresIn);
			// Stops with a toast if the token is missing or already expired, or no uid came back,
			// because users/show needs both.
			if (!accessToken.isSessionValid() || TextUtils.isEmpty(uid)) {
				Toast.makeText(context, "新浪微博授权失败", Toast.LENGTH_SHORT).show();
				return;
			}
			WeiboParameters params = new WeiboParameters();
			params.add("source", AppKey_sina);
			params.add("access_token", token);
			params.add("uid", uid);
			AsyncWeiboRunner.request(SINA_USER_SHOW, params, "GET",
					new RequestListener() {
						@Override
						public void onComplete(String response) {
							// A null result from parseSinaUser means the body was not the expected
							// JSON, so the flow ends with a toast.
							final LoginUserInfo_sina userInfo = parseSinaUser(response);
							if (userInfo == null) {
								showToast("发生异常");
								return;
							}
							// The token and expiry come from the authorization bundle, not from
							// users/show, so they are added after parsing.
							userInfo.setSinaAccessToken(token);
							userInfo.setSinaExpiredTime(expiresIn);
							// Posted to the main thread because loginOrBind may show a dialog and
							// start tasks.
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									loginOrBind(context, userInfo, share);
								}
							});
						}

						@Override
						public void onIOException(IOException e) {
							e.printStackTrace();
							showToast("网络异常");
						}

						@Override
						public void onError(WeiboException e) {
							e.printStackTrace();
							showToast("发生异常");
						}
					});
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(context, "新浪微博授权失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(context, "取消新浪微博授权", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(context, "新浪微博授权失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		/**
		 * Every toast from the request callbacks goes through here so that it is shown on the main
		 * thread.
		 */
		private void showToast(final String text) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 新浪微博users/show的结果转为登录用户
	 */
	private static LoginUserInfo_sina parseSinaUser(String response) {
		System.out.println("新浪微博登陆者信息:/" + response);
		try {
			JSONObject user = new JSONObject(response);
			// id and screen_name are required: if either is missing, getLong or getString throws
			// and the method returns null. The other fields fall back to empty text or zero.
			LoginUserInfo_sina userInfo = new LoginUserInfo_sina(user.getLong("id"));
			userInfo.setUserName(user.getString("screen_name"));
			// Any gender other than "f", including a missing one, is stored as male.
			userInfo.setUserSex("f".equals(user.optString("gender")) ? "女" : "男");
			// Prefers the large avatar and falls back to profile_image_url; if both are missing,
			// the URL is empty text.
			userInfo.setUserUrl(user.optString("avatar_large", user.optString("profile_image_url")));
			userInfo.setUserLocation(user.optString("location"));
			userInfo.setUserSign(user.optString("description"));
			userInfo.setUserFansNum(user.optInt("followers_count"));
			userInfo.setUserFriendsNum(user.optInt("friends_count"));
			return userInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
