/*
 * Binder interface with one call, broadCaseMessage, that delivers a Map across processes. Stub is
 * the receiving side, and asInterface returns the local object when the binder lives in this
 * process, otherwise a Proxy around it. Proxy writes the interface token and the map into a Parcel
 * and sends transaction 1; onTransact on the other end checks the token, reads the map and calls
 * the implementation.
 */
package com.xm.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public abstract interface IOfflineMessageListener
extends IInterface 
{
	public abstract void broadCaseMessage(Map param) throws RemoteException;

	public static abstract class Stub extends Binder implements IOfflineMessageListener
	{
		private static final String DESCRIPTOR = "com.xm.xmpp.aidl.IOfflineMessageListener";
		static final int TRANSACTION_broadCaseMessage = 1;

		public Stub()
		{
			attachInterface(this, "com.xm.xmpp.aidl.IOfflineMessageListener");
		}

		public static IOfflineMessageListener asInterface(IBinder obj)
		{
			if (obj == null) return null;

			IInterface iin = obj.queryLocalInterface("com.xm.xmpp.aidl.IOfflineMessageListener");

			if ((iin != null) && ((iin instanceof IOfflineMessageListener))) {
				return (IOfflineMessageListener)iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
		throws RemoteException
		{
			boolean _result;
			switch (code)
			{
			// 1598968902 is the value of IBinder.INTERFACE_TRANSACTION, the standard request for
			// the interface descriptor.
			case 1598968902:
				reply.writeString("com.xm.xmpp.aidl.IOfflineMessageListener");
				_result = true;
				break;
			case 1:
				data.enforceInterface("com.xm.xmpp.aidl.IOfflineMessageListener");
				ClassLoader cl = getClass().getClassLoader();
				// Reading with this class's loader lets map values of app classes be unparcelled;
				// the read order must match Proxy's writeMap.
				Map _arg0 = data.readHashMap(cl);
				broadCaseMessage(_arg0);
				reply.writeNoException();
				_result = true;
				break;
			default:
				return super.onTransact(code, data, reply, flags);
			}
			return _result;
		}

		private static class Proxy
		implements IOfflineMessageListener
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				this.mRemote = remote;
			}

			public IBinder asBinder()
			{
				return this.mRemote;
			}

			public String getInterfaceDescriptor()
			{
				return "com.xm.xmpp.aidl.IOfflineMessageListener";
			}

			public void broadCaseMessage(Map msg)
			throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken("com.xm.xmpp.aidl.IOfflineMessageListener");
					_data.writeMap(msg);
					// Flag 0 makes a two-way call that waits for the reply, and readException
					// rethrows any exception the remote side wrote.
					this.mRemote.transact(1, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
