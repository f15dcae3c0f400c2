/*
 * Caches login data in the "sina" preference file: the merged user profile from either platform,
 * the Sina token and the Tencent token. Each keep method writes with a synchronous commit. Each
 * matching read method rebuilds an object from the stored values, using 0 or null as defaults. The
 * two token getters return null when nothing is stored or the SDK reports the token expired, and
 * show a toast only in the expired case. clear wipes the whole file, tokens included.
 */
package com.xml.yueyueplayer.personal.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.weibo.sdk.android.api.UserAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.xml.yueyueplayer.personal.info.LoginUserInfo_sina;
import com.xml.yueyueplayer.personal.info.UserInfo;

public class SinaKeeper {
	/**
	 * One file holds both Sina and Tencent data, so every method here, including clear, acts on
	 * the same key space.
	 */
	private final static String SINA = "sina";

	/**
	 * 缓存新浪和腾讯登陆获得的数据
	 * @param context
	 * @param mUserInfo
	 */
	public static void keepUserInfo(Context context, UserInfo mUserInfo) {
		SharedPreferences pref = context.getSharedPreferences(SINA,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// mUserInfo must be non-null. A null string value removes its key, so readUserInfo later
		// returns null for that field.
		editor.putInt("yueyueId", mUserInfo.getYueyueId());
		editor.putLong("sinaUserId", mUserInfo.getSinaUserId());
		editor.putString("sinaAccessToken", mUserInfo.getSinaAccessToken());
		editor.putString("sinaExpiredTime", mUserInfo.getSinaExpiredTime());
		editor.putString("tecentUserOpenId", mUserInfo.getTecentUserOpenId());
		editor.putString("tecentAccessToken", mUserInfo.getTecentAccessToken());
		editor.putString("tecentExpiredTime", mUserInfo.getTecentExpiredTime());
		editor.putString("tecentAccountName", mUserInfo.getTecentAccountName());
		editor.putString("userName", mUserInfo.getUserName());
		editor.putString("userSex", mUserInfo.getUserSex());
		editor.putString("userLocation", mUserInfo.getUserLocation());
		editor.putString("userSign", mUserInfo.getUserSign());
		editor.putString("userUrl", mUserInfo.getUserUrl());
		editor.putString("userBgUrl", mUserInfo.getUserBgUrl());
		editor.putInt("userFriendsNum", mUserInfo.getUserFriendsNum());
		editor.putInt("userFansNum", mUserInfo.getUserFansNum());
		editor.commit();
	}
	/**
	 * 清除缓存信息
	 * @param context
	 */
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(SINA,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// Removes every key in the file, including the tokens written by keepSinaAccessToken and
		// keepTecentAccessToken.
		editor.clear();
		editor.commit();
		
	}
	/**
	 * 读取缓存的用户的信息
	 * @param context
	 */
	public static UserInfo readUserInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(SINA,
				Context.MODE_APPEND);
		// Absent keys read as 0 for numbers and null for strings, so after clear every field takes
		// its default.
		long sinaUserId = pref.getLong("sinaUserId", 0);
		int yueyueId = pref.getInt("yueyueId", 0);
		String userName = pref.getString("userName", null);
		String sinaAccessToken = pref.getString("sinaAccessToken", null);
		String sinaExpiredTime = pref.getString("sinaExpiredTime", null);
		String tecentUserOpenId = pref.getString("tecentUserOpenId", null);
		String tecentAccessToken = pref.getString("tecentAccessToken", null);
		String tecentExpiredTime = pref.getString("tecentExpiredTime", null);
		String tecentAccountName = pref.getString("tecentAccountName", null);
		String userSex = pref.getString("userSex", null);
		String userLocation = pref.getString("userLocation", null);
		String userSign = pref.getString("userSign", null);
		String userUrl = pref.getString("userUrl", null);
		String userBgUrl = pref.getString("userBgUrl", null);
		int userFriendsNum = pref.getInt("userFriendsNum", 0);
		int userFansNum = pref.getInt("userFansNum", 0);
		
		// Always returns a LoginUserInfo_sina, never null, even for a Tencent login or an empty
		// file; with nothing stored, the result has ids of 0 and null strings.
		LoginUserInfo_sina loginUserInfo_sina = new LoginUserInfo_sina(sinaUserId);
		loginUserInfo_sina.setYueyueId(yueyueId);
		loginUserInfo_sina.setSinaAccessToken(sinaAccessToken);
		loginUserInfo_sina.setSinaExpiredTime(sinaExpiredTime);
		loginUserInfo_sina.setTecentUserOpenId(tecentUserOpenId);
		loginUserInfo_sina.setTecentAccessToken(tecentAccessToken);
		loginUserInfo_sina.setTecentExpiredTime(tecentExpiredTime);
		loginUserInfo_sina.setTecentAccountName(tecentAccountName);
		loginUserInfo_sina.setUserName(userName);
		loginUserInfo_sina.setUserSex(userSex);
		loginUserInfo_sina.setUserLocation(userLocation);
		loginUserInfo_sina.setUserSign(userSign);
		loginUserInfo_sina.setUserUrl(userUrl);
		loginUserInfo_sina.setUserBgUrl(userBgUrl);
		loginUserInfo_sina.setUserFriendsNum(userFriendsNum);
		loginUserInfo_sina.setUserFansNum(userFansNum);
		return loginUserInfo_sina;
		
	}
	
	
	public static void keepSinaAccessToken(Context context, Oauth2AccessToken accessToken) {
		SharedPreferences pref = context.getSharedPreferences(SINA,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// Stored under "token" and "expiresTime", which are separate keys from the sinaAccessToken
		// and sinaExpiredTime fields written by keepUserInfo.
		editor.putString("token", accessToken.getToken());
		editor.putLong("expiresTime", accessToken.getExpiresTime());
		editor.commit();
	
	}
	
	public static Oauth2AccessToken getSinaAccessToken(Context context) {
		Oauth2AccessToken accessToken = new Oauth2AccessToken() ;
		SharedPreferences pref = context.getSharedPreferences(SINA,
				Context.MODE_APPEND);
		String token = pref.getString("token", null);
		accessToken.setToken(token);
		accessToken.setExpiresTime(pref.getLong("expiresTime", 0));
		// A null or empty token returns null silently; a stored token that fails isSessionValid
		// shows a toast and returns null. After clear, for example, the token reads as null and
		// the method returns null with no toast.
		if (TextUtils.isEmpty(token)) {
			accessToken = null ;
		}else {
			if (!accessToken.isSessionValid()) {
				Toast.makeText(context, "新浪授权过期...", Toast.LENGTH_LONG).show();
				accessToken = null ;
			}
		}
		
		
		return accessToken ;
		
	}
	
	/**
	 * 缓存腾讯微博的令牌
	 * @param context
	 * @param mAccountModel
	 */
	public static void keepTecentAccessToken(Context context, AccountModel mAccountModel) {
		SharedPreferences pref = context.getSharedPreferences(SINA,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// This is the same "tecentAccessToken" key that keepUserInfo writes, so whichever of the
		// two commits last wins; the expiry goes to "tecentExpiresTime".
		editor.putString("tecentAccessToken", mAccountModel.getAccessToken());
		editor.putLong("tecentExpiresTime", mAccountModel.getExpiresIn());
	
		editor.commit();
	}
	/**
	 * 取出腾讯微博的令牌
	 * @return
	 */
	public static AccountModel getTecentAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(SINA,
				Context.MODE_APPEND);
		String accessToken = pref.getString("tecentAccessToken", null);
		long expiresIn = pref.getLong("tecentExpiresTime", 0L);
		// A token alone is not enough: if the SDK-persisted AUTHORIZETIME value is empty, the
		// method returns null even when a token is stored.
		String authorizeTimeStr = Util.getSharePersistent(context, "AUTHORIZETIME");
		AccountModel mAccountModel ;
		if (TextUtils.isEmpty(accessToken) ||TextUtils.isEmpty(authorizeTimeStr)) {
			mAccountModel = null ;
		}else {
			mAccountModel = new AccountModel(accessToken);
			mAccountModel.setExpiresIn(expiresIn);
			UserAPI userAPI = new UserAPI(mAccountModel);
			// The SDK's UserAPI decides expiry; an expired account shows a toast and yields null.
			boolean authorizeExpired = userAPI.isAuthorizeExpired(context);
			if (authorizeExpired) {
				Toast.makeText(context, "腾讯授权过期....", Toast.LENGTH_LONG).show();
				mAccountModel = null ;
			}
		}
		
		return mAccountModel;
	}
}
