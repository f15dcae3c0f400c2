// Stand-in for com.tencent.mm.sdk.platformtools.Log of the WeChat (libammsdk) SDK, which no registry
// serves: writes to android.util.Log.
package com.tencent.mm.sdk.platformtools;

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
