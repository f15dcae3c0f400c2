/*
 * Binder interface with one callback, chatCreated, which passes a chat and a boolean. The Proxy
 * writes the token, then the chat as a binder, then the boolean as an int. The Stub reads them
 * back in that order, rebuilds the chat with IChatManager.Stub.asInterface and calls the
 * implementation.
 */
package com.xm.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told when a chat is made, by this side or by the peer.
 */
public abstract interface IChatManagerListener
extends IInterface 
{
	public abstract void chatCreated(IChatManager chat, boolean createdLocally) throws RemoteException;

	public static abstract class Stub extends Binder implements IChatManagerListener
	{
		private static final String DESCRIPTOR = "com.xm.xmpp.aidl.IChatManagerListener";
		/**
		 * The only call code; Proxy and Stub must agree on it.
		 */
		static final int TRANSACTION_chatCreated = 1;

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		public static IChatManagerListener asInterface(IBinder obj)
		{
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof IChatManagerListener))) {
				return (IChatManagerListener)iin;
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
			switch (code)
			{
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_chatCreated:
			{
				data.enforceInterface(DESCRIPTOR);
				// A null binder gives a null chat; otherwise a local IChatManager or a Proxy to
				// the remote one.
				IChatManager _arg0 = IChatManager.Stub.asInterface(data.readStrongBinder());
				// Any non-zero int is true, matching the 1 or 0 the Proxy writes.
				boolean _arg1 = data.readInt() != 0;
				chatCreated(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy
		implements IChatManagerListener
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
				return DESCRIPTOR;
			}

			public void chatCreated(IChatManager chat, boolean createdLocally) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// The chat binder goes first and the flag second, the same order in which
					// onTransact reads them.
					_data.writeStrongBinder(chat != null ? chat.asBinder() : null);
					_data.writeInt(createdLocally ? 1 : 0);
					// A synchronous call: the sender waits until the listener's chatCreated has
					// returned.
					this.mRemote.transact(TRANSACTION_chatCreated, _data, _reply, 0);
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
