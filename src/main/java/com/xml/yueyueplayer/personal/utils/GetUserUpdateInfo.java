/*
 * Sends one edited field of the logged-in user's profile to a URL and refreshes what shows it. The
 * caller sets the user holding the new value, the edit label through setUpdateItem, and optionally
 * an adapter and a dialog, then calls execute. On a response with code 200, the stored user info
 * is updated from the response. Then either the given adapter is refreshed or, with no adapter,
 * the user settings screen is opened. The dialog is closed whether the request succeeds or fails.
 */
package com.xml.yueyueplayer.personal.utils;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader;
import com.xm.yueyueplayer.personal.UserSetting_userinfoActivity;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.info.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户修改信息
 * 
 */
public class GetUserUpdateInfo {

	private AppManager mAppManager;
	private UserInfo loginUserInfo;
	private String title;
	private Dialog mDialog;
	private BaseAdapter mBaseAdapter;
	
	public GetUserUpdateInfo(AppManager mAppManager) {
		this.mAppManager = mAppManager;
	}

	/**
	 * 当前登录用户
	 * @param loginUserInfo
	 */
	public void setUserInfo(UserInfo loginUserInfo) {
		this.loginUserInfo = loginUserInfo;
	}
	
	/**
	 * 修改项目
	 * @param title
	 */
	public void setUpdateItem(String title){
		this.title = title;
	}
	
	/**
	 * Refresh
	 * @param mBaseAdapter
	 */
	public void setAdapter(BaseAdapter mBaseAdapter) {
		this.mBaseAdapter = mBaseAdapter;
	}
	
	/**
	 * Dialog
	 * @param mDialog
	 */
	public void setDialog(Dialog mDialog){
		this.mDialog = mDialog;
	}

	public void execute(final String mUrl) {
		
		if (Draw2roundUtils.isNetAvailable(mAppManager)) {
			final List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("ciphertext", Base64Coder
					.encode(Calendar.getInstance().getTimeInMillis() + "")));
			
			// The label picks the single field sent, with its value taken from loginUserInfo; a
			// label matching none of the six sends only ciphertext and userid.
			if("修改头像".equals(title)){
				params.add(new BasicNameValuePair("headImage",loginUserInfo.getUserUrl()));
			}else if("修改个人主页背景".equals(title)){
				params.add(new BasicNameValuePair("titleImage",loginUserInfo.getUserBgUrl()));
			}else if("修改昵称".equals(title)){
				params.add(new BasicNameValuePair("nickname",loginUserInfo.getUserName()));
			}else if("修改性别".equals(title)){
				params.add(new BasicNameValuePair("sex",loginUserInfo.getUserSex()));
			}else if("修改所在地".equals(title)){
				params.add(new BasicNameValuePair("place",loginUserInfo.getUserLocation()));
			}else if("修改签名".equals(title)){
				params.add(new BasicNameValuePair("sign",loginUserInfo.getUserSign()));
			}
			params.add(new BasicNameValuePair("userid", loginUserInfo.getYueyueId() + ""));
			
			new AsyncActionValueLoader(params, mUrl)
					.loadActionValue(new AsyncActionValueLoader.ActionValueCallback() {
						@Override
						public void actionValueLoaded(ActionValue mActionValue) {
							if (mActionValue != null && mActionValue.getResultCode() == 200) {
								Draw2roundUtils.setUserInfo(mAppManager,mAppManager, loginUserInfo, mActionValue);
								
								if(mBaseAdapter!=null){
									mBaseAdapter.notifyDataSetChanged();
								}else{
									// 跳转到用户个人设置界面
									Intent intent = new Intent(mAppManager,UserSetting_userinfoActivity.class);
									// mAppManager is the application object, not an Activity, so
									// starting an activity from it needs the new-task flag.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mAppManager.startActivity(intent);
								}
								if(mDialog != null){	
									mDialog.dismiss();
								}
								/**
								 * 加载头像背景、更新mAppManager的personaldynamic adapter
								 */
								if("修改头像".equals(title) || "修改个人主页背景".equals(title)){
									BaseAdapter personalDynamic_adapter = mAppManager.getPersonalDynamic_adapter();
									if(personalDynamic_adapter != null){
										personalDynamic_adapter.notifyDataSetChanged();
									}
								}
							}else{
								if(mDialog != null){	
									mDialog.dismiss();
								}
							}
						}
					});

		}else if(mDialog != null){
			mDialog.dismiss();
			Toast.makeText(mAppManager, "网络不可用,请检查网络连接!", Toast.LENGTH_LONG).show();
		}
	}

	private void iniResult(String result) {
		if (TextUtils.isEmpty(result)) {

		}
	}
}
