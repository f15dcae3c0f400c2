/*
 * Binder stub for IChatManagerListener whose chatCreated has an empty body, so these notifications
 * are accepted and ignored.
 */
package com.xm.xmpp.service;

import android.os.RemoteException;

import com.xm.xmpp.aidl.IChatManager;
import com.xm.xmpp.aidl.IChatManagerListener;

public class XmppChatManagerListener extends IChatManagerListener.Stub {

	@Override
	public void chatCreated(IChatManager chat, boolean createlyLocaly)
			throws RemoteException {
		
	}

}
