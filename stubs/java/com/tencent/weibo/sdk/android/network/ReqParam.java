// Stand-in for com.tencent.weibo.sdk.android.network.ReqParam of the Tencent Weibo Android SDK,
// which no registry serves.
package com.tencent.weibo.sdk.android.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数。
 */
public class ReqParam {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void addParam(String key, Object value) {
		if (key != null && value != null) {
			params.put(key, value.toString());
		}
	}

	public String get(String key) {
		return params.get(key);
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
