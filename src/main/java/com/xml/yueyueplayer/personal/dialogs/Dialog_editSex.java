/*
 * Two-button dialog that sets the login user's sex in the shared UserInfo, based on the button
 * pressed, and sends it to the server through GetUserUpdateInfo while a progress dialog shows.
 */
package com.xml.yueyueplayer.personal.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.GetUserUpdateInfo;

/**
 * 修改性别：选"男"或"女"，提交到服务器
 */
public class Dialog_editSex extends Dialog implements View.OnClickListener {
	private Context mContext;
	private AppManager mAppManager;

	public Dialog_editSex(Context context, int theme) {
		super(context, theme);
		mContext = context;
		// As in the location dialog, the app's Application class must be AppManager.
		mAppManager = (AppManager) context.getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_edit_sex);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.bt_sex_male).setOnClickListener(this);
		findViewById(R.id.bt_sex_female).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		UserInfo loginUserInfo = mAppManager.getLoginUserInfo();
		// Any click that is not the male button counts as female; only the two sex buttons get
		// this listener.
		loginUserInfo.setUserSex(v.getId() == R.id.bt_sex_male ? "男" : "女");
		// This dialog closes before the progress dialog appears, so only one of them is on screen.
		dismiss();

		Dialog_downling dialog_downling = new Dialog_downling(mContext, 0);
		dialog_downling.show();
		// The task is given the UserInfo that was just changed, so the setter has to run first.
		GetUserUpdateInfo getUserUpdateInfo = new GetUserUpdateInfo(mAppManager);
		getUserUpdateInfo.setDialog(dialog_downling);
		getUserUpdateInfo.setUpdateItem("修改性别");
		getUserUpdateInfo.setUserInfo(loginUserInfo);
		getUserUpdateInfo
				.execute("http://www.musicserver.example/MusicDataInt/social/updateuser.action?");
	}
}
