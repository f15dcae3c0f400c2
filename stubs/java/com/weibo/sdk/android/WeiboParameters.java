// Stand-in for com.weibo.sdk.android.WeiboParameters of the Sina Weibo Android SDK, which no
// registry serves.
package com.weibo.sdk.android;

import java.util.ArrayList;

/**
 * 微博接口的请求参数，按加入的顺序。
 */
public class WeiboParameters {
	private final ArrayList<String> keys = new ArrayList<String>();
	private final ArrayList<String> values = new ArrayList<String>();

	public void add(String key, String value) {
		if (key == null || value == null) {
			return;
		}
		int i = keys.indexOf(key);
		if (i >= 0) {
			values.set(i, value);
		} else {
			keys.add(key);
			values.add(value);
		}
	}

	public void add(String key, long value) {
		add(key, String.valueOf(value));
	}

	public String getValue(String key) {
		int i = keys.indexOf(key);
		return i < 0 ? null : values.get(i);
	}
}
