/*
 * Parses a Tencent Weibo user-info response into the LoginUserInfo_tecent passed in, then starts a
 * task against the app server. The share mode given at construction decides whether that is the
 * third-party login task or the account-bind task. The caller builds one instance per request with
 * the user object to fill. onResult is the only entry point and runs when the SDK delivers the
 * result.
 */
package com.xml.yueyueplayer.personal.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.xm.yueyueplayer.AppManager;
import com.xml.yueyueplayer.personal.dialogs.Dialog_downling;
import com.xml.yueyueplayer.personal.info.LoginUserInfo_tecent;
import com.xml.yueyueplayer.personal.utils.AsyncTask2UserInfoActivity;
import com.xml.yueyueplayer.personal.utils.AsyncTask_bindAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTecentHttpCallback_getUserInfo implements HttpCallback {
	private Context context;
	private LoginUserInfo_tecent userInfo;
	/**
	 * Mode string: null, empty or "share" leads to the login task; "绑定", "bind" or "bind2share"
	 * leads to the bind task; any other value only fills userInfo.
	 */
	private String share;
	private AppManager appManager ;
	
	public MyTecentHttpCallback_getUserInfo(Context context,
			LoginUserInfo_tecent userInfo,String share) {
		this.context = context ;
		this.userInfo = userInfo;
		this.share = share ;
		// The cast throws ClassCastException at construction if the application object is not an
		// AppManager.
		appManager = (AppManager) context.getApplicationContext();

	}
	@Override
	public void onResult(Object object) {
		ModelResult result = (ModelResult) object;
		System.out.println("腾讯微博登陆者信息::/" + result);
		if (result != null && result.getObj() != null) {
			Toast.makeText(context, "成功获取信息", Toast.LENGTH_SHORT).show();
			String jsonString = result.getObj().toString();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// All fields are read before any setter runs, so a missing key throws
				// JSONException before userInfo is touched, and no task starts.
				JSONObject  dataObject = jsonObject.getJSONObject("data");
				String tecentUserOpenId = dataObject.getString("openid");
				String userName = dataObject.getString("nick");
				int userSex = dataObject.getInt("sex");
				String userSexString ;
				// Only sex 1 maps to male; 0, 2 or any other value maps to female.
				if (1 == userSex) {
					userSexString = "男" ;
				}else {
					userSexString = "女" ;
				}
				String userUrl = dataObject.getString("head");
				// Appends a size suffix to the avatar URL, so a head value ending in /abc becomes
				// /abc/120.
				userUrl = userUrl +"/120";
				String userLocation = dataObject.getString("location");
				String userDes = dataObject.getString("introduction");
				int userFansNum = dataObject.getInt("fansnum");
				int userFriendsNum = dataObject.getInt("idolnum");
				userInfo.setTecentUserOpenId(tecentUserOpenId);
				userInfo.setUserName(userName);
				userInfo.setUserSex(userSexString);
				userInfo.setUserUrl(userUrl);
				userInfo.setUserLocation(userLocation);
				userInfo.setUserSign(userDes);
				userInfo.setUserFansNum(userFansNum);
				userInfo.setUserFriendsNum(userFriendsNum);
			
				if (TextUtils.isEmpty(share) ||"share".equals(share)) {
					Dialog_downling mDialog_downling = new Dialog_downling(context, 0);
					// When called from TencentWebAuthActivity the dialog is dropped and the task
					// receives null, so no progress dialog is shown there.
					if (context instanceof TencentWebAuthActivity) {
						mDialog_downling = null ;
					}else {
						if (mDialog_downling!=null) {
							if (!mDialog_downling.isShowing()) {
								mDialog_downling.show();
							}
						}
					}
					String mUrl ="http://www.music-share.example/MusicDataInt/social/thirdpartylogin.action?";

					new AsyncTask2UserInfoActivity(context, userInfo, share,mDialog_downling).execute(mUrl);
				}else if ("绑定".equals(share) || "bind".equals(share)||"bind2share".equals(share)) {
					String mUrl ="http://www.music-share.example/MusicDataInt/social/bind.action?";
					new AsyncTask_bindAccount(context, userInfo, share).execute(mUrl);
				}
				
				System.out.println("腾讯微博登陆者信息:/" + userInfo);
			   
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// This line is outside the try, so the raw JSON is printed even when parsing failed.
			System.out.println("腾讯微博登陆者信息:/" + jsonString);
		}else {
			Toast.makeText(context, "发生异常", Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
