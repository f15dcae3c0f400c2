/*
 * Binder callback for messages coming from the chat service. Each message whose sender differs
 * from the contact set by setCurrentContact is broadcast to XmppMessageBroadCast to be stored.
 * setContext must be called first, since the broadcast is addressed and sent through mContext.
 */
package com.xm.xmpp.service;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.xm.xmpp.aidl.IChatManager;
import com.xm.xmpp.aidl.IMessageListener;
import com.xm.xmpp.entity.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XmppMessageListener extends IMessageListener.Stub {
	private Context mContext;
	private String mCurrentChatJid = "";
	private static final String TAG = "XmppMessageListener";

	public XmppMessageListener() {
		Log.d(TAG, "is Global XmppMessageListener");
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	public void setCurrentContact(String currentJid) {
		this.mCurrentChatJid = currentJid;
	}

	@Override
	public void processMessage(IChatManager iChat, Message message)
			throws RemoteException {
		Log.d(TAG, "is Gload message Call back");
		if (message != null) {
			Log.d(TAG, message.getMsgBody());
			// A message without a type is treated as incoming before it is logged and stored.
			if (message.getmMsgType() == null) {
				message.setmMsgType("in");
			}
			Log.d(TAG, mCurrentChatJid + "&&" + message.getmFromJid());
			// Messages outside the open chat are broadcast to be stored
			if (!mCurrentChatJid.equals(message.getmFromJid())) {
				Log.d(TAG, "is no current chat jid");
				List<Message> messages = new ArrayList<Message>();
				messages.add(message);
				Log.d(TAG, message.getmMsgType());
				Intent intent = new Intent(XmppMessageBroadCast.GETMSG_ACTION);
				intent.setPackage(mContext.getPackageName());
				// putExtra needs a Serializable; the list is an ArrayList, which is what the
				// receiver casts it back to.
				intent.putExtra(XmppMessageBroadCast.GETMSG_ACTION,
						(Serializable) messages);
				mContext.sendBroadcast(intent);
			}
		}

	}
}
