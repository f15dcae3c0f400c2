/*
 * Lists friends to invite from phone contacts or from a weibo account, chosen by the "inviteType"
 * extra, under a header list of in-app users that can still be followed. ini starts a worker
 * thread that posts the user id and an encoded timestamp to the music service. The worker keeps
 * the users not yet followed, plus an unfiltered copy, and reports to handlerInviteFriends. That
 * handler fills the header and then starts a second worker, which loads the chosen contact source.
 * Its results return to the same handler, which removes platform friends who are already in-app
 * users and fills the main list. The top button shares or broadcasts the static result text and
 * closes the screen.
 */
package com.xm.yueyueplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.xm.yueyueplayer.adpater.InvitePhoneListAdapter;
import com.xm.yueyueplayer.adpater.InvitePlatformListAdapter;
import com.xm.yueyueplayer.adpater.ListAttentionFriendsAdapter;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.InviteContact;
import com.xm.yueyueplayer.entity.ThirdPartyVO;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.ContactUtil;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.dialogs.Dialog_downling;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.login.CommonKeeper;
import com.xml.yueyueplayer.personal.login.LoginUtils;
import com.xml.yueyueplayer.personal.login.MySinaUserFriendsRequestListener;
import com.xml.yueyueplayer.personal.login.MyTecentHttpCallback_getUserFriends;
import com.xml.yueyueplayer.personal.login.ShareUtis;
import com.xml.yueyueplayer.personal.login.UserInfoUtils_sina;
import com.xml.yueyueplayer.personal.login.UserInfoUtils_tecent;
import com.xml.yueyueplayer.personal.utils.Adapter_noData;
import com.xml.yueyueplayer.personal.utils.Adapter_noInternet;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InviteFriendActivity extends Activity {
	/**
	 * These are Message.what codes for both handlers. SINA_SUCCED and TENCENT_SUCCED mean a
	 * finished share in handler, but a loaded platform friend list in handlerInviteFriends.
	 */
	private static final int SINA_SUCCED = 0;
	private static final int TENCENT_SUCCED = 1;
	private static final int PHONE_SUCCED = 2;
	private static final int HEADDATA_SUCCED = 3;
	protected static final int NOT_HEAD_DATA = 7;
	private static final int NOT_DATA = 5;
	private static final int NET_ERROR = 6;

	/**
	 * Static, so it is shared by every instance. It is cleared in onCreate and after the top
	 * button runs, so each new screen starts empty.
	 */
	public static String result = "";

	private Handler handler;
	private String inviteType = "";
	private String invite;
	private Activity mContext;
	private AppManager appManager;
	private ListView lvInvite;
	private List<InviteContact> phoneContacts;
	private View mView;
	private ListView headerList; 
	private UserInfo mUserInfo;
	private Dialog_downling dialog_downling;
	/**
	 * In-app users minus those already followed, shown in the header list.
	 */
	private List<ThirdPartyVO> headAllUserData; 
	/**
	 * Unfiltered copy of all in-app users, used to drop platform friends who already have an
	 * account.
	 */
	private List<ThirdPartyVO> headAllUserData002; 
	/**
	 * Users the logged-in user already follows, parsed from the response's result field.
	 */
	private List<ThirdPartyVO> headMyFriendData; 
	/**
	 * Platform friends handed to the sina and tencent fetch helpers, filtered in
	 * handlerInviteFriends and shown by InvitePlatformListAdapter.
	 */
	private final ArrayList<UserInfo> arrayList = new ArrayList<UserInfo>();
	/**
	 * Set when a tencent bind login is started, so that onDestroy knows to unregister AuthHelper.
	 */
	private boolean accountModel002 = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = getLayoutInflater().inflate(R.layout.common_inivite_list, null);
		setContentView(mView);
		mContext = this;
		appManager = (AppManager) mContext.getApplicationContext();
		inviteType = getIntent().getStringExtra("inviteType");
		invite = getIntent().getStringExtra("invite");
		result = "";
		iniHandler();
		initTop();
		iniListview();
		ini();
		// The loading dialog is dismissed when the main list gets an adapter or when a bind login
		// is launched instead.
		dialog_downling = new Dialog_downling(this,0);
		dialog_downling.show();
	}

	private void iniHandler() {
		// This handler is passed to ShareUtis. It toasts with the application context, so the
		// message can still show after finish() has closed the activity.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SINA_SUCCED:
					Toast.makeText(appManager, "分享到新浪微博成功", Toast.LENGTH_SHORT)
							.show();
					finish();
					break;
				case TENCENT_SUCCED:
					Toast.makeText(appManager, "分享到腾讯微博成功", Toast.LENGTH_SHORT)
							.show();
					finish();
					break;
				}
			}
		};

	}

	private void ini() {
		mUserInfo = appManager.getLoginUserInfo();
		// The header ListView is looked up before the login check, so it exists even for a guest.
		initAttentionHead();
		// A yueyueId of 0 counts as not logged in. In that case no thread starts, and neither list
		// is loaded.
		if(mUserInfo == null || mUserInfo.getYueyueId() == 0 ){
			Toast.makeText(mContext, "请先登录！", Toast.LENGTH_LONG).show();
			return;
		}
		Thread yueuyeThread = new Thread(getHearDataRunnable);
		yueuyeThread.start();
	}

	private void initTop() {
		if (!TextUtils.isEmpty(inviteType)) {
			if (inviteType.equals("phone")) {
				Draw2roundUtils.iniTitle(mContext, mView, "从手机邀请好友");
			} else if (inviteType.equals("sina")) {
				Draw2roundUtils.iniTitle(mContext, mView, "从新浪微博导入");
			} else if (inviteType.equals("tencent")) {
				Draw2roundUtils.iniTitle(mContext, mView, "从腾讯微博导入");
			}
		}
		ImageView iv_common_top_search = (ImageView) findViewById(R.id.iv_common_top_search);
		iv_common_top_search.setImageResource(R.drawable.invite_yes);
		iv_common_top_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A "sina" or "tencent" invite extra shares result through ShareUtis. A missing
				// extra broadcasts it under the action and extra name "getResult". Any other value
				// sends nothing, but the text is still cleared and the screen still closes.
				if (invite != null) {
					if (invite.equals("sina")) {
						ShareUtis.share2sina(mContext, appManager, null,
								result, handler);
					} else if (invite.equals("tencent")) {
						ShareUtis.share2Tecent(mContext, appManager, null,
								result, handler);
					}
				} else {
					Intent intent = new Intent("getResult");
					intent.putExtra("getResult", result);
					sendBroadcast(intent);
				}
				result = "";
				finish();
			}
		});
	}
	
	private void initAttentionHead() {
		// The header list is the ListView inside the included header layout, not the activity's
		// own main list.
		headerList = (ListView) findViewById(R.id.include_invite_head_list).findViewById(R.id.common_listview_lv);
	}

	private void iniListview() {
		lvInvite = (ListView) findViewById(R.id.lv_contact_contacts);
	}

	/**
	 * 获取第三方好友列表
	 */
	private void getContactData() {
		if (inviteType.equals("phone")) {// 手机
			getPhoneContactData();
		} else if (inviteType.equals("sina")) {// 新浪微博
			// A Sina user id of 0 or a missing token starts a bind login instead of loading
			// friends. Otherwise a cached "新浪好友" result is parsed when present, and the friends
			// are fetched with the token only when it is empty.
			if(mUserInfo.getSinaUserId() == 0 || appManager.getOauth2AccessToken() == null){//没绑定不能获取
				LoginUtils.weiboLogin_sina(this,"bind");
				dialog_downling.dismiss();
			}else{
				String result = CommonKeeper.getResult(this, "新浪好友");
				if(!TextUtils.isEmpty(result)){
					MySinaUserFriendsRequestListener.getFriends(result,arrayList,handlerInviteFriends);
				}else{
					Oauth2AccessToken oauth2AccessToken = appManager.getOauth2AccessToken();
					UserInfoUtils_sina.getUserFriends(mUserInfo,oauth2AccessToken,arrayList,handlerInviteFriends);
				}
			}
		} else if (inviteType.equals("tencent")) {// 腾讯微博
			AccountModel accountModel = appManager.getAccountModel();
			// A missing account, a missing access token or no stored "AUTHORIZETIME" value each
			// count as unbound and start the bind login. Otherwise the cached "腾讯好友" result is
			// preferred over a fresh fetch, the same way as in the sina branch.
			if(accountModel == null || TextUtils.isEmpty(accountModel.getAccessToken()) || TextUtils.isEmpty(Util.getSharePersistent(mContext, "AUTHORIZETIME"))){
				System.out.println("绑定腾讯微博//////");
				accountModel002 = true;
				LoginUtils.weiboLogin_tecent(this,"bind");
				dialog_downling.dismiss();
			} else {
				System.out.println("获取腾讯微博好友//////");
				String result = CommonKeeper.getResult(this, "腾讯好友");
				if(!TextUtils.isEmpty(result)){
					MyTecentHttpCallback_getUserFriends.getFriends(result,arrayList,handlerInviteFriends);
				}else{
					UserInfoUtils_tecent.getUserFriends(appManager,mUserInfo,accountModel,arrayList,handlerInviteFriends);
				}
			}
		}
	}
	private void getPhoneContactData() {
		// This runs on the worker thread. An empty or null contact list is reported as NOT_DATA,
		// which shows the no-data adapter.
		phoneContacts = ContactUtil.getIntance(mContext).getPhoneContacts();
		if (phoneContacts != null && phoneContacts.size() > 0) {
			handlerInviteFriends.sendEmptyMessage(PHONE_SUCCED);
		} else {
			handlerInviteFriends.sendEmptyMessage(NOT_DATA);
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(accountModel002){
			AuthHelper.unregister(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("导入好友页面onNewIntent");
		// Only inviteType is read again, not invite. ini then reloads the header and, after it,
		// the contact list, but the loading dialog is not shown again.
		inviteType = intent.getStringExtra("inviteType");
		ini();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("导入好友页面onResume");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("导入好友页面onRestart");
	}
	
	/**
	 * 线程,获取新浪微博或者腾讯微博的好友列表
	 */
	private Runnable threadInviteFriends = new Runnable() {
		@Override
		public void run() {
			// Looper.prepare gives this worker a message queue, so code run in getContactData can
			// create Handlers or Toasts on it. Looper.loop then blocks here to process that queue.
			Looper.prepare();
			getContactData();
			Looper.loop();
		}
	};
	/**
	 * 线程,获取可关注的站内用户列表（去掉已是好友的）
	 */
	private Runnable getHearDataRunnable = new Runnable() {
		@Override
		public void run() {
				String	mUrl = "http://music-service.example/MusicDataInt/thirdparty/weiboinyy.action?";
			
				List<NameValuePair> myParams = new ArrayList<NameValuePair>();
				// The ciphertext is the current time in milliseconds as a decimal string, Base64
				// encoded.
				myParams.add(new BasicNameValuePair("ciphertext", Base64Coder.encode((String.valueOf(Calendar.getInstance().getTimeInMillis())))));
				myParams.add(new BasicNameValuePair("userId", String.valueOf(appManager.getLoginUserInfo().getYueyueId())));
				ActionValue actionValue = DataFetcher.getInstance().invokePost(mUrl, myParams); 

				// Only a result code of 200 is parsed. The extra field holds all in-app users and
				// the result field holds those already followed, both as JSON arrays of
				// ThirdPartyVO.
				if(actionValue != null && actionValue.getResultCode() == 200){
					Type typeOfT = new TypeToken<ArrayList<ThirdPartyVO>>() {
					}.getType();
					headAllUserData = new Gson().fromJson(actionValue.getExtra(), typeOfT);
					headAllUserData002 = new ArrayList<ThirdPartyVO>();
					// The copy is taken before any removals, so headAllUserData002 keeps every
					// in-app user for the platform filtering later.
					headAllUserData002.addAll(headAllUserData);
					headMyFriendData = new Gson().fromJson(actionValue.getResult(), typeOfT);
					for (int n = 0; headMyFriendData.size() > n; n++) {
						// Walking backwards means removing index i never shifts an entry that is
						// still to be checked. For all = [A, B, C] and followed = [B]: i=2 keeps
						// C, i=1 removes B and i=0 keeps A, leaving [A, C].
						for (int i = headAllUserData.size() - 1; i >= 0; i--) {
							if (headMyFriendData.get(n).getUserId() == headAllUserData
									.get(i).getUserId()) {
								headAllUserData.remove(i);
								continue;
							}
						}

					} 
					// An empty list after filtering is reported the same way as a failed request.
					if (headAllUserData.size() > 0) {
						handlerInviteFriends.sendEmptyMessage(HEADDATA_SUCCED);
					}else{
						handlerInviteFriends.sendEmptyMessage(NOT_HEAD_DATA);
					}
				}else{
					handlerInviteFriends.sendEmptyMessage(NOT_HEAD_DATA);
				}
		}
	};
	/**
	 * hander中主要是根据标识更改UI
	 */
	private Handler handlerInviteFriends = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PHONE_SUCCED:
				lvInvite.setAdapter(new InvitePhoneListAdapter(mContext,
						phoneContacts));
				dialog_downling.dismiss();
				break;
			case NOT_DATA:
				lvInvite.setAdapter(new Adapter_noData(mContext));
				dialog_downling.dismiss();
				break;
			case NET_ERROR:
				lvInvite.setAdapter(new Adapter_noInternet(mContext));
				dialog_downling.dismiss();
				break;
			case HEADDATA_SUCCED:
				// Both header outcomes start the contact thread, so the main list loads either
				// way, and a header failure only changes what the header shows.
				headerList.setAdapter(new ListAttentionFriendsAdapter(mContext,headAllUserData));
				Thread platformThread = new Thread(threadInviteFriends);
				platformThread.start();
				break;
			case NOT_HEAD_DATA:
				Adapter_noData noData = new Adapter_noData(mContext);
				noData.setNoDataToast(getResources().getString(R.string.common_no_friend_invite));
				headerList.setAdapter(noData);
				Thread platformThread002= new Thread(threadInviteFriends);
				platformThread002.start();
				break;
			case SINA_SUCCED:
				// Each in-app user's uid is compared with every friend's Sina user id written as
				// text, and matches are removed. For example, uid "123" removes a friend whose
				// sinaUserId is 123, leaving only friends who are not yet in the app.
				if(headAllUserData002 != null && headAllUserData002.size() > 0){
					for(int i = 0; i < headAllUserData002.size(); i++){
						ThirdPartyVO mThirdPartyVO = headAllUserData002.get(i);
						String uid = mThirdPartyVO.getUid();
						for(int j = 0;j < arrayList.size(); j++){
							UserInfo userInfo = arrayList.get(j);
							long sinaUserId = userInfo.getSinaUserId();
							System.out.println("新浪userId:/"+sinaUserId);
							if(uid.equals(String.valueOf(sinaUserId))){
								arrayList.remove(userInfo);
							}
						}
					}
				}
				lvInvite.setAdapter(new InvitePlatformListAdapter(mContext,arrayList));
				dialog_downling.dismiss();
				break;
			case TENCENT_SUCCED:
				// Same filtering as the sina case, but the uid is matched against the friend's
				// tencent open id string.
				if(headAllUserData002 != null && headAllUserData002.size() > 0){
					for(int i = 0; i < headAllUserData002.size(); i++){
						ThirdPartyVO mThirdPartyVO = headAllUserData002.get(i);
						String uid = mThirdPartyVO.getUid();
						for(int j = 0;j < arrayList.size(); j++){
							UserInfo userInfo = arrayList.get(j);
							String tecentUserOpenId = userInfo.getTecentUserOpenId();
							if(uid.equals(tecentUserOpenId)){
								arrayList.remove(userInfo);
							}
						}
					}
				}
				lvInvite.setAdapter(new InvitePlatformListAdapter(mContext,arrayList));
				dialog_downling.dismiss();
				break;
			}
		}
	};

	
	
	 
}
