/*
 * TabActivity base that adds each tab-hosting screen to AppManager's shared activity list on
 * create and removes it on destroy, as CommonActivity does; the annotation suppresses the
 * deprecation warning that TabActivity raises.
 */
package com.xm.yueyuexmplayer;

import android.app.TabActivity;
import android.os.Bundle;

import com.xm.yueyueplayer.AppManager;

/**
 * 带选项卡（android.R.id.tabhost，内容为界面）的界面的基类：登记到AppManager的界面列表中，退出程序时一起关闭
 */
@SuppressWarnings("deprecation")
public class CommonTabActivity extends TabActivity {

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
