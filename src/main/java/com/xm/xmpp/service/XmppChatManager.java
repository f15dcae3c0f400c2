/*
 * Binder-side chat manager over the Smack ChatManager of one XMPPConnection. The constructor
 * registers ChatManagerAdapter, which attaches the one shared ChatMessageAdapter to each chat it
 * is told about. createChat opens mChat and records the contact in chatMap, and sendMassager sends
 * only through mChat, so createChat must run first. For each incoming message, ChatMessageAdapter
 * builds an entity Message marked "in". If the sender's bare JID is in chatMap, the message goes
 * to every registered IMessageListener. Every incoming message is then broadcast to
 * XmppMessageBroadCast to be stored.
 */
package com.xm.xmpp.service;

import android.app.Service;
import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.xm.xmpp.aidl.IChatManager;
import com.xm.xmpp.aidl.IMessageListener;
import com.xm.xmpp.entity.Contact;
import com.xm.xmpp.entity.Message;

import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateListener;

public class XmppChatManager extends IChatManager.Stub {
	private static final String TAG = "XmppChatManager";
	private final XMPPConnection xmppConnection;
	private ChatManager chatManager;
	/**
	 * Most recent chat opened by createChat; each call replaces it, so sendMassager always goes to
	 * the last contact opened.
	 */
	private Chat mChat;

	/**
	 * Remote listeners that processMessage broadcasts to; RemoteCallbackList drops callbacks whose
	 * process has died.
	 */
	private final RemoteCallbackList<IMessageListener> mRemoteManagerListener = new RemoteCallbackList<IMessageListener>();

	private ChatManagerAdapter managerAdapter = new ChatManagerAdapter();
	/**
	 * One instance serves every chat, so processMessage uses its Chat argument to find the sender.
	 */
	private ChatMessageAdapter messageAdapter = new ChatMessageAdapter();
	private final HashMap<String, IMessageListener> messListenerMap = new HashMap<String, IMessageListener>();
	/**
	 * Bare JIDs of chats opened by createChat; incoming messages from these are also delivered to
	 * listeners. Every incoming message goes to storage.
	 */
	private final HashMap<String, String> chatMap = new HashMap<String, String>();
	private Service service;

	public XmppChatManager(Service service,XMPPConnection xmppConnection) {
		this.xmppConnection = xmppConnection;
		this.chatManager = xmppConnection.getChatManager();
		// Registered at construction so chats started by remote peers also get the message
		// adapter, and their messages reach storage.
		this.chatManager.addChatListener(managerAdapter);
		this.service = service;
	}

	@Override
	public IChatManager createChat(Contact contact) throws RemoteException {
		Log.d(TAG, "create Chat..");
		String jid = contact.getmJID();
		chatManager = xmppConnection.getChatManager();
		// No listener is passed here; the message adapter is attached by the chatCreated call
		// below.
		mChat = this.chatManager.createChat(jid, null);
		Log.d(TAG, "add chat listener..");
		Log.d(TAG, jid);
		// The map works as a set of JIDs. getCurrentChat compares bare JIDs, so "alice@host"
		// matches a participant "alice@host/phone", but a JID stored with a resource would never
		// match.
		chatMap.put(jid, jid);
		managerAdapter.chatCreated(mChat, false);
		// The caller gets no handle back; getChat returns this object instead.
		return null;
	}

	@Override
	public void sendMassager(Message message) throws RemoteException {
		Log.d(TAG, "send Message..");
		org.jivesoftware.smack.packet.Message send = new org.jivesoftware.smack.packet.Message();
		send.setBody(message.getMsgBody());
		send.setTo(message.getmToJid());
		// Neither setTo counts: Chat.sendMessage addresses the packet to the chat's participant.
		send.setTo(message.getmFromJid());
		try {
			// While disconnected the message is dropped without error, and an XMPPException is
			// only printed, so the remote caller never sees a failure.
			if (xmppConnection.isConnected()) {
				mChat.sendMessage(send);
			}
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void destroyChat() throws RemoteException {

	}

	@Override
	public IChatManager getChat() throws RemoteException {
		return this;
	}

	@Override
	public String getState() throws RemoteException {
		return null;
	}

	@Override
	public void setState(String state) throws RemoteException {

	}

	@Override
	public void addManagerListener(String tag, IMessageListener listener)
			throws RemoteException {
		if (listener != null) {
			Log.d(TAG, "add ManagerListener");
			this.mRemoteManagerListener.register(listener);
			// A second listener under the same tag replaces the first in this map, but both stay
			// registered for broadcast.
			messListenerMap.put(tag, listener);
		}
	}

	@Override
	public void removerManagerListener(String tag, IMessageListener listener)
			throws RemoteException {
		if (listener != null) {
			this.mRemoteManagerListener.unregister(listener);
			// Any removal clears every tag and every open-chat JID, so later incoming messages
			// only go to storage until createChat runs again.
			messListenerMap.clear();
			chatMap.clear();
		}

	}

	private class ChatManagerAdapter implements ChatManagerListener {

		public ChatManagerAdapter() {
			Log.d(TAG, "ChatManagerAdapter is default");
		}

		@Override
		public void chatCreated(Chat chat, boolean createdLocally) {
			Log.d(TAG, "ChatManagerAdapter--set chat listener");
			chat.addMessageListener(messageAdapter);
		}
	}

	private class ChatMessageAdapter implements ChatStateListener {

		public ChatMessageAdapter() {
			Log.d(TAG, "ChatMessageAdapter is default");
		}

		@Override
		public void processMessage(Chat chat,
				org.jivesoftware.smack.packet.Message mess) {
			Log.d(TAG, "ChatMessageAdapter--on processMessage");
			Log.d(TAG, mess.getBody());
			Message mMessage = new Message(mess, "in");
			boolean currentChat = getCurrentChat(chat);
			if (currentChat) {
				// n counts live callbacks; beginBroadcast must be matched by finishBroadcast below
				// before another broadcast can begin.
				int n = mRemoteManagerListener.beginBroadcast();
				Log.d(TAG, "--broadcast object--" + n);
				for (int i = 0; i < n; i++) {
					IMessageListener lostener = mRemoteManagerListener
							.getBroadcastItem(i);
					if (lostener != null) {
						try {
							lostener.processMessage(null, mMessage);
							Log.d(TAG, "消息接收中..");
						} catch (RemoteException e) {
							e.printStackTrace();
							Log.d(TAG, "get message bug");
						}
					}
				}
				mRemoteManagerListener.finishBroadcast();
				Log.d(TAG, "IMessageListener is fininsh broadcast");
				// Shown live, and stored like every other message
				sendBroadCastToSave(mMessage);
			} else {
				// No open chat for this sender: hand the message over to be stored
				Log.d(TAG, "is new chat");
				sendBroadCastToSave(mMessage);
			}
		}

		@Override
		public void stateChanged(Chat chat, ChatState state) {

		}

	}

	// Returns the participant's bare JID, without the resource part
	private String splitJid(Chat chat) {
		String key = chat.getParticipant();
		// For example "bob@host/Smack" splits to ["bob@host", "Smack"] and yields "bob@host"; a
		// JID without "/" is returned unchanged.
		String[] temp = key.toString().split("/");
		if (temp.length > 1) {
			key = temp[0];
		}
		return key;
	}

	private boolean getCurrentChat(Chat chat) {

		boolean result = false;
		String key = splitJid(chat);
		Log.d(TAG, key);
		if (chatMap.containsKey(key)) {
			Log.d(TAG, "has register");
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	private void sendBroadCastToSave(Message mMessage) {
		// The receiver reads the extra as an ArrayList of messages, so even a single message is
		// wrapped in one; setPackage keeps the broadcast inside this app.
		ArrayList<Message> list = new ArrayList<Message>();
		list.add(mMessage);
		Log.d(TAG, "msgType--" + mMessage.getmMsgType());
		Intent intent = new Intent(
				XmppMessageBroadCast.GETMSG_ACTION);
		intent.setPackage(service.getPackageName());
		intent.putExtra(XmppMessageBroadCast.GETMSG_ACTION, list);
		service.sendBroadcast(intent);
	}
}
