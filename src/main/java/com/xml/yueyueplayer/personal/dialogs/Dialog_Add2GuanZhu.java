/*
 * Asks the user to confirm following another user and, on confirm, shows a progress dialog and
 * starts a GetAdd2DeleteUser request that carries the user, the progress dialog and a Handler.
 * After the request starts, the Handler is the only code here that touches the UI: when a message
 * reaches it, it switches the follow button's background, updates the user's state, broadcasts
 * "guanzhuUserSuccess" and adds the user to the app-wide follow list. The request starts only when
 * a logged-in user exists; otherwise a toast is shown and the progress dialog is closed.
 */
package com.xml.yueyueplayer.personal.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.GetAdd2DeleteUser;

/**
 * 关注某个用户的弹出框,点击确定关注后,会向服务器发出请求,请求成功后通过Handler刷新界面上的关注按钮
 * 
 */
public class Dialog_Add2GuanZhu {
	
	/**
	 * @param mUserInfoActivity 在哪个Activity里添加
	 * @param mUserInfo 需要添加关注的用户的信息
	 * @param bt_guanzhu 界面上的关注按钮的引用
	 * @param appManager Application的上下文控制者
	 */
	public Dialog_Add2GuanZhu(final UserInfoActivity mUserInfoActivity, final UserInfo mUserInfo, final TextView bt_guanzhu, final AppManager appManager){
		AlertDialog.Builder dialog = new AlertDialog.Builder(mUserInfoActivity);
		dialog.setTitle("\u786e\u5b9a\u5173\u6ce8\u8be5\u7528\u6237?").setMessage("\u70b9\u51fb\u786e\u5b9a\u5173\u6ce8,\u70b9\u51fb\u53d6\u6d88\u4e0d\u5173\u6ce8!!!").setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The no-argument Handler binds to the Looper of the thread that creates it, which
				// is the main thread inside this click callback, so handleMessage may update views
				// directly.
				Handler handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						// mUserInfo must actually be an UnLoginUserInfo, because the cast below
						// throws ClassCastException for any other UserInfo.
						bt_guanzhu.setBackgroundResource(R.drawable.bg_attention_yes);
						//修改该用户的关注状态
						((UnLoginUserInfo)mUserInfo).setUserState("\u53d6\u6d88\u5173\u6ce8");
						//发送广播,告诉activity,关注了一个用户成功
						Intent intent = new Intent("guanzhuUserSuccess");
						intent.putExtra(Constant.UNLOGIN_USER, mUserInfo);
						mUserInfoActivity.sendBroadcast(intent);
						//把关注了一个用户,添加到关注列表里
						appManager.add2GuanZhu(mUserInfo);
					}
				};
				
				Dialog_downling dialog_downling = new Dialog_downling(mUserInfoActivity, 0);
				dialog_downling.show();
				
				GetAdd2DeleteUser getAdd2DeleteUser = new GetAdd2DeleteUser(mUserInfoActivity);
				getAdd2DeleteUser.setUserInfo(mUserInfo);
				getAdd2DeleteUser.setDialog(dialog_downling);
				
				getAdd2DeleteUser.setHandler(handler);
				
				AppManager appManager = (AppManager)(mUserInfoActivity.getApplicationContext());
				if(appManager.getLoginUserInfo() == null){
					Toast.makeText(mUserInfoActivity, R.string.common_no_login, Toast.LENGTH_LONG).show();
					// Without a login the task is never executed and the handler never runs, so
					// the progress dialog has to be closed here.
					dialog_downling.dismiss();
				}else{
					getAdd2DeleteUser.execute("http://www.musicapp.example/MusicDataInt/social/follow.action?");
				}
			}
		}).setNegativeButton("\u53d6\u6d88", null).create().show();
	}
	
	
}
