/*
 * Stores one string, the type of the last logged-in user, under the key "type" in its own private
 * preferences file; getUserType returns null until keepUserType has run.
 */
package com.xml.yueyueplayer.personal.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存上次登录用户的类型（"sina"或"tencent"），下次启动时据此读取缓存的用户
 */
public class UserTypeKeeper {
	private final static String USER_TYPE = "user_type";

	public static void keepUserType(Context context, String type) {
		SharedPreferences pref = context.getSharedPreferences(USER_TYPE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("type", type);
		// commit writes synchronously, so a read right after it sees the new type.
		editor.commit();
	}

	public static String getUserType(Context context) {
		SharedPreferences pref = context.getSharedPreferences(USER_TYPE,
				Context.MODE_PRIVATE);
		return pref.getString("type", null);
	}
}
