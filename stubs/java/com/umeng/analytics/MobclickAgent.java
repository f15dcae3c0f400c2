// Stand-in for com.umeng.analytics.MobclickAgent of the Umeng analytics SDK, which no registry
// serves: nothing is counted or sent, so every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
