/*
 * Unbinds a sina or tencent account from the logged-in user. doInBackground posts the platform
 * name and its user id and parses extra into the remaining bind list. On result code 200 or 500 it
 * clears that platform's id, token and expiry on the login UserInfo, then hands the login user and
 * response to Draw2roundUtils.setUserInfo. onPostExecute calls go, which shows a failure toast on
 * null. On 200 or 500 go instead clears the stored login of that platform and opens
 * UserAccountBindActivity with the list. Any other code shows nothing and navigates nowhere.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.personal.UserAccountBindActivity;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.info.YueYueBindUserInfo;
import com.xml.yueyueplayer.personal.login.SinaKeeper;
import com.xml.yueyueplayer.personal.login.TecentKeeper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AsyncTask_unBindAccount extends AsyncTask<String, Void, ActionValue> {
	private String tpName;
	private String tpId;
	private AppManager mAppManager;
	private Context context;
	/**
	 * Filled in doInBackground and read in go after the task finishes; stays null when extra holds
	 * no list.
	 */
	private ArrayList<YueYueBindUserInfo> mBindUserList;
	private UserInfo loginUserInfo;
	public AsyncTask_unBindAccount(Context context,String tpName,String tpId){
		this.context = context;
		this.tpName = tpName;
		this.tpId = tpId;
		this.mAppManager = (AppManager) context.getApplicationContext();
		// Taken once when the task is built; doInBackground edits this object.
		this.loginUserInfo = mAppManager.getLoginUserInfo();
		System.out.println("解除绑定的参数::/"+tpName+"/////"+tpId);
	}
	@Override
	protected ActionValue doInBackground(String... params) {
		List<NameValuePair> p=new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(Calendar.getInstance().getTimeInMillis()+"")));
		p.add(new BasicNameValuePair("tp", tpName));
		p.add(new BasicNameValuePair("uid", tpId));
		// No network check is made here; a null response becomes the failure toast in go.
		ActionValue mActionValue = DataFetcher.getInstance().invokePost(params[0], p);
		System.out.println("账号解绑结果::/"+mActionValue);
		if(mActionValue != null){
			// The TypeToken keeps the element type so Gson builds YueYueBindUserInfo entries.
			Type listType = new TypeToken<ArrayList<YueYueBindUserInfo>>(){}.getType();
			mBindUserList = new Gson().fromJson(mActionValue.getExtra(), listType);
			// The unbound platform's id and token leave the login user, so AppManager and the login
			// platform's preference file no longer hold them.
			if (mActionValue.getResultCode() == 200 || mActionValue.getResultCode() == 500) {
				// A tpName other than sina or tencent leaves the login user unchanged.
				if ("sina".equals(tpName)) {
					loginUserInfo.setSinaUserId(0);
					loginUserInfo.setSinaAccessToken(null);
					loginUserInfo.setSinaExpiredTime(null);
				} else if ("tencent".equals(tpName)) {
					loginUserInfo.setTecentUserOpenId(null);
					loginUserInfo.setTecentAccessToken(null);
					loginUserInfo.setTecentExpiredTime(null);
				}
			}
			// Runs for every non-null response, whatever its result code.
			Draw2roundUtils.setUserInfo(context, mAppManager, mAppManager.getLoginUserInfo(), mActionValue);
		}else{
			
			mActionValue = null;
		}
		return mActionValue;
	}
	@Override
	protected void onPostExecute(ActionValue result) {
		go(result);
	}
	private void go(ActionValue mActionValue){
		if(mActionValue == null){
			Toast.makeText(context, "解除绑定失败少了参数", Toast.LENGTH_SHORT).show();
		}else if("200".equals(mActionValue.getResultCode()+"") || "500".equals(mActionValue.getResultCode()+"")){
			Toast.makeText(context, "解除绑定成功", Toast.LENGTH_SHORT).show();
			//清空保存的第三方登录的信息
			if("sina".equals(tpName)){
				// The sina branch clears SinaKeeper and also stores an empty Oauth2AccessToken
				// through TecentKeeper.keepSinaAccessToken.
				SinaKeeper.clear(context);
				TecentKeeper.keepSinaAccessToken(context, new Oauth2AccessToken());
			}else if("tencent".equals(tpName)){
				TecentKeeper.clear(context);
			}
			
			Intent accountBind = new Intent(context,UserAccountBindActivity.class);
			// The list may be null when the response carried no extra.
			accountBind.putExtra("bind", mBindUserList);
			context.startActivity(accountBind);
			
			
		}
	}
}
