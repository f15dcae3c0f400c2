/*
 * Runs a single XMPP connection to a fixed server for the app and gives each bind action its own
 * binder: connection control, the chat manager, or a roster wrapper. onCreate builds the
 * configuration and connection. Clients must call connect (or connectAsy) before login, because
 * login fails without an open socket. A successful login tells the registered connection
 * listeners, fetches offline messages and groups them by the sender's bare address. It then hands
 * that map to the one registered offline listener and announces availability. The connection
 * adapter turns off automatic reconnection when the server ends the stream with a stream error.
 */
package com.xm.xmpp.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.xm.xmpp.aidl.IChatManager;
import com.xm.xmpp.aidl.IConnectionListenter;
import com.xm.xmpp.aidl.IOfflineMessageListener;
import com.xm.xmpp.aidl.IOfflineMessageManager;
import com.xm.xmpp.aidl.IXmppConnection;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.online.util.AsyncXmppLogin;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.OfflineMessageManager;

public class XmppService extends Service {

	private IChatManager iChatManager;

	private final static String OPENFIRE_URL = "www.music-portal.example";
	/**
	 * 5222 is the standard XMPP client-to-server port.
	 */
	private final static int OPENFIRE_PORT = 5222;
	private final static String TAG = "XmppService";

	private XmppRosterMessage xmppRosterMessage;
	private XmppChatManager xmppChatManager;

	// 连接
	private XMPPConnection xmppConnection;
	/**
	 * Kept as a field so that connect and the connection adapter can switch reconnection on and
	 * off after the connection is built from it.
	 */
	private ConnectionConfiguration config;

	/**
	 * onBind compares the intent action with these names, and each name selects a different
	 * binder.
	 */
	private static final String CONN_ACTION = "com.xmpp.service.connection";
	private static final String CHAT_ACTION = "com.xmpp.service.chatManager";
	private static final String ROSTER_ACTION = "com.xmpp.service.rosterManager";

	public static final String GETMSG_ACTION = "com.xm.yueyue.XmppMessage";

	/**
	 * 连接监听器
	 */
	private final RemoteCallbackList<IConnectionListenter> mRemoteConnListeners = new RemoteCallbackList<IConnectionListenter>();

	/**
	 * After addOfflineMessageListener runs, this holds at most one listener, because that method
	 * clears the list before it registers.
	 */
	private final RemoteCallbackList<IOfflineMessageListener> mRemoteOfflineLsteners = new RemoteCallbackList<IOfflineMessageListener>();

	/**
	 * Kept so that connectAsy can tell whether an earlier sign-in task is still pending or
	 * running.
	 */
	private AsyncTask<IXmppConnection, Integer, Boolean> xmppLoginAsyncTask;

	/**
	 * 监听器XMPP
	 */
	private final ConnectionListenerAdapter mConnectionListener = new ConnectionListenerAdapter();
	/**
	 * 连接接口
	 */
	private IXmppConnection.Stub connBinder = new IXmppConnection.Stub() {

		@Override
		public boolean connect() throws RemoteException {
			// 判断是否连接
			boolean isSuccess = true;
			// An already open connection is left alone, so a repeated call returns true without
			// touching the socket.
			if (xmppConnection.isConnected() == false) {
				try {
					Log.d(TAG, "Start Connect..");
					// Turns reconnection back on for each explicit connect, undoing the switch-off
					// made in connectionClosedOnError.
					config.setReconnectionAllowed(true);
					xmppConnection.connect();
					// The adapter is only attached after connect succeeds; if connect throws, the
					// code skips this line.
					xmppConnection.addConnectionListener(mConnectionListener);
				} catch (XMPPException e) {
					Log.e(TAG, "Error while connecting", e);
					isSuccess = false;
				}
			}
			return isSuccess;
		}

		@Override
		public boolean connectAsy(String login, String password)
				throws RemoteException {

			// A call that arrives while a task is pending or running is dropped, so at most one
			// sign-in task runs at a time.
			if (xmppLoginAsyncTask == null || xmppLoginAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				xmppLoginAsyncTask = new AsyncXmppLogin(XmppService.this,
						login, password);
				// This binder is passed as the task's IXmppConnection parameter.
				xmppLoginAsyncTask.execute(this);
			}

			// Returns false at once; the sign-in outcome does not come back through this value.
			return false;
		}

		@Override
		public boolean login(String login, String password)
				throws RemoteException {
			boolean isSuccess = true;
			// An already authenticated connection returns true and does nothing more.
			if (xmppConnection.isAuthenticated() == false) {
				// 判断是否连接
				if (xmppConnection.isConnected() == false) {
					Log.d(TAG, "is has connected");
					isSuccess = false;
				} else {
					try {
						// Listeners receive onConnect before the login attempt, so they are told
						// even when authentication then fails.
						int n = mRemoteConnListeners.beginBroadcast();
						for (int i = 0; i < n; i++) {
							Log.d(TAG, i + "");
							IConnectionListenter connectionListenter = mRemoteConnListeners
									.getBroadcastItem(i);
							connectionListenter.onConnect();
						}
						mRemoteConnListeners.finishBroadcast();

						// Puts PLAIN at index 0 of Smack's preferred SASL mechanisms, ahead of the
						// others.
						SASLAuthentication.supportSASLMechanism("PLAIN", 0);
						Log.d(TAG, "Start Login..");
						xmppConnection.login(login, password);

						// The offline fetch runs on this thread through the local stub, before any
						// presence goes out. setSendPresence(false) keeps login from announcing
						// availability, and the server could deliver stored messages on its own
						// once availability is announced.
						offlineManager.getOfflineMessage();

						// Announces availability only after offline messages have been handled.
						changeStatus(0, "");
					} catch (XMPPException e) {
						Log.e(TAG, "Error while login", e);
						// Smack keeps a failed SASL state on this stream: the next attempt connects anew
						xmppConnection.disconnect();
						isSuccess = false;
					}
				}
			}
			return isSuccess;
		}

		@Override
		public IChatManager getChatManager() throws RemoteException {
			return null;
		}

		@Override
		public void addConnectListener(IConnectionListenter listener)
				throws RemoteException {
			// A null listener is ignored.
			if (listener != null) {
				Log.d(TAG, "is   register Connect listener");
				mRemoteConnListeners.register(listener);
			}
		}

		@Override
		public void removeConnectListener(IConnectionListenter listener)
				throws RemoteException {
			if (listener != null) {
				mRemoteConnListeners.unregister(listener);
			}
		}

		@Override
		public void changeStatus(int status, String msg) throws RemoteException {
			// Sends an available presence with a fixed status text, in the mode mapped from
			// CONTACT_STATUS_AVAILABLE, which is Presence.Mode.available.
			Presence presence = new Presence(Presence.Type.available);
			presence.setStatus("go to sleep");
			Presence.Mode mode = getPresenceModeFromStatus(CONTACT_STATUS_AVAILABLE);
			presence.setMode(mode);
			xmppConnection.sendPacket(presence);
		}

		@Override
		public void addOfflineMessageListener(IOfflineMessageListener listener)
				throws RemoteException {
			if (listener != null) {
				Log.d(TAG, "is register Offlien listener");
				// One listener at a time: a later sign-in attempt's replaces the earlier one
				int n = mRemoteOfflineLsteners.beginBroadcast();
				// The current listeners are copied out during a short broadcast, then unregistered
				// after finishBroadcast, so only the new listener is left.
				ArrayList<IOfflineMessageListener> old = new ArrayList<IOfflineMessageListener>();
				for (int i = 0; i < n; i++) old.add(mRemoteOfflineLsteners.getBroadcastItem(i));
				mRemoteOfflineLsteners.finishBroadcast();
				for (IOfflineMessageListener l : old) mRemoteOfflineLsteners.unregister(l);
				mRemoteOfflineLsteners.register(listener);
			} else
				Log.d(TAG, "is register Offlien null");

		}

	};

	/**
	 * 离线消息通知
	 */
	private IOfflineMessageManager.Stub offlineManager = new IOfflineMessageManager.Stub() {

		@Override
		public void deleteOfflineMessage() throws RemoteException {

		}

		@Override
		public void getOfflineMessage() throws RemoteException {
			// Does nothing when there is no connection or it is closed.
			if (xmppConnection != null) {
				if (xmppConnection.isConnected() == false) {
					Log.d(TAG, "is has connected");
				} else {
					// Smack's OfflineMessageManager reads the messages the server stored while the
					// user was away.
					OfflineMessageManager offlineManager = new OfflineMessageManager(
							xmppConnection);
					try {
						Iterator<Message> it = offlineManager.getMessages();
						System.out.println("离线消息数量: "
								+ offlineManager.getMessageCount());
						Map<String, ArrayList<com.xm.xmpp.entity.Message>> offlineMsgs = new HashMap<String, ArrayList<com.xm.xmpp.entity.Message>>();
						ArrayList<com.xm.xmpp.entity.Message> mMessages;
						while (it.hasNext()) {
							Message message = it.next();
							System.out.println("收到离线消息, Received from "
									+ message.getFrom() + "message: "
									+ message.getBody());
							// Uses the bare address as the grouping key: "a@host/phone" and
							// "a@host/pc" both become "a@host".
							String fromUser = message.getFrom().split("/")[0];

							com.xm.xmpp.entity.Message chatMessage = new com.xm.xmpp.entity.Message();
							chatMessage.setmMsgType("in");
							// The name fields get the full addresses, and the timestamp is the
							// fetch time, not the send time.
							chatMessage.setmToJid(message.getTo());
							chatMessage.setmToName(message.getTo());
							chatMessage.setMsgBody(message.getBody());
							chatMessage.setmFromJid(message.getFrom());
							chatMessage.setmFromName(message.getFrom());
							chatMessage.setmTimestamp(new Date());
							// Appends to the sender's existing list, or starts a new list for a
							// first message.
							if (offlineMsgs.containsKey(fromUser)) {
								Log.d(TAG, "add message");
								offlineMsgs.get(fromUser).add(chatMessage);
							} else {
								mMessages = new ArrayList<com.xm.xmpp.entity.Message>();
								mMessages.add(chatMessage);
								offlineMsgs.put(fromUser, mMessages);
							}
						}
						// Every registered listener receives the same map holding all senders.
						int n = mRemoteOfflineLsteners.beginBroadcast();
						for (int i = 0; i < n; i++) {
							Log.d(TAG, i + "");
							IOfflineMessageListener offlineMessageListener = mRemoteOfflineLsteners
									.getBroadcastItem(i);
							if (offlineMessageListener == null) {
								Log.d(TAG, "offlineMessageListener is null");
							}
							offlineMessageListener.broadCaseMessage(offlineMsgs);
						}
						mRemoteOfflineLsteners.finishBroadcast();
						// Stored messages are deleted on the server only after the broadcast. An
						// exception earlier in the block skips this line, so those messages are
						// still stored for the next fetch.
						offlineManager.deleteMessages();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Available presence is sent whether the fetch succeeded or failed.
						Presence presence = new Presence(Presence.Type.available);
						xmppConnection.sendPacket(presence);
					}

				}
			}
		}

		@Override
		public void setOfflineMessageListener(IOfflineMessageListener listener)
				throws RemoteException {
		}

		@Override
		public void removeOfflineMessageListener(IOfflineMessageListener listener)
				throws RemoteException {

		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		// Binds need an action set, since getAction() is dereferenced here; an unknown action gets
		// no binder.
		if (intent.getAction().equals(CONN_ACTION)) {
			Log.d(TAG, "get connBider");
			return connBinder;
		} else if (intent.getAction().equals(CHAT_ACTION)) {
			Log.d(TAG, "get managerBider");
			return xmppChatManager;
		} else if (intent.getAction().equals(ROSTER_ACTION)) {
			Log.d(TAG, "get RosterBind");
			// Each roster bind builds a new wrapper from the connection's current roster.
			xmppRosterMessage = new XmppRosterMessage(xmppConnection
					.getRoster());
			return xmppRosterMessage;
		} else {
			return null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "start XmppService");
		// The host and port are fixed, and "localhost" is passed as the XMPP service name.
		config = new ConnectionConfiguration(
				OPENFIRE_URL, OPENFIRE_PORT, "localhost");
		// Login does not send presence by itself; login() sends it after the offline messages have
		// been handled.
		config.setSendPresence(false);
		config.setSASLAuthenticationEnabled(true);
		xmppConnection = new XMPPConnection(config);
		// One chat manager is created per service and returned for every chat bind.
		xmppChatManager = new XmppChatManager(this, xmppConnection);
		// A new service has not signed in yet
		AppManager appManager = (AppManager) getApplication();
		appManager.setXmppHasLogin(false);
		appManager.setXmppLoginingTag(false);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Disconnects only a connection that is open.
		if (xmppConnection != null && xmppConnection.isConnected()) {
			xmppConnection.disconnect();
		}
		super.onDestroy();
	}

	/**
	 * Connection adapter
	 * 
	 */
	private class ConnectionListenerAdapter implements ConnectionListener {

		@Override
		public void connectionClosed() {
			Log.d(TAG, "closing connection");
		}

		@Override
		public void connectionClosedOnError(Exception arg0) {
			Log.d(TAG, "connectionClosedOnError");
			// A stream error is the server's choice (e.g. a newer sign-in of this account replaced
			// this one): reconnecting would take the account back, and the two would kick each other
			if (arg0 instanceof XMPPException && ((XMPPException) arg0).getStreamError() != null) {
				config.setReconnectionAllowed(false);
			}
		}

		@Override
		public void reconnectingIn(int arg0) {
			Log.d(TAG, "reconnectingIn");
		}

		@Override
		public void reconnectionFailed(Exception arg0) {
			Log.d(TAG, "reconnection Failed");
		}

		@Override
		public void reconnectionSuccessful() {
			Log.d(TAG, "reconnection Successful");
		}

	}

	/**
	 * Status codes go up in steps of 100, and getPresenceModeFromStatus maps every code except
	 * CONTACT_STATUS_DISCONNECT.
	 */
	public static final int CONTACT_STATUS_DISCONNECT = 100;
	public static final int CONTACT_STATUS_UNAVAILABLE = 200;
	public static final int CONTACT_STATUS_AWAY = 300;
	public static final int CONTACT_STATUS_BUSY = 400;
	public static final int CONTACT_STATUS_AVAILABLE = 500;
	public static final int CONTACT_STATUS_AVAILABLE_FOR_CHAT = 600;

	/**
	 * Returns null for CONTACT_STATUS_DISCONNECT or any code not listed, for example 100 or 250.
	 */
	public static Presence.Mode getPresenceModeFromStatus(int status) {

		Presence.Mode presenceMode = null;
		switch (status) {
		case CONTACT_STATUS_AVAILABLE:
			presenceMode = Presence.Mode.available;
			break;
		case CONTACT_STATUS_AWAY:
			presenceMode = Presence.Mode.away;
			break;
		case CONTACT_STATUS_BUSY:
			// Busy maps to dnd (do not disturb).
			presenceMode = Presence.Mode.dnd;
			break;
		case CONTACT_STATUS_AVAILABLE_FOR_CHAT:
			presenceMode = Presence.Mode.chat;
			break;
		case CONTACT_STATUS_UNAVAILABLE:
			// Unavailable maps to xa (extended away), not to an unavailable presence type.
			presenceMode = Presence.Mode.xa;
			break;
		}

		return presenceMode;
	}
}
