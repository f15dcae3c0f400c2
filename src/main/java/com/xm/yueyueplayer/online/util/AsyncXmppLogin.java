/*
 * Connects an IXmppConnection and logs in with the stored JID and password on a background thread,
 * then records the outcome in AppManager. Connection and offline-message listeners are registered
 * before connecting. onPostExecute reads mContext, so the task needs the three-argument
 * constructor.
 */
package com.xm.yueyueplayer.online.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.xm.xmpp.aidl.IXmppConnection;
import com.xm.xmpp.service.XmppConnecttionAdapter;
import com.xm.xmpp.service.XmppOfflineMsgListener;
import com.xm.yueyueplayer.AppManager;

public class AsyncXmppLogin extends AsyncTask<IXmppConnection, Integer, Boolean> {
	private static final String TAG = "AsyncXmppLogin";
	
	private final XmppConnecttionAdapter connectionAdapter = new XmppConnecttionAdapter();
	 
	private String fromJid;
	private String password;
	
	private Context mContext;
	private XmppOfflineMsgListener offlineMsgListener;
	public AsyncXmppLogin(){
		super();
	}
	public AsyncXmppLogin(Context context,String jid,String pwd){
		super();
		mContext = context;
		fromJid = jid;
		password = pwd;
		// The offline listener is created only here; with the no-argument constructor it stays
		// null.
		offlineMsgListener = new XmppOfflineMsgListener(mContext);
	}
	public void setFromJid(String fromJid) {
		this.fromJid = fromJid;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setLoginInfor(String jid,String pwd){
		setFromJid(jid);
		setPassword(pwd);
	}
	@Override
	protected Boolean doInBackground(IXmppConnection... params) {
		boolean result = false;
		final IXmppConnection facade = params[0];
		try {
			facade.addConnectListener(connectionAdapter);
			facade.addOfflineMessageListener(offlineMsgListener);
			boolean isSucceed = facade.connect();
			// password must be non-null. An empty password skips login, so the result stays false
			// even when connect succeeds.
			if (isSucceed && !password.equals("")) {
				Log.i(TAG,"--"+fromJid);
				boolean _isLogin = false;
				// Any exception from login is swallowed and counts as a failed login.
				try {
					_isLogin=facade.login(fromJid, password);
				} catch (Exception e) {
				}
				
				Log.d(TAG, "--"+_isLogin+"--");
				if(_isLogin)
					result = true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		AppManager appManager = (AppManager) mContext.getApplicationContext();
		// The logging-in flag is cleared whatever the outcome, after the login result is stored.
		appManager.setXmppHasLogin(result);
		appManager.setXmppLoginingTag(false);
	}
}
