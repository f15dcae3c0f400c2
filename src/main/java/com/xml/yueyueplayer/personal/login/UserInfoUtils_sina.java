/*
 * Asynchronously requests a Sina Weibo user's followed accounts from the friendships/friends
 * endpoint. The response is handed to MySinaUserFriendsRequestListener together with the caller's
 * list and Handler. Nothing is sent when the token is null.
 */
package com.xml.yueyueplayer.personal.login;

import android.os.Handler;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.xml.yueyueplayer.personal.info.UserInfo;

import java.util.ArrayList;

/**
 * 这个类主要是通过封装来获取用户的好友
 */
public class UserInfoUtils_sina {
	/**
	 * 获取新浪微博用户的好友列表（/friendships/friends）。
	 */
	public static void getUserFriends(UserInfo userInfo, Oauth2AccessToken oauth2AccessToken,ArrayList<UserInfo> guanZhu_arrayList,Handler handler){
		String urlfriends="https://api.weibo.com/2/friendships/friends.json";
		if (oauth2AccessToken!=null) {
			WeiboParameters params2 = new WeiboParameters();
			params2.add("source", LoginUtils.AppKey_sina);
			params2.add("access_token", oauth2AccessToken.getToken());
			// Whose list is fetched is chosen by the stored Sina user id in userInfo, not by the
			// token.
			params2.add("uid", userInfo.getSinaUserId());
			// Accounts following at most 200 users request all of them; larger ones request 200
			// per page.
			if (userInfo.getUserFriendsNum()<=200) {
				// Both branches send the same count of 200 and build the same kind of listener.
				params2.add("count", "200");
				AsyncWeiboRunner.request(urlfriends, params2, "GET", new MySinaUserFriendsRequestListener(guanZhu_arrayList,handler));
			}else{
				params2.add("count", "200");//如果关注数大于200，则只请求200的数量
				AsyncWeiboRunner.request(urlfriends, params2, "GET", new MySinaUserFriendsRequestListener(guanZhu_arrayList,handler));
			}
		}
	}
	
	
}
