/*
 * Persists the logged-in user's profile and the Tencent and Sina Weibo authorization tokens in one
 * SharedPreferences file named "tecent", and reads them back. keepUserInfo and readUserInfo mirror
 * each other key for key. The token pairs save and load tokens under their own keys.
 * getTecentAccessToken and getSinaAccessToken return null when nothing is stored or the stored
 * authorization has expired. Every method opens the same file, so clear removes the profile and
 * both platforms' tokens together.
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
import com.xml.yueyueplayer.personal.info.LoginUserInfo_tecent;
import com.xml.yueyueplayer.personal.info.UserInfo;

/**
 * 该类主要是用sharepreferences保存用户的信息
 */
public class TecentKeeper {
	private static final String TECENT="tecent";
	 /**
	  * Writes each profile field under a fixed key, and mUserInfo must be non-null. readUserInfo
	  * reads exactly these keys, so a key renamed here must be renamed there too. commit writes
	  * synchronously, so the data is on disk before the log line prints.
	  */
	 public static void keepUserInfo(Context context,UserInfo mUserInfo){
		SharedPreferences sp=context.getSharedPreferences(TECENT, Context.MODE_APPEND);//保存腾讯授权信息，使之在软件中便于控制
		SharedPreferences.Editor editor=sp.edit();
		editor.putInt("yueyueId", mUserInfo.getYueyueId());
		editor.putLong("sinaUserId", mUserInfo.getSinaUserId());
		editor.putString("sinaAccessToken",mUserInfo.getSinaAccessToken() );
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
		System.out.println("sharepreferences保存用户信息:"+mUserInfo);
	}
	 
	 /**
	  * Removes every key in the file. That includes the Sina "token" and "expiresTime" entries and
	  * the Tencent "tecentExpiresTime" entry written by the token methods, not only the profile.
	  */
	 public static void clear(Context context) {
	        SharedPreferences sp=context.getSharedPreferences(TECENT, Context.MODE_APPEND);
	    	SharedPreferences.Editor editor=sp.edit();
	        editor.clear();
	        editor.commit();
	    }
	 
	 /**
	  * Never returns null. Keys never written come back as 0 or null, so on a fresh install this
	  * yields a LoginUserInfo_tecent with yueyueId 0, both counts 0 and every string null.
	  */
	 public static UserInfo readUserInfo(Context context){
		 SharedPreferences sp=context.getSharedPreferences(TECENT, Context.MODE_APPEND);
		 long sinaUserId=sp.getLong("sinaUserId", 0);
		 int yueyueId=sp.getInt("yueyueId", 0);
		 String userName=sp.getString("userName", null);
		 String sinaAccessToken=sp.getString("sinaAccessToken", null);
		 String sinaExpiredTime=sp.getString("sinaExpiredTime", null);
		 
		 String tecentUserOpenId=sp.getString("tecentUserOpenId", null);
		 String tecentAccessToken=sp.getString("tecentAccessToken", null);
		 String tecentExpiredTime=sp.getString("tecentExpiredTime", null);
		 String tecentAccountName=sp.getString("tecentAccountName", null);
		 
		 String userSex=sp.getString("userSex", null);
		 String userLocation=sp.getString("userLocation", null);
		 String userSign=sp.getString("userSign", null);
		 String userUrl=sp.getString("userUrl", null);
		 String userBgUrl=sp.getString("userBgUrl", null);
		 int userFriendsNum=sp.getInt("userFriendsNum", 0);
		 int userFansNum=sp.getInt("userFansNum", 0);
	
		 LoginUserInfo_tecent mLoginUserInfo_tecent=new LoginUserInfo_tecent();
		 mLoginUserInfo_tecent.setYueyueId(yueyueId);
		 mLoginUserInfo_tecent.setSinaUserId(sinaUserId);
		 mLoginUserInfo_tecent.setSinaAccessToken(sinaAccessToken);
		 mLoginUserInfo_tecent.setSinaExpiredTime(sinaExpiredTime);
		 
		 mLoginUserInfo_tecent.setTecentUserOpenId(tecentUserOpenId);
		 mLoginUserInfo_tecent.setTecentAccessToken(tecentAccessToken);
		 mLoginUserInfo_tecent.setTecentExpiredTime(tecentExpiredTime);
		 mLoginUserInfo_tecent.setTecentAccountName(tecentAccountName);
		 
		 mLoginUserInfo_tecent.setUserName(userName);
		 mLoginUserInfo_tecent.setUserSex(userSex);
		 mLoginUserInfo_tecent.setUserLocation(userLocation);
		 mLoginUserInfo_tecent.setUserSign(userSign);
		 mLoginUserInfo_tecent.setUserUrl(userUrl);
		 mLoginUserInfo_tecent.setUserBgUrl(userBgUrl);
		 mLoginUserInfo_tecent.setUserFriendsNum(userFriendsNum);
		 mLoginUserInfo_tecent.setUserFansNum(userFansNum);
		 
		 return mLoginUserInfo_tecent;
	 }

	    
	 /**
	  * Stores the expiry as a long under "tecentExpiresTime", which is a different key from the
	  * string "tecentExpiredTime" that keepUserInfo writes. "tecentAccessToken" is shared with
	  * keepUserInfo, so whichever method commits last decides its value.
	  */
	 public static void keepTecentAccessToken(Context context, AccountModel mAccountModel){
		 SharedPreferences.Editor editor=context.getSharedPreferences(TECENT, Context.MODE_APPEND).edit();//若没有sharedpreferences该文件，便建立一个
			editor.putString("tecentAccessToken", mAccountModel.getAccessToken());
			editor.putLong("tecentExpiresTime", mAccountModel.getExpiresIn());
			editor.commit();
	 }
	 
	 /**
	  * Builds a model only when a token is stored and the Tencent SDK's own persisted
	  * AUTHORIZETIME value is non-empty. UserAPI.isAuthorizeExpired then checks expiry; if
	  * expired, a toast is shown and null is returned. Callers must treat null as not authorized.
	  */
	 public static AccountModel getTecentAccessToken(Context context){
		 SharedPreferences sp=context.getSharedPreferences(TECENT, Context.MODE_APPEND);
		 String accessToken=sp.getString("tecentAccessToken", null);
		 long expiresTime=sp.getLong("tecentExpiresTime", 0);
		 String authorizeTimeStr = Util.getSharePersistent(context, "AUTHORIZETIME");
		 AccountModel accountModel=null;
	    	if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(authorizeTimeStr)) {
	    		accountModel=new AccountModel(accessToken);
	    		accountModel.setExpiresIn(expiresTime);
	            
	            UserAPI userAPI = new UserAPI(accountModel);
	            if (userAPI.isAuthorizeExpired(context)) {
					Toast.makeText(context, "腾讯授权过期....", Toast.LENGTH_LONG).show();
					accountModel=null;
				}
			}
	    	return accountModel;	 
	}
	 
	 //新浪授权
	 public static void keepSinaAccessToken(Context context,Oauth2AccessToken accessToken) {
		        // The Sina token lives in the same "tecent" file under the plain keys "token" and
		        // "expiresTime", which getSinaAccessToken reads back.
		        SharedPreferences pref = context.getSharedPreferences(TECENT, 
		                Context.MODE_APPEND);
		       
		        SharedPreferences.Editor editor = pref.edit();
		        editor.putString("token", accessToken.getToken());
		        editor.putLong("expiresTime", accessToken.getExpiresTime());
		        editor.commit();
		    }
		    
	 /**
	  * A missing or empty token gives null without a toast. A stored token that isSessionValid
	  * rejects, judged with the saved expiry (0 when absent), shows a toast and also gives null.
	  */
	 public static Oauth2AccessToken getSinaAccessToken(Context context) {
		   	    Oauth2AccessToken accessToken = new Oauth2AccessToken();
		        SharedPreferences pref = context.getSharedPreferences(TECENT, 
		                Context.MODE_APPEND);
		        
		        String token=pref.getString("token", null);
		        accessToken.setToken(token);
		        accessToken.setExpiresTime(pref.getLong("expiresTime", 0));
		        if (TextUtils.isEmpty(token)) {
					accessToken=null;
				}else{
			        if (!accessToken.isSessionValid()) {
						Toast.makeText(context, "新浪授权过期...", Toast.LENGTH_LONG).show();
						accessToken=null;
					}
				}
		        return accessToken;
		    }
}
