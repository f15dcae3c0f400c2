/*
 * Process-wide singleton that binds to XmppService and holds the remote IXmppConnection and
 * IChatManager proxies. Construction binds the connection service at once. One ServiceConnection
 * serves both bindings, and onServiceConnected uses isLogin to choose the target: the first
 * connection fills the connection proxy and any later one fills the chat manager. So
 * bindChatService only yields a chat manager after the connection binding has connected, and
 * getChatManger returns null until then. Both unbind methods share the single isBinder flag.
 */
package com.xm.xmpp.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.xm.xmpp.aidl.IChatManager;
import com.xm.xmpp.aidl.IXmppConnection;

public class XmppFacade {
	protected static final String TAG = "XmppFacade";
	private static XmppFacade instace;
	private Context mContext;
	protected static final String CHATACTION = "com.xmpp.service.chatManager";
	protected static final String CONNECTIONCTION = "com.xmpp.service.connection";
	private boolean isLogin = false;
	private boolean isBinder = false;
	private IXmppConnection iXmppConnection;
	private IChatManager iChatManager;

	private XmppFacade(Context context) {
		this.mContext = context;
		bindConnectService();
	}

	public static synchronized XmppFacade getIntance(Context context) {
		if (instace == null) {
			// Only the Context from the first call is kept; the argument of later calls is
			// ignored.
			instace = new XmppFacade(context);
		}
		return instace;
	}

	public void bindChatService(Context context) {
		Intent intent = new Intent(CHATACTION).setClass(context, XmppService.class);
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public void bindConnectService() {
		Intent intent = new Intent(CONNECTIONCTION).setClass(mContext, XmppService.class);
		mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public void unBindConnectService(Context context) {
		// Both unbind methods test and clear the same flag, so after one of them runs the other
		// does nothing until a new connection sets it again.
		if (serviceConnection != null && isBinder) {
			context.unbindService(serviceConnection);
			isBinder = false;
		}
	}

	public void unBindChatService(Context context) {
		if (serviceConnection != null && isBinder) {
			context.unbindService(serviceConnection);
			isBinder = false;
		}
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		// The first binding is the connection service, later ones the chat manager
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (!isLogin) {
				isBinder = true;
				isLogin = true;
				iXmppConnection = IXmppConnection.Stub.asInterface(service);
			} else {
				isBinder = true;
				iChatManager = IChatManager.Stub.asInterface(service);
			}
		}
	};

	public IXmppConnection getConnectManager() {
		return iXmppConnection;
	}

	public IChatManager getChatManger() {
		return iChatManager;
	}

	public boolean connectAsync(String jid, String pwd) {
		boolean isConnect = false;
		try {
			// Needs the connection proxy from the first binding; a RemoteException is printed and
			// reported as false.
			isConnect = iXmppConnection.connectAsy(jid, pwd);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return isConnect;
	}

	public boolean isBinder() {
		return isBinder;
	}

	public void setBinder(boolean isBinder) {
		this.isBinder = isBinder;
	}

}
