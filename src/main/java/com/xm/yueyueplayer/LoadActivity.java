/*
 * Shows the splash layout, starts a location lookup when no longitude is saved yet, and starts the
 * XMPP service. If a user is logged in, a background task fetches that user's chat password from
 * the server, and back on the UI thread the facade's connection manager is asked to connect with
 * the user id and that password. Separately, a timer thread waits one second, opens the guide
 * pager and finishes this activity, whether or not the password task has completed. onDestroy
 * unbinds from the facade only when a logged-in user caused it to be obtained.
 */
package com.xm.yueyueplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.xm.xmpp.aidl.IXmppConnection;
import com.xm.xmpp.service.XmppFacade;
import com.xm.xmpp.service.XmppService;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.online.util.AsyncFatcherLocation;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoadActivity extends Activity {
	private AppManager appManager;
	/**
	 * Holds the logged-in user's id as a string. It is sent as the "userid" parameter and used as
	 * the XMPP login name, and it is only set when a user is logged in.
	 */
	private String fromJid;
	private XmppFacade xmppFacade;
	private static final String TAG =null;

	private IXmppConnection iXmppConnection;

	/**
	 * Written on the background thread in doInBackground and read on the UI thread in
	 * onPostExecute.
	 */
	public String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_load);
		appManager = (AppManager) getApplicationContext();
		fatcherLocation();
		startXmppService();
		connectXmpp();
		// The one-second wait runs on its own thread so that sleeping never blocks the UI thread.
		Thread t = new Thread(runnable);
		t.start();
	}

	private void startXmppService() {
		Intent i = new Intent();
		i.setClass(LoadActivity.this, XmppService.class);
		startService(i);
	}

	private void connectXmpp() {
		// 如果有用户登陆信息，登入聊天室
		UserInfo mUserInfo = appManager.getLoginUserInfo();
		if (mUserInfo != null) {
			fromJid = mUserInfo.getYueyueId()+"";
			Log.d(TAG, this.fromJid);
			xmppFacade = XmppFacade.getIntance(this);
			AsyncTask<String, Integer, Boolean> pswdAsyncTask = new GetPasswordTask();
			// The empty-string argument is ignored by doInBackground.
			pswdAsyncTask.execute("");
		}

	}

	private void fatcherLocation() {
		// 尚未保存经纬度时进行查询
		if (appManager.getLocationFromSP(LoadActivity.this).get("longitude").equals("")) {
			AsyncFatcherLocation fatcherLocation = new AsyncFatcherLocation(LoadActivity.this,
					appManager.getLoginUserInfo());
			fatcherLocation.execute();
		}
	}

	/** 延时1秒后进入引导页 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				Intent intent = new Intent(LoadActivity.this, GuidePagerActivity.class);
				startActivity(intent);
				finish();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// xmppFacade is only assigned when a logged-in user existed, so otherwise there is nothing
		// to unbind.
		if (xmppFacade != null) {
			xmppFacade.unBindConnectService(this);
		}

		super.onDestroy();
	}

	class GetPasswordTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			String mURL = "http://www.music-service.example/MusicDataInt/social/openFirePswd.action?";
			List<NameValuePair> myParams = new ArrayList<NameValuePair>();
			// The ciphertext parameter is the current time in milliseconds as a decimal string,
			// Base64-encoded, so it changes on every request.
			myParams.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(Calendar.getInstance()
					.getTimeInMillis() + "")));
			myParams.add(new BasicNameValuePair("userid", fromJid));
			ActionValue actionValue = DataFetcher.getInstance().invokePost(mURL, myParams);
			Boolean b;

			// A fetch counts as success only when a response arrived and its code is 200; the
			// result body is then taken as the password.
			if (actionValue != null && actionValue.getResultCode() == 200) {
				password = actionValue.getResult();
				Log.d(TAG, "password received");
				b = true;
			} else {
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread. Connecting is skipped when the fetch failed or the facade
			// returns no connection manager, and the logging-in flag is raised before the
			// asynchronous connect starts.
			if (result) {
				try {
					iXmppConnection = xmppFacade.getConnectManager();

					if (iXmppConnection != null) {
						Log.d(TAG, "connecting");
						appManager.setXmppLoginingTag(true);
						iXmppConnection.connectAsy(fromJid, password);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			super.onPostExecute(result);
		}

	}

}
