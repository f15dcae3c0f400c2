/*
 * Receives a map of offline messages over Binder and sends one GETMSG_ACTION broadcast per key,
 * each carrying that key's ArrayList to XmppMessageBroadCast for storage. broadCaseMessage sends
 * through mContext, so the instance must come from the constructor that takes a Context.
 */
package com.xm.xmpp.service;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.xm.xmpp.aidl.IOfflineMessageListener;
import com.xm.xmpp.entity.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class XmppOfflineMsgListener extends IOfflineMessageListener.Stub {

	private static final String TAG = "XmppOfflineMsgListener";
	private Context mContext;

	public XmppOfflineMsgListener(Context service) {
		this.mContext = service;
	}

	public XmppOfflineMsgListener() {

	}

	@Override
	public void broadCaseMessage(Map offlineMsg) throws RemoteException {
		Log.d(TAG, "is broadCaseMessage Call back");
		// Unchecked assignment of the raw map; each value is taken to be an ArrayList of entity
		// Message.
		Map<String, ArrayList<Message>> offMsgs = offlineMsg;
		Set<String> keys = offMsgs.keySet();
		Iterator<String> offIt = keys.iterator();
		while (offIt.hasNext()) {
			String key = offIt.next();
			ArrayList<Message> ms = offMsgs.get(key);
			// For example, a map with three keys produces three broadcasts, and an empty map
			// produces none.
			Intent intent = new Intent(XmppMessageBroadCast.GETMSG_ACTION);
			intent.setPackage(mContext.getPackageName());
			intent.putExtra(XmppMessageBroadCast.GETMSG_ACTION, ms);
			mContext.sendBroadcast(intent);
		}
	}

}
