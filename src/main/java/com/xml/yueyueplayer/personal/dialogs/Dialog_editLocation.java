/*
 * Untitled dialog that fills in the login user's location, or the location saved through
 * AppManager when the user has none. On confirm it writes the trimmed text into the shared login
 * UserInfo, shows a progress dialog and starts a GetUserUpdateInfo task with that UserInfo. A
 * logged-in user must be present in AppManager when the dialog is built.
 */
package com.xml.yueyueplayer.personal.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.GetUserUpdateInfo;

/**
 * 修改所在地：默认填入现在的所在地（没有时填入定位到的地址），提交到服务器
 */
public class Dialog_editLocation extends Dialog {
	private Context mContext;
	private AppManager mAppManager;
	private EditText et_location;

	public Dialog_editLocation(Context context, int theme) {
		super(context, theme);
		mContext = context;
		// Casts the application context, so this works only when AppManager is the app's
		// Application class.
		mAppManager = (AppManager) context.getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_edit_location);
		setCanceledOnTouchOutside(true);

		et_location = (EditText) findViewById(R.id.et_location);
		String location = mAppManager.getLoginUserInfo().getUserLocation();
		if (TextUtils.isEmpty(location)) {
			// Reads the "location" entry of the saved map; if that is empty too, the field stays
			// blank.
			location = mAppManager.getLocationFromSP(context).get("location");
		}
		if (!TextUtils.isEmpty(location)) {
			et_location.append(location);
		}

		findViewById(R.id.bt_location_sure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String location = et_location.getText().toString().trim();
						// Blank or whitespace-only input does nothing and leaves the dialog open.
						if (TextUtils.isEmpty(location)) {
							return;
						}
						UserInfo loginUserInfo = mAppManager.getLoginUserInfo();
						// The shared UserInfo is changed in place before the request starts, and
						// that same object is handed to the task.
						loginUserInfo.setUserLocation(location);
						dismiss();

						// The progress dialog is passed to the task through setDialog.
						Dialog_downling dialog_downling = new Dialog_downling(mContext, 0);
						dialog_downling.show();
						GetUserUpdateInfo getUserUpdateInfo = new GetUserUpdateInfo(mAppManager);
						getUserUpdateInfo.setDialog(dialog_downling);
						getUserUpdateInfo.setUpdateItem("修改所在地");
						getUserUpdateInfo.setUserInfo(loginUserInfo);
						getUserUpdateInfo
								.execute("http://www.musicserver.example/MusicDataInt/social/updateuser.action?");
					}
				});
	}
}
