// Stand-in for com.tencent.weibo.sdk.android.api.util.Util of the Tencent Weibo Android SDK, which
// no registry serves: the SDK's own persistent settings (ACCESS_TOKEN, EXPIRES_IN, OPEN_ID,
// REFRESH_TOKEN, CLIENT_ID, AUTHORIZETIME, NAME, NICK) and the device's IP address.
package com.tencent.weibo.sdk.android.api.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import android.content.Context;
import android.content.SharedPreferences;

public class Util {

	private static final String PREFS = "ANDROID_SDK";

	public static void saveSharePersistent(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/** 没有保存过时返回 ""。 */
	public static String getSharePersistent(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	/** 本机的第一个非回环 IPv4 地址；没有时是回环地址。 */
	public static String getLocalIPAddress(Context context) {
		try {
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
			while (nets != null && nets.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nets.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return InetAddress.getLoopbackAddress().getHostAddress();
	}
}
