/*
 * Implements the IConnectionListenter binder callbacks for connect, close, error, reconnect
 * countdown and reconnect result, each with an empty body, so any connection event sent to this
 * object is received and then ignored.
 */
package com.xm.xmpp.service;

import android.os.RemoteException;

import com.xm.xmpp.aidl.IConnectionListenter;

public class XmppConnecttionAdapter extends IConnectionListenter.Stub{

	@Override
	public void connectionClose() throws RemoteException {
		
	}

	@Override
	public void connectionClosedOnError() throws RemoteException {
		
	}

	@Override
	public void onConnect() throws RemoteException {
		
	}

	@Override
	public void reconnectFail() throws RemoteException {
		
	}

	@Override
	public void reconnectSuccessful() throws RemoteException {
		
	}

	@Override
	public void reconnectingIn(int seconds) throws RemoteException {
		
	}

	@Override
	public void reconnectionFail(String errorMsg) throws RemoteException {
		
	}

}
