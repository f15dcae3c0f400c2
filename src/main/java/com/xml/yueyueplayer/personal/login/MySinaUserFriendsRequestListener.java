/*
 * Handles the Sina friends-list response: it stores the raw JSON under the name "新浪好友" with
 * CommonKeeper, parses it into UserInfo objects in the caller's list, and then signals the handler
 * with SINA_FRIENDS. getFriends is public and static, so it can also be fed a string read back
 * from the cache. Request errors are only logged, and the handler hears nothing in that case.
 */
package com.xml.yueyueplayer.personal.login;

import android.os.Handler;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;
import com.xm.yueyueplayer.AppManager;
import com.xml.yueyueplayer.personal.info.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 新浪微博好友列表（friendships/friends）的结果：缓存为"新浪好友"，填入列表后通知handler
 */
public class MySinaUserFriendsRequestListener implements RequestListener {
	/** 通知handler的what，与InviteFriendActivity的SINA_SUCCED一致 */
	public static final int SINA_FRIENDS = 0;

	private ArrayList<UserInfo> guanZhu_arrayList;
	private Handler handler;

	public MySinaUserFriendsRequestListener(ArrayList<UserInfo> guanZhu_arrayList,
			Handler handler) {
		this.guanZhu_arrayList = guanZhu_arrayList;
		this.handler = handler;
	}

	@Override
	public void onComplete(String response) {
		System.out.println("新浪微博好友:" + response);
		// The raw text is cached before parsing, so even a body that fails to parse replaces the
		// earlier cache entry.
		CommonKeeper.keepResult(AppManager.appManager, "新浪好友", response);
		getFriends(response, guanZhu_arrayList, handler);
	}

	@Override
	public void onIOException(IOException e) {
		e.printStackTrace();
	}

	@Override
	public void onError(WeiboException e) {
		e.printStackTrace();
	}

	/**
	 * 解析新浪微博的好友列表：{"users":[{id, screen_name, profile_image_url, description,
	 * followers_count, friends_count}...]}
	 */
	public static void getFriends(String result, ArrayList<UserInfo> arrayList,
			Handler handler) {
		try {
			JSONArray users = new JSONObject(result).getJSONArray("users");
			// The list is cleared only after the users array is found; if the body has no users
			// array, the exception comes first and the old entries stay.
			arrayList.clear();
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				// id and screen_name are required for each user: a user missing either one throws,
				// which ends the loop and keeps the users added so far.
				UserInfo userInfo = new UserInfo(user.getLong("id"));
				userInfo.setUserName(user.getString("screen_name"));
				userInfo.setUserUrl(user.optString("profile_image_url"));
				userInfo.setUserSign(user.optString("description"));
				userInfo.setUserFansNum(user.optInt("followers_count"));
				userInfo.setUserFriendsNum(user.optInt("friends_count"));
				arrayList.add(userInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The handler is notified whether or not parsing succeeded, so the receiver may see a
		// partial or unchanged list.
		if (handler != null) {
			handler.sendEmptyMessage(SINA_FRIENDS);
		}
	}
}
