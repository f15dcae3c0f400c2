/*
 * Logout confirmation. Confirming clears each login-related value held by AppManager, clears the
 * saved data of both account keepers and the saved user type, and then starts MainActivity in a
 * fresh task. Cancelling only closes the dialog, and the UserInfo passed in is only printed.
 */
package com.xml.yueyueplayer.personal.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.login.SinaKeeper;
import com.xml.yueyueplayer.personal.login.TecentKeeper;
import com.xml.yueyueplayer.personal.login.UserTypeKeeper;

/**
 * 退出登录：确定后清除保存的用户和令牌，回到主界面（菜单里显示登录入口）
 */
public class Dialog_exit extends Dialog {

	public Dialog_exit(final Context context, final UserInfo loginUserInfo) {
		super(context, 0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_exit);
		setCanceledOnTouchOutside(true);

		findViewById(R.id.bt_exit_sure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// AppManager is fetched from the application context at click time, so the
						// dialog keeps no AppManager reference of its own.
						AppManager mAppManager = (AppManager) context.getApplicationContext();
						mAppManager.setLoginUserInfo(null);
						mAppManager.setOauth2AccessToken(null);
						mAppManager.setAccountModel(null);
						mAppManager.setLoginUserIcon(null);
						mAppManager.setLoginUserBgIcon(null);
						mAppManager.setPersonalDynamic_arrayList(null);
						mAppManager.clearLoginUserGuanzhuData();
						// Besides the in-memory state, the data stored for both login types and
						// the saved user type are cleared.
						SinaKeeper.clear(context);
						TecentKeeper.clear(context);
						UserTypeKeeper.keepUserType(context, null);
						System.out.println("退出登录:" + loginUserInfo);
						dismiss();

						Intent intent = new Intent(context, MainActivity.class);
						// NEW_TASK together with CLEAR_TASK removes every existing activity in the
						// task, so no screen showing the old user stays on the back stack.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(intent);
					}
				});
		findViewById(R.id.bt_exit_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}
}
