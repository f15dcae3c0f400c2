/*
 * Binder interface to the chat connection. It has methods to connect, to connect with credentials,
 * to log in, to change presence status and to get the chat manager. It also registers connection
 * listeners and offline-message listeners, both passed as binders. The Proxy writes the token and
 * the arguments in order and reads the exception and then the result; the Stub mirrors those
 * reads. Booleans cross as ints, and the chat manager crosses as an IChatManager binder.
 */
package com.xm.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The chat connection of XmppService: connect, sign in, presence, and the connection and
 * offline-message listeners.
 */
public abstract interface IXmppConnection
extends IInterface 
{
	public abstract boolean connect() throws RemoteException;

	public abstract boolean connectAsy(String login, String password) throws RemoteException;

	public abstract boolean login(String login, String password) throws RemoteException;

	public abstract IChatManager getChatManager() throws RemoteException;

	public abstract void addConnectListener(IConnectionListenter listener) throws RemoteException;

	public abstract void removeConnectListener(IConnectionListenter listener) throws RemoteException;

	public abstract void changeStatus(int status, String msg) throws RemoteException;

	public abstract void addOfflineMessageListener(IOfflineMessageListener listener) throws RemoteException;

	public static abstract class Stub extends Binder implements IXmppConnection
	{
		private static final String DESCRIPTOR = "com.xm.xmpp.aidl.IXmppConnection";
		/**
		 * Codes 1 to 8 follow the order of the methods; the Proxy and the Stub must agree on each
		 * one.
		 */
		static final int TRANSACTION_connect = 1;
		static final int TRANSACTION_connectAsy = 2;
		static final int TRANSACTION_login = 3;
		static final int TRANSACTION_getChatManager = 4;
		static final int TRANSACTION_addConnectListener = 5;
		static final int TRANSACTION_removeConnectListener = 6;
		static final int TRANSACTION_changeStatus = 7;
		static final int TRANSACTION_addOfflineMessageListener = 8;

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		public static IXmppConnection asInterface(IBinder obj)
		{
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof IXmppConnection))) {
				return (IXmppConnection)iin;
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
			case TRANSACTION_connect:
			{
				data.enforceInterface(DESCRIPTOR);
				boolean _result = connect();
				reply.writeNoException();
				// The boolean goes out as 1 or 0, after the no-exception header that the Proxy's
				// readException consumes first.
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_connectAsy:
			{
				data.enforceInterface(DESCRIPTOR);
				// Login then password, the order in which the Proxy writes them; the two are read
				// as plain strings, and either may be null.
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				boolean _result = connectAsy(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_login:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				boolean _result = login(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_getChatManager:
			{
				data.enforceInterface(DESCRIPTOR);
				IChatManager _result = getChatManager();
				reply.writeNoException();
				// A null chat manager becomes a null binder, which the client's asInterface turns
				// back into null.
				reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
				return true;
			}
			case TRANSACTION_addConnectListener:
			{
				data.enforceInterface(DESCRIPTOR);
				// asInterface wraps a listener from another process in a Proxy, so events the
				// service sends to it cross back over Binder.
				IConnectionListenter _arg0 = IConnectionListenter.Stub.asInterface(data.readStrongBinder());
				addConnectListener(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_removeConnectListener:
			{
				data.enforceInterface(DESCRIPTOR);
				IConnectionListenter _arg0 = IConnectionListenter.Stub.asInterface(data.readStrongBinder());
				removeConnectListener(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_changeStatus:
			{
				data.enforceInterface(DESCRIPTOR);
				// The int status comes first, then the message string, matching the Proxy's
				// writes.
				int _arg0 = data.readInt();
				String _arg1 = data.readString();
				changeStatus(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_addOfflineMessageListener:
			{
				data.enforceInterface(DESCRIPTOR);
				IOfflineMessageListener _arg0 = IOfflineMessageListener.Stub.asInterface(data.readStrongBinder());
				addOfflineMessageListener(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy
		implements IXmppConnection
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

			public boolean connect() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// Synchronous: the caller's thread waits for the whole connect on the service
					// side, so a call from the main thread holds the UI that long.
					this.mRemote.transact(TRANSACTION_connect, _data, _reply, 0);
					_reply.readException();
					// Any non-zero value is true, matching the 1 or 0 the Stub writes.
					return _reply.readInt() != 0;
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public boolean connectAsy(String login, String password) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// Login and password are written as plain strings in the parcel, in the order
					// the Stub reads them.
					_data.writeString(login);
					_data.writeString(password);
					this.mRemote.transact(TRANSACTION_connectAsy, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt() != 0;
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public boolean login(String login, String password) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(login);
					_data.writeString(password);
					this.mRemote.transact(TRANSACTION_login, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt() != 0;
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public IChatManager getChatManager() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(TRANSACTION_getChatManager, _data, _reply, 0);
					_reply.readException();
					// The returned binder is wrapped back into an IChatManager; a null binder
					// gives null.
					return IChatManager.Stub.asInterface(_reply.readStrongBinder());
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void addConnectListener(IConnectionListenter listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null listener becomes a null binder, and the Stub passes it on as null.
					_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					this.mRemote.transact(TRANSACTION_addConnectListener, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void removeConnectListener(IConnectionListenter listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					this.mRemote.transact(TRANSACTION_removeConnectListener, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void changeStatus(int status, String msg) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// Status first, then the message, the order the Stub reads them.
					_data.writeInt(status);
					_data.writeString(msg);
					this.mRemote.transact(TRANSACTION_changeStatus, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void addOfflineMessageListener(IOfflineMessageListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// The listener's binder is the only argument; the Stub wraps it with
					// IOfflineMessageListener.Stub.asInterface.
					_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					this.mRemote.transact(TRANSACTION_addOfflineMessageListener, _data, _reply, 0);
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
