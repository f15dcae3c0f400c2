/*
 * Handles the Tencent Weibo follow-list result. The SDK passes a ModelResult whose payload is
 * cached as text under "腾讯好友" and then parsed into UserInfo entries in the caller's list, after
 * which the handler gets TECENT_FRIENDS. A null result or null payload is only logged, and the
 * handler is not told. getFriends is public and static, so it can also parse a string read back
 * from the cache.
 */
package com.xml.yueyueplayer.personal.login;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.xml.yueyueplayer.personal.info.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 腾讯微博收听/听众列表的结果：缓存为"腾讯好友"，填入列表后通知handler
 */
public class MyTecentHttpCallback_getUserFriends implements HttpCallback {
	/** 通知handler的what，与InviteFriendActivity的TENCENT_SUCCED一致 */
	public static final int TECENT_FRIENDS = 1;

	private Context context;
	private ArrayList<UserInfo> guanZhu_arrayList;
	private Handler handler;

	public MyTecentHttpCallback_getUserFriends(Context context,
			ArrayList<UserInfo> guanZhu_arrayList, Handler handler) {
		this.context = context;
		this.guanZhu_arrayList = guanZhu_arrayList;
		this.handler = handler;
	}

	@Override
	public void onResult(Object object) {
		// The null check covers both a missing result and a result with no payload.
		ModelResult result = (ModelResult) object;
		if (result != null && result.getObj() != null) {
			String jsonString = result.getObj().toString();
			System.out.println("腾讯微博好友:" + jsonString);
			CommonKeeper.keepResult(context, "腾讯好友", jsonString);
			getFriends(jsonString, guanZhu_arrayList, handler);
		} else {
			System.out.println("腾讯微博好友获取有误");
		}
	}

	/**
	 * 解析腾讯微博的用户列表：{"data":{"info":[{name, nick, openid, head, location, fansnum,
	 * idolnum}...]}}
	 */
	public static void getFriends(String result, ArrayList<UserInfo> arrayList,
			Handler handler) {
		try {
			JSONObject data = new JSONObject(result).optJSONObject("data");
			// Unlike the Sina parser, the list is cleared even when data is missing, so a reply
			// without data leaves it empty rather than unchanged.
			arrayList.clear();
			JSONArray info = data == null ? null : data.optJSONArray("info");
			// The info != null test in the loop condition means a missing data or info produces no
			// entries instead of an error.
			for (int i = 0; info != null && i < info.length(); i++) {
				JSONObject user = info.getJSONObject(i);
				UserInfo userInfo = new UserInfo();
				// openid is the only required field; an entry without it throws, which ends
				// parsing and keeps the entries already added.
				userInfo.setTecentUserOpenId(user.getString("openid"));
				userInfo.setTecentAccountName(user.optString("name"));
				userInfo.setUserName(user.optString("nick"));
				String head = user.optString("head");
				// The head value gets "/120" appended, for example "h" becomes "h/120"; an empty
				// or missing head gives null.
				userInfo.setUserUrl(TextUtils.isEmpty(head) ? null : head + "/120");
				userInfo.setUserLocation(user.optString("location"));
				userInfo.setUserFansNum(user.optInt("fansnum"));
				userInfo.setUserFriendsNum(user.optInt("idolnum"));
				arrayList.add(userInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The handler is signalled even after a parse error.
		if (handler != null) {
			handler.sendEmptyMessage(TECENT_FRIENDS);
		}
	}
}
