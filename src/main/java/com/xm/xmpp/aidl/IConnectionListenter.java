/*
 * Binder interface with seven connection callbacks, following the same Stub and Proxy pattern as
 * the other interfaces. Five of them take no arguments, and the Proxy sends them all through one
 * private call helper that differs only by code. reconnectingIn carries an int and
 * reconnectionFail a string, each written by its own method. onTransact checks the token, reads
 * any argument, calls the method and writes an empty reply.
 */
package com.xm.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told of the chat connection's life: connected, closed, and the reconnection attempts.
 */
public abstract interface IConnectionListenter
extends IInterface 
{
	public abstract void connectionClose() throws RemoteException;

	public abstract void connectionClosedOnError() throws RemoteException;

	public abstract void onConnect() throws RemoteException;

	public abstract void reconnectFail() throws RemoteException;

	public abstract void reconnectSuccessful() throws RemoteException;

	public abstract void reconnectingIn(int seconds) throws RemoteException;

	public abstract void reconnectionFail(String errorMsg) throws RemoteException;

	public static abstract class Stub extends Binder implements IConnectionListenter
	{
		private static final String DESCRIPTOR = "com.xm.xmpp.aidl.IConnectionListenter";
		/**
		 * Codes 1 to 7 follow the order of the methods; the Proxy and the Stub must map them the
		 * same way.
		 */
		static final int TRANSACTION_connectionClose = 1;
		static final int TRANSACTION_connectionClosedOnError = 2;
		static final int TRANSACTION_onConnect = 3;
		static final int TRANSACTION_reconnectFail = 4;
		static final int TRANSACTION_reconnectSuccessful = 5;
		static final int TRANSACTION_reconnectingIn = 6;
		static final int TRANSACTION_reconnectionFail = 7;

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		public static IConnectionListenter asInterface(IBinder obj)
		{
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof IConnectionListenter))) {
				return (IConnectionListenter)iin;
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
			case TRANSACTION_connectionClose:
				// The token is checked even though there are no arguments, so a caller that sends
				// another interface's token gets a SecurityException instead of a callback.
				data.enforceInterface(DESCRIPTOR);
				connectionClose();
				reply.writeNoException();
				return true;
			case TRANSACTION_connectionClosedOnError:
				data.enforceInterface(DESCRIPTOR);
				connectionClosedOnError();
				reply.writeNoException();
				return true;
			case TRANSACTION_onConnect:
				data.enforceInterface(DESCRIPTOR);
				onConnect();
				reply.writeNoException();
				return true;
			case TRANSACTION_reconnectFail:
				data.enforceInterface(DESCRIPTOR);
				reconnectFail();
				reply.writeNoException();
				return true;
			case TRANSACTION_reconnectSuccessful:
				data.enforceInterface(DESCRIPTOR);
				reconnectSuccessful();
				reply.writeNoException();
				return true;
			case TRANSACTION_reconnectingIn:
				data.enforceInterface(DESCRIPTOR);
				// The seconds value is passed on exactly as the Proxy wrote it, with no range
				// check.
				reconnectingIn(data.readInt());
				reply.writeNoException();
				return true;
			case TRANSACTION_reconnectionFail:
				data.enforceInterface(DESCRIPTOR);
				// The message may be null if the sender passed null.
				reconnectionFail(data.readString());
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy
		implements IConnectionListenter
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

			/**
			 * Sends one call with no arguments and waits for its reply.
			 */
			private void call(int code) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// Synchronous, with no data after the token; the reply carries only the
					// exception status that readException checks.
					this.mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void connectionClose() throws RemoteException
			{
				call(TRANSACTION_connectionClose);
			}

			public void connectionClosedOnError() throws RemoteException
			{
				call(TRANSACTION_connectionClosedOnError);
			}

			public void onConnect() throws RemoteException
			{
				call(TRANSACTION_onConnect);
			}

			public void reconnectFail() throws RemoteException
			{
				call(TRANSACTION_reconnectFail);
			}

			public void reconnectSuccessful() throws RemoteException
			{
				call(TRANSACTION_reconnectSuccessful);
			}

			public void reconnectingIn(int seconds) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// The seconds value follows the token as the only argument, which is where the
					// Stub reads it.
					_data.writeInt(seconds);
					this.mRemote.transact(TRANSACTION_reconnectingIn, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void reconnectionFail(String errorMsg) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// The only argument; writeString also carries null, and readString on the
					// other side returns it as null.
					_data.writeString(errorMsg);
					this.mRemote.transact(TRANSACTION_reconnectionFail, _data, _reply, 0);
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
