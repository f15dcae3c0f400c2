/*
 * Binder interface with four calls about offline messages: two without arguments and two that
 * carry an IOfflineMessageListener. All four Proxy methods go through one call helper, and a flag
 * decides whether a listener binder follows the token. The Stub checks the token, rebuilds any
 * listener with IOfflineMessageListener.Stub.asInterface and calls the implementation.
 */
package com.xm.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The messages that the server kept while the user was offline: fetch them to the listeners,
 * delete them, and the listeners themselves.
 */
public abstract interface IOfflineMessageManager
extends IInterface 
{
	public abstract void deleteOfflineMessage() throws RemoteException;

	public abstract void getOfflineMessage() throws RemoteException;

	public abstract void setOfflineMessageListener(IOfflineMessageListener listener) throws RemoteException;

	public abstract void removeOfflineMessageListener(IOfflineMessageListener listener) throws RemoteException;

	public static abstract class Stub extends Binder implements IOfflineMessageManager
	{
		private static final String DESCRIPTOR = "com.xm.xmpp.aidl.IOfflineMessageManager";
		/**
		 * Codes 1 to 4 follow the order of the methods; codes 3 and 4 are the ones whose parcels
		 * carry a listener binder.
		 */
		static final int TRANSACTION_deleteOfflineMessage = 1;
		static final int TRANSACTION_getOfflineMessage = 2;
		static final int TRANSACTION_setOfflineMessageListener = 3;
		static final int TRANSACTION_removeOfflineMessageListener = 4;

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		public static IOfflineMessageManager asInterface(IBinder obj)
		{
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof IOfflineMessageManager))) {
				return (IOfflineMessageManager)iin;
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
			case TRANSACTION_deleteOfflineMessage:
				data.enforceInterface(DESCRIPTOR);
				deleteOfflineMessage();
				reply.writeNoException();
				return true;
			case TRANSACTION_getOfflineMessage:
				data.enforceInterface(DESCRIPTOR);
				getOfflineMessage();
				reply.writeNoException();
				return true;
			case TRANSACTION_setOfflineMessageListener:
				data.enforceInterface(DESCRIPTOR);
				// The listener's binder is wrapped by asInterface; a null binder gives a null
				// listener.
				setOfflineMessageListener(IOfflineMessageListener.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_removeOfflineMessageListener:
				data.enforceInterface(DESCRIPTOR);
				removeOfflineMessageListener(IOfflineMessageListener.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy
		implements IOfflineMessageManager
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
			 * Sends one call; when withListener is set, the listener's binder is its only
			 * argument.
			 */
			private void call(int code, boolean withListener, IOfflineMessageListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// The flag decides whether a binder slot is written, not the listener's
					// nullness. With the flag set and a null listener, a null binder is still
					// written, which the Stub needs because it always reads a binder for codes 3
					// and 4.
					if (withListener) {
						_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					}
					// Synchronous, so each call blocks until the service's method has returned.
					this.mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void deleteOfflineMessage() throws RemoteException
			{
				// False, because the Stub reads nothing after the token for this code.
				call(TRANSACTION_deleteOfflineMessage, false, null);
			}

			public void getOfflineMessage() throws RemoteException
			{
				call(TRANSACTION_getOfflineMessage, false, null);
			}

			public void setOfflineMessageListener(IOfflineMessageListener listener) throws RemoteException
			{
				// True, so the listener's binder is the parcel's single argument, as onTransact
				// expects for this code.
				call(TRANSACTION_setOfflineMessageListener, true, listener);
			}

			public void removeOfflineMessageListener(IOfflineMessageListener listener) throws RemoteException
			{
				call(TRANSACTION_removeOfflineMessageListener, true, listener);
			}
		}
	}
}
