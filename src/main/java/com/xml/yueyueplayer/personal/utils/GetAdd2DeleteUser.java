/*
 * Posts a request that pairs the logged-in user with another user to a caller-given URL and
 * reports the answer through a Handler and a dialog. Callers set the target user, handler and
 * dialog through the setters before execute. The target user is read whenever the network is up,
 * and the handler and dialog are used when a non-empty answer comes back. AsyncActionValueLoader
 * carries the request and delivers the response to the callback, where iniResult decides the
 * outcome.
 */
package com.xml.yueyueplayer.personal.utils;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.info.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetAdd2DeleteUser {
	private UserInfo mUserInfo;
	private UserInfoActivity mUserInfoActivity;
	private AppManager mAppManager;
	private Handler handler;
	public GetAdd2DeleteUser(UserInfoActivity mUserInfoActivity){
		this.mUserInfoActivity = mUserInfoActivity;
		this.mAppManager = (AppManager) mUserInfoActivity.getApplicationContext();
		
	}
	
	/**
	 * Must be set before execute while the network is up, since its id is read there.
	 */
	public void setUserInfo(UserInfo mUserInfo){
		this.mUserInfo = mUserInfo;
	}
	
	public void execute(String mUrl){
		// With no network nothing is sent and the dialog is dismissed.
		if(Draw2roundUtils.isNetAvailable(mUserInfoActivity)){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(Calendar.getInstance().getTimeInMillis()+"")));
			params.add(new BasicNameValuePair("friendId", mUserInfo.getYueyueId()+""));
			// friendId is the target user and userId the logged-in user.
			params.add(new BasicNameValuePair("userId", mAppManager.getLoginUserInfo().getYueyueId()+""));
			
			// The outcome is handled only in the callback below, not in execute.
			AsyncActionValueLoader mActionValueLoader = new AsyncActionValueLoader(params, mUrl);
			mActionValueLoader.loadActionValue(new AsyncActionValueLoader.ActionValueCallback() {
				@Override
				public void actionValueLoaded(ActionValue mActionValue) {
					// A null answer dismisses the dialog and shows the timeout toast only when a
					// dialog was set; without one nothing happens.
					if(mActionValue != null){
						String result = mActionValue.getResult();
						iniResult(result);
					}else{
						if(dialog_downling != null){
							dialog_downling.dismiss();
							Toast.makeText(mAppManager, "请求超时,再试一次!!!!", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}else{
			if(dialog_downling != null){
				dialog_downling.dismiss();
				Toast.makeText(mAppManager, "网络不可用,请检查网络连接!", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private void iniResult(String result){
		// An empty result or the text "null" dismisses the dialog and sends no message.
		if(!TextUtils.isEmpty(result) && !"null".equals(result)){
			// Each branch sends the same empty message 0, so the handler receives 0 for any
			// non-empty answer.
			if(result.contains("关注成功")){
				handler.sendEmptyMessage(0);
			}else if(result.contains("已关注此用户")){
				handler.sendEmptyMessage(0);
			}else if(result.contains("取消关注成功")){
				handler.sendEmptyMessage(0);
			}else{
				handler.sendEmptyMessage(0);
			}
			// The dialog is dismissed here without a null check, so it must be set before a
			// response arrives.
			dialog_downling.dismiss();
		}else{
			dialog_downling.dismiss();
			Toast.makeText(mAppManager, "请求失败,再试一次!", Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	 * Declared below the methods but used by execute and iniResult; set through setDialog.
	 */
	private Dialog dialog_downling;
	public void setDialog(Dialog dialog_downling){
		this.dialog_downling = dialog_downling;
	}
	/**
	 * Receives message 0 for every non-empty answer; must be set before execute.
	 */
	public void setHandler(Handler handler){
		this.handler = handler;
	}
}
