/*
 * Posts a signed-in Sina or Tencent user's profile to the server in the background and, when the
 * result code is "200", records the login type and then either opens the user-info screen or
 * shares. doInBackground builds form pairs from the UserInfo and posts them to the URL given to
 * execute. A non-null result goes through Draw2roundUtils.setUserInfo before it is returned.
 * onPostExecute hands the result to go on the UI thread, where purpose chooses what follows
 * success. The progress dialog is closed at the end of go for every outcome.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.dialogs.Dialog_downling;
import com.xml.yueyueplayer.personal.info.LoginUserInfo_sina;
import com.xml.yueyueplayer.personal.info.LoginUserInfo_tecent;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.login.ShareUtis;
import com.xml.yueyueplayer.personal.login.UserTypeKeeper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登陆成功---跳转到UserInfoActivity页面
 */
public class AsyncTask2UserInfoActivity extends AsyncTask<String, Void, ActionValue > {
	private UserInfo mUserInfo;
	private Context context;
	private String purpose;
	private AppManager mAppManager;
	/**
	 * May be null, so go checks it before closing it.
	 */
	private Dialog_downling dialog_downling;
	
	/**
	 * The application context is cast to AppManager, so this throws ClassCastException unless the
	 * app's Application class is AppManager.
	 */
	public AsyncTask2UserInfoActivity(Context context,UserInfo userInfo,String purpose,Dialog_downling dialog){
		this.context = context;
		this.mUserInfo = userInfo;
		this.purpose = purpose;
		this.dialog_downling = dialog;
		mAppManager = (AppManager) context.getApplicationContext();
	}
	@Override
	protected ActionValue doInBackground(String... params) {
		
		// params[0] is the endpoint URL, so execute must get at least one string.
		List<NameValuePair> params002 = new ArrayList<NameValuePair>();
		// If the user is neither subtype, no tp, uid or token pairs are added and only the profile
		// fields are sent.
		if (mUserInfo instanceof LoginUserInfo_sina) {
			params002.add(new BasicNameValuePair("tp","sina"));
			// The Sina uid is numeric and is turned into text here, while the Tencent uid below is
			// already an open-id string.
			params002.add(new BasicNameValuePair("uid",mUserInfo.getSinaUserId()+""));
			params002.add(new BasicNameValuePair("accessToken",mUserInfo.getSinaAccessToken()));
			params002.add(new BasicNameValuePair("expiredTime",mUserInfo.getSinaExpiredTime()));	
		}else if(mUserInfo instanceof LoginUserInfo_tecent){
			params002.add(new BasicNameValuePair("tp","tencent"));
			params002.add(new BasicNameValuePair("uid",mUserInfo.getTecentUserOpenId()));
			params002.add(new BasicNameValuePair("accessToken",mUserInfo.getTecentAccessToken()));
			params002.add(new BasicNameValuePair("expiredTime",mUserInfo.getTecentExpiredTime()));
		}
		
		params002.add(new BasicNameValuePair("nickname",mUserInfo.getUserName()));
		params002.add(new BasicNameValuePair("sex",mUserInfo.getUserSex()));
		params002.add(new BasicNameValuePair("headImage",mUserInfo.getUserUrl()));
		params002.add(new BasicNameValuePair("sign",mUserInfo.getUserSign()));
		params002.add(new BasicNameValuePair("place",mUserInfo.getUserLocation()));
		// The ciphertext is the current time in milliseconds as decimal text, Base64-encoded, so
		// it changes with every request.
		params002.add(new BasicNameValuePair("ciphertext",Base64Coder.encode(Calendar.getInstance().getTimeInMillis()+"")));
		
		ActionValue actionValue = DataFetcher.getInstance().invokePost(params[0], params002);
		// A null reply reaches go as null, which only logs and closes the dialog.
		if (actionValue == null) {
			return null;
		}
		System.out.println("头像地址::/"+mUserInfo.getUserUrl());
		// This runs on the background thread, and only for a non-null reply.
		Draw2roundUtils.setUserInfo(context, mAppManager, mUserInfo, actionValue);
		
		System.out.println("向服务器插入用户信息返回结果::/"+actionValue.toString());
		return actionValue;
	}

	@Override
	protected void onPostExecute(ActionValue result2) {
		go(result2);
	}

	private void go(ActionValue object) {
		if (object == null) {
			System.out.println("数据库插入失败 参数不对");
		}else{
			// Joining with "" turns the code into text, so the check works whether the code is a
			// number or an object; a null code becomes "null" and fails.
			if ("200".equals(object.getResultCode()+"")) {
				System.out.println("数据库插入成功!!!!");
				// Any user that is not a Sina login is recorded as "tencent".
				UserTypeKeeper.keepUserType(context, mUserInfo instanceof LoginUserInfo_sina ? "sina" : "tencent");
				// isEmpty is true for both null and "", so either one opens the user-info screen.
				if (TextUtils.isEmpty(purpose)) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra(Constant.USER, mUserInfo);
					context.startActivity(intent);
				}else if("share".equals(purpose)){
					
					if (mUserInfo instanceof LoginUserInfo_sina) {
						// This prepends to the static share text, so each successful share run
						// adds the name again.
						ShareUtis.content = mUserInfo.getUserName()+ShareUtis.content;
				        ShareUtis.share2Sina002();
					}else if (mUserInfo instanceof LoginUserInfo_tecent){
						ShareUtis.content = mUserInfo.getUserName()+ShareUtis.content;
						ShareUtis.share2Tecent002();
					}
					
				}
			}else{
				System.out.println("数据库插入失败");
				
			}
		}
		
		// Reached for the null, failed and successful cases alike.
		if (dialog_downling != null) {
			if (dialog_downling.isShowing()) {
				dialog_downling.dismiss();
			}
		}
	}

}
