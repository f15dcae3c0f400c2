/*
 * Lets the logged-in user edit one profile text field and send the change to the server. The
 * "content" extra chooses the field: on create it fills the EditText from the current user, and on
 * save it writes the text back to that user object. Saving then starts GetUserUpdateInfo with a
 * progress dialog, the same content string and the updated user.
 */
package com.xm.yueyueplayer.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.dialogs.Dialog_downling;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;
import com.xml.yueyueplayer.personal.utils.GetUserUpdateInfo;

public class EditActivity extends Activity {

	private View parent;
	private EditText mEditText;
	private AppManager mAppManager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_edit, null);
		setContentView(parent);

		Intent intent = getIntent();
		// This string is also passed to the title bar and to GetUserUpdateInfo, so it serves as
		// both the field selector and the update item.
		final String content = intent.getStringExtra("content");
		mAppManager = (AppManager) getApplicationContext();
		final UserInfo loginUserInfo = mAppManager.getLoginUserInfo();
		android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String result = mEditText.getText().toString();
				// A content string that matches neither title changes no field, but the update
				// request below is still sent.
				if ("修改昵称".equals(content)) {
					loginUserInfo.setUserName(result);
				} else if ("修改签名".equals(content)) {
					loginUserInfo.setUserSign(result);
				}

				// The dialog is created and shown before the request and then handed to
				// GetUserUpdateInfo.
				Dialog_downling dialog_downling = new Dialog_downling(
						EditActivity.this, 0);
				dialog_downling.show();

				GetUserUpdateInfo getUserUpdateInfo = new GetUserUpdateInfo(
						mAppManager);
				getUserUpdateInfo.setDialog(dialog_downling);
				getUserUpdateInfo.setUpdateItem(content);
				getUserUpdateInfo.setUserInfo(loginUserInfo);
				getUserUpdateInfo
						.execute("http://www.musicserver.example/MusicDataInt/social/updateuser.action?");
			}
		};
		Draw2roundUtils.iniTitle(this, parent, content, "保存", clickListener);

		mEditText = (EditText) findViewById(R.id.editText1);

		if ("修改昵称".equals(content)) {
			mEditText.append(loginUserInfo.getUserName());
		} else if ("修改签名".equals(content)) {
			mEditText.append(loginUserInfo.getUserSign());

			// Only the signature field gets a fixed 150-pixel height with full parent width; the
			// nickname field keeps its layout height.
			mEditText.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 150));
		}
	}

}
