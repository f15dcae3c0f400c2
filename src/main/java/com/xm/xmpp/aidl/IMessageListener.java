/*
 * Binder interface with one callback, processMessage, which passes a chat and a message. The Proxy
 * writes the chat as a binder, then a 1 or 0 marker, then the message's fields when there is one.
 * The Stub reads them in the same order and calls the implementation. The chat arrives as an
 * IChatManager, so the receiver can reply through it.
 */
package com.xm.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xm.xmpp.entity.Message;

/**
 * Gets the messages that arrive in an open chat.
 */
public abstract interface IMessageListener
extends IInterface 
{
	public abstract void processMessage(IChatManager chat, Message message) throws RemoteException;

	public static abstract class Stub extends Binder implements IMessageListener
	{
		private static final String DESCRIPTOR = "com.xm.xmpp.aidl.IMessageListener";
		static final int TRANSACTION_processMessage = 1;

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		public static IMessageListener asInterface(IBinder obj)
		{
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof IMessageListener))) {
				return (IMessageListener)iin;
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
			case TRANSACTION_processMessage:
			{
				data.enforceInterface(DESCRIPTOR);
				// A null binder gives a null chat; otherwise a local IChatManager or a Proxy to
				// it.
				IChatManager _arg0 = IChatManager.Stub.asInterface(data.readStrongBinder());
				// The marker decides whether Message fields follow; 0 delivers a null message.
				Message _arg1 = (data.readInt() != 0) ? Message.CREATOR.createFromParcel(data) : null;
				processMessage(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy
		implements IMessageListener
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

			public void processMessage(IChatManager chat, Message message) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// The chat goes first and the marker and message after it; this order must
					// match the reads in onTransact.
					_data.writeStrongBinder(chat != null ? chat.asBinder() : null);
					if (message != null)
					{
						_data.writeInt(1);
						message.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					// Synchronous, so the sender waits until processMessage has returned on the
					// receiving side.
					this.mRemote.transact(TRANSACTION_processMessage, _data, _reply, 0);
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
