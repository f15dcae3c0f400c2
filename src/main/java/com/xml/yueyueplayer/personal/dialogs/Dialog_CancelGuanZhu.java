/*
 * Asks the user to confirm unfollowing another user and, on confirm, shows a progress dialog and
 * runs a GetAdd2DeleteUser request with the user, that dialog and a Handler. When a message
 * reaches the Handler, it sets the follow button's background back, updates the user's state,
 * broadcasts "quxiaoGuanzhuUserSuccess" and removes the user from the app-wide follow list. Unlike
 * the follow dialog, this one does not check for a login before the request starts.
 */
package com.xml.yueyueplayer.personal.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.GetAdd2DeleteUser;

/**
 * 取消关注
 * 
 */
public class Dialog_CancelGuanZhu{
	/**
	 * @param mUserInfoActivity 在哪个Activity里添加
	 * @param mUserInfo 需要解除关注的用户的信息
	 * @param bt_guanzhu 界面上的关注按钮的引用
	 * @param appManager Application的上下文控制者
	 */
	public Dialog_CancelGuanZhu(final UserInfoActivity mUserInfoActivity, final UserInfo mUserInfo, final TextView bt_guanzhu, final AppManager appManager){
		AlertDialog.Builder dialog = new AlertDialog.Builder(mUserInfoActivity);
		dialog.setTitle("\u786e\u5b9a\u53d6\u6d88\u5173\u6ce8\u8be5\u7528\u6237?").setMessage("\u70b9\u51fb\u786e\u5b9a\u5220\u9664,\u70b9\u51fb\u53d6\u6d88\u4e0d\u5220\u9664!!!").setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Built inside the click callback, so the no-argument Handler is bound to the main
				// thread's Looper and its view updates run on the UI thread.
				Handler handler = new Handler(){

					@Override
					public void handleMessage(Message msg) {
						// mUserInfo must be an UnLoginUserInfo; otherwise the cast below throws
						// ClassCastException.
						bt_guanzhu.setBackgroundResource(R.drawable.bg_attention_no);
						//修改该用户的关注状态
						((UnLoginUserInfo)mUserInfo).setUserState("\u5173\u6ce8");
						//发送广播,取消关注用户成功
						Intent intent = new Intent("quxiaoGuanzhuUserSuccess");
						intent.putExtra(Constant.UNLOGIN_USER, mUserInfo);
						mUserInfoActivity.sendBroadcast(intent);
						//从关注列表当中删除掉该用户
						appManager.deleteOneInGuanZhu(mUserInfo);
					}
					
				};
				
				Dialog_downling dialog_downling = new Dialog_downling(mUserInfoActivity, 0);
				dialog_downling.show();
				
				GetAdd2DeleteUser getAdd2DeleteUser = new GetAdd2DeleteUser(mUserInfoActivity);
				getAdd2DeleteUser.setUserInfo(mUserInfo);
				getAdd2DeleteUser.setDialog(dialog_downling);
				
				getAdd2DeleteUser.setHandler(handler);
				
				// The progress dialog is handed to the task rather than closed here, and nothing
				// in this method dismisses it.
				getAdd2DeleteUser.execute("http://www.musicapp.example/MusicDataInt/social/cancelfollow.action?");
				
			}
		}).setNegativeButton("\u53d6\u6d88", null).create().show();
	}
}
