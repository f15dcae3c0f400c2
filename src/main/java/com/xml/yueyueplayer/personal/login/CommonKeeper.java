/*
 * Caches server response strings by name in a private shared-preferences file. keepResult writes
 * to that file and getResult reads from it, and a name that was never stored gives null.
 */
package com.xml.yueyueplayer.personal.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存服务器返回的数据（如新歌、新歌广告、精选各页的第一页），按名称保存，没有时返回null
 */
public class CommonKeeper {
	private final static String COMMON = "common_result";

	public static void keepResult(Context context, String key, String result) {
		SharedPreferences pref = context.getSharedPreferences(COMMON,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, result);
		// commit writes synchronously and blocks the caller until the value is stored; a later
		// write under the same key replaces the earlier one.
		editor.commit();
	}

	public static String getResult(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(COMMON,
				Context.MODE_PRIVATE);
		return pref.getString(key, null);
	}
}
