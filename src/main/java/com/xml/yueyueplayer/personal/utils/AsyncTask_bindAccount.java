/*
 * Binds a Sina or Tencent account to the logged-in user. While building the POST pairs,
 * doInBackground copies the third-party credentials into AppManager's login UserInfo. It then
 * posts to the URL given to execute. On a reply it parses the extra JSON into a list of
 * YueYueBindUserInfo and passes the updated login info to Draw2roundUtils.setUserInfo. go shows a
 * failure toast for null, and treats "200" as bound and "500" as a repeat binding. Both of those
 * go on to a screen chosen by share and the account type.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.InviteFriendActivity;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.personal.UserAccountBindActivity;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.dialogs.ShareActivity;
import com.xml.yueyueplayer.personal.info.LoginUserInfo_sina;
import com.xml.yueyueplayer.personal.info.LoginUserInfo_tecent;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.info.YueYueBindUserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AsyncTask_bindAccount extends AsyncTask<String , Void, ActionValue> {
	private UserInfo mUserInfo;
	private Context context;
	private AppManager mAppManager;
	/**
	 * Read once in the constructor and changed later on the background thread, so the shared login
	 * object itself gets the new credentials.
	 */
	private UserInfo loginUserInfo;
	/**
	 * Written in doInBackground and read in go, which AsyncTask runs after doInBackground
	 * finishes; it stays null when the request returned null.
	 */
	private ArrayList<YueYueBindUserInfo> mList002;
	private String share;

	public AsyncTask_bindAccount(Context context,UserInfo userInfo,String share){
		this.context = context;
		this.mUserInfo = userInfo;
		this.share = share;
		mAppManager = (AppManager) context.getApplicationContext();
		loginUserInfo = mAppManager.getLoginUserInfo();
	}
	@Override
	protected ActionValue doInBackground(String... params) {

		List<NameValuePair> params002 = new ArrayList<NameValuePair>();
		//向服务器发送约约id
		params002.add(new BasicNameValuePair("ciphertext",Base64Coder.encode(Calendar.getInstance().getTimeInMillis()+"")));
		// The user id is read through AppManager again rather than from loginUserInfo, and both
		// must be non-null.
		params002.add(new BasicNameValuePair("userid",mAppManager.getLoginUserInfo().getYueyueId()+""));
		
		if (mUserInfo instanceof LoginUserInfo_sina) {
			long sinaUserId = mUserInfo.getSinaUserId();
			String sinaAccessToken = mUserInfo.getSinaAccessToken();
			String sinaExpiredTime = mUserInfo.getSinaExpiredTime();
			
			params002.add(new BasicNameValuePair("tp","sina"));
			params002.add(new BasicNameValuePair("uid",sinaUserId+""));
			params002.add(new BasicNameValuePair("accessToken",sinaAccessToken));
			params002.add(new BasicNameValuePair("expiredTime",sinaExpiredTime));	
			
			// The credentials are copied before the request, so the login info keeps them even
			// when the post fails.
			loginUserInfo.setSinaUserId(sinaUserId);
			loginUserInfo.setSinaAccessToken(sinaAccessToken);
			loginUserInfo.setSinaExpiredTime(sinaExpiredTime);
			
		}else if(mUserInfo instanceof LoginUserInfo_tecent){
			
			String tecentUserOpenId = mUserInfo.getTecentUserOpenId();
			String tecentAccessToken = mUserInfo.getTecentAccessToken();
			String tecentExpiredTime = mUserInfo.getTecentExpiredTime();
			
			params002.add(new BasicNameValuePair("tp","tencent"));
			params002.add(new BasicNameValuePair("uid",tecentUserOpenId+""));
			params002.add(new BasicNameValuePair("accessToken",tecentAccessToken));
			params002.add(new BasicNameValuePair("expiredTime",tecentExpiredTime));
			
			loginUserInfo.setTecentUserOpenId(tecentUserOpenId);
			loginUserInfo.setTecentAccessToken(tecentAccessToken);
			loginUserInfo.setTecentExpiredTime(tecentExpiredTime);
			
			// Only the Tencent branch also copies the account name.
			loginUserInfo.setTecentAccountName(mUserInfo.getTecentAccountName());
		}
		
		ActionValue actionValue = DataFetcher.getInstance().invokePost(params[0], params002);
		
		// This log runs before the null check, so a failed request prints "null".
		System.out.println("账号绑定结果::/"+actionValue);
		if (actionValue == null) {
			return null;
		}else {
			Type type = new TypeToken<ArrayList<YueYueBindUserInfo>>(){}.getType();
			// Gson returns null for a null extra, so the bind screen would then receive a null
			// list.
			mList002 = new Gson().fromJson(actionValue.getExtra(), type);
			Draw2roundUtils.setUserInfo(context, mAppManager, loginUserInfo, actionValue);
			return actionValue;
		}
	}
	
	@Override
	protected void onPostExecute(ActionValue result2) {
		go(result2);
	}
	
	private void go(ActionValue object) {
		if (object == null ) {
			Toast.makeText(context, "账号绑定失败,已被绑定", Toast.LENGTH_SHORT).show();
		}else {
			// Codes other than "200" and "500" give no toast and no navigation.
			if ("200".equals(object.getResultCode()+"")||"500".equals(object.getResultCode()+"")) {
				if ("200".equals(object.getResultCode()+"")) {
					Toast.makeText(context, "账号绑定成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "重复绑定账号", Toast.LENGTH_SHORT).show();
				}
				if (mUserInfo instanceof LoginUserInfo_sina) {
				
					// share selects the next screen: "bind" opens friend invitation, "bind2share"
					// opens sharing, and the last test opens the bind list.
					if ("bind".equals(share)) {
						//跳转到邀请好友页面
						Intent intent = new Intent(context, InviteFriendActivity.class);
						intent.putExtra("inviteType", "sina");
						context.startActivity(intent);
						System.out.println("跳导入好友页面");
					}else if("bind2share".equals(share)){
						context.startActivity(new Intent(context, ShareActivity.class));
					}else if("绑定".endsWith(share)){
						Intent intent = new Intent(context, UserAccountBindActivity.class);
						// The ArrayList goes in as a Serializable extra under the key "bind".
						intent.putExtra("bind",mList002);
						context.startActivity(intent);
						System.out.println("跳入绑定界面");
						
					}
				
				}else if (mUserInfo instanceof LoginUserInfo_tecent){
					
					// Same choice as the Sina branch, except that the invitation type is
					// "tencent".
					if ("bind".equals(share)) {
						//跳转到邀请好友页面
						Intent intent = new Intent(context, InviteFriendActivity.class);
						intent.putExtra("inviteType", "tencent");
						context.startActivity(intent);
						System.out.println("跳导入好友页面");
					}else if("bind2share".equals(share)){
						context.startActivity(new Intent(context, ShareActivity.class));
					}else if("绑定".endsWith(share)){
						Intent intent = new Intent(context, UserAccountBindActivity.class);
						intent.putExtra("bind",mList002);
						context.startActivity(intent);
						System.out.println("跳入绑定界面");
					}
					
				}
			}
		}
	}
		
}
