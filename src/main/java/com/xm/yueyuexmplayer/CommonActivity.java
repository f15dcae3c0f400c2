/*
 * Adds each activity built on it to AppManager's shared activity list on create and removes it on
 * destroy, so the list holds only live screens. Subclasses must call super in both methods for
 * this to hold.
 */
package com.xm.yueyuexmplayer;

import android.app.Activity;
import android.os.Bundle;

import com.xm.yueyueplayer.AppManager;

/**
 * 用户中心各界面的基类：把界面登记到AppManager的界面列表中，退出程序时一起关闭
 */
public class CommonActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.appManager.getActivities().add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.appManager.getActivities().remove(this);
	}
}
