/*
 * Handles taps in the settings list. The logged-in user is read once in the constructor. Rows 0
 * and 1 open profile editing and account binding, and they need that user to exist with a non-zero
 * yueyueId; otherwise they show a short toast. Row 2 opens the system wireless settings, and other
 * rows do nothing.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.personal.UserAccountBindActivity;
import com.xm.yueyueplayer.personal.UserSetting_userinfoActivity;
import com.xml.yueyueplayer.personal.info.UserInfo;

public class OnItemClickListener_userSetting implements AdapterView.OnItemClickListener {

	private Context context;
	private AppManager mAppManager;
	private UserInfo loginUserInfo;

	public OnItemClickListener_userSetting(Context context) {
		this.context = context;
		mAppManager = (AppManager) context.getApplicationContext();
		loginUserInfo = mAppManager.getLoginUserInfo();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			if (loginUserInfo == null || loginUserInfo.getYueyueId() == 0) {
				Toast.makeText(context, "请先登录!!!", Toast.LENGTH_SHORT).show();
				// break leaves the switch, so the activity is not started.
				break;
			}
			Intent intent001 = new Intent(context, UserSetting_userinfoActivity.class);
			context.startActivity(intent001);
			break;
		case 1:
			if (loginUserInfo == null || loginUserInfo.getYueyueId() == 0) {
				Toast.makeText(context, "请先登录!!!", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent  = new Intent(context, UserAccountBindActivity.class);
			context.startActivity(intent);
			break;
		case 2:// 网络
			// The system network settings need no login.
			Intent intent002 = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			context.startActivity(intent002);
			break;
		default:
			break;
		}

	}

}
