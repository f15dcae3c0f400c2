/*
 * Binder interface to a chat service. It has three parts: the methods, a Stub that the service
 * extends to receive calls, and a Proxy that clients use to send them. Stub.asInterface gives
 * callers an implementation: the Stub itself in the same process, a Proxy across processes. Each
 * Proxy method writes the interface token and its arguments into a Parcel, transacts with the
 * method's code, then reads any exception and the result; onTransact reads the same fields in the
 * same order and calls the implementation. Chats cross as binders, so createChat and getChat
 * return further IChatManager objects.
 */
package com.xm.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xm.xmpp.entity.Contact;
import com.xm.xmpp.entity.Message;

/**
 * The chats of XmppService: open a chat with a contact, send messages in it, and the listeners
 * that get the messages of the open chats.
 */
public abstract interface IChatManager
extends IInterface 
{
	public abstract IChatManager createChat(Contact contact) throws RemoteException;

	public abstract void sendMassager(Message message) throws RemoteException;

	public abstract void destroyChat() throws RemoteException;

	public abstract IChatManager getChat() throws RemoteException;

	public abstract String getState() throws RemoteException;

	public abstract void setState(String state) throws RemoteException;

	public abstract void addManagerListener(String tag, IMessageListener listener) throws RemoteException;

	public abstract void removerManagerListener(String tag, IMessageListener listener) throws RemoteException;

	public static abstract class Stub extends Binder implements IChatManager
	{
		/**
		 * Written as the token by every Proxy call and checked by enforceInterface on the Stub
		 * side, so both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.xm.xmpp.aidl.IChatManager";
		/**
		 * Proxy and Stub pick the method by these numbers alone, so two sides built with different
		 * numbers would call the wrong methods.
		 */
		static final int TRANSACTION_createChat = 1;
		static final int TRANSACTION_sendMassager = 2;
		static final int TRANSACTION_destroyChat = 3;
		static final int TRANSACTION_getChat = 4;
		static final int TRANSACTION_getState = 5;
		static final int TRANSACTION_setState = 6;
		static final int TRANSACTION_addManagerListener = 7;
		static final int TRANSACTION_removerManagerListener = 8;

		public Stub()
		{
			// Registers this object under the descriptor so that queryLocalInterface in the same
			// process returns it directly.
			attachInterface(this, DESCRIPTOR);
		}

		public static IChatManager asInterface(IBinder obj)
		{
			if (obj == null) {
				return null;
			}
			// Non-null only when the binder lives in this process and was attached with this
			// descriptor; calls then go straight to the object, with no parceling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof IChatManager))) {
				return (IChatManager)iin;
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
			// Answers the framework's query for the interface descriptor.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_createChat:
			{
				data.enforceInterface(DESCRIPTOR);
				// A leading int says whether a Contact follows: 0 means null; otherwise the
				// Contact creator reads its fields from the parcel.
				Contact _arg0 = (data.readInt() != 0) ? Contact.CREATOR.createFromParcel(data) : null;
				IChatManager _result = createChat(_arg0);
				reply.writeNoException();
				// The chat crosses as a binder; a null result becomes a null binder, which
				// asInterface on the client turns back into null.
				reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
				return true;
			}
			case TRANSACTION_sendMassager:
			{
				data.enforceInterface(DESCRIPTOR);
				// Same null marker as for the Contact: 0 means no Message, otherwise the Message
				// creator reads it.
				Message _arg0 = (data.readInt() != 0) ? Message.CREATOR.createFromParcel(data) : null;
				sendMassager(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_destroyChat:
			{
				data.enforceInterface(DESCRIPTOR);
				destroyChat();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getChat:
			{
				data.enforceInterface(DESCRIPTOR);
				IChatManager _result = getChat();
				reply.writeNoException();
				reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
				return true;
			}
			case TRANSACTION_getState:
			{
				data.enforceInterface(DESCRIPTOR);
				String _result = getState();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_setState:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				setState(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_addManagerListener:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				// The listener arrives as a binder and asInterface wraps it in a Proxy when it
				// lives in another process, so calls on it go back to the caller's process.
				IMessageListener _arg1 = IMessageListener.Stub.asInterface(data.readStrongBinder());
				addManagerListener(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_removerManagerListener:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				IMessageListener _arg1 = IMessageListener.Stub.asInterface(data.readStrongBinder());
				removerManagerListener(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			}
			// Any other code falls through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy
		implements IChatManager
		{
			/**
			 * The remote binder; every method below transacts through it.
			 */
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

			public IChatManager createChat(Contact contact) throws RemoteException
			{
				// Parcels come from a pool; the finally recycles both even when transact or
				// readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					if (contact != null)
					{
						// The 1 marker must come before the Contact's fields, because the Stub
						// reads the int first to decide whether to read a Contact.
						_data.writeInt(1);
						contact.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					// Flags 0 make the call synchronous, so the caller blocks until the service's
					// onTransact returns.
					this.mRemote.transact(TRANSACTION_createChat, _data, _reply, 0);
					// Rethrows an exception that the service wrote into the reply, and must come
					// before the result is read so the fields line up.
					_reply.readException();
					return IChatManager.Stub.asInterface(_reply.readStrongBinder());
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void sendMassager(Message message) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					if (message != null)
					{
						_data.writeInt(1);
						message.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					this.mRemote.transact(TRANSACTION_sendMassager, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void destroyChat() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(TRANSACTION_destroyChat, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public IChatManager getChat() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(TRANSACTION_getChat, _data, _reply, 0);
					_reply.readException();
					return IChatManager.Stub.asInterface(_reply.readStrongBinder());
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public String getState() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(TRANSACTION_getState, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void setState(String state) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(state);
					this.mRemote.transact(TRANSACTION_setState, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void addManagerListener(String tag, IMessageListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(tag);
					// The listener is sent as its binder so the service can call back into this
					// process; a null listener becomes a null binder.
					_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					this.mRemote.transact(TRANSACTION_addManagerListener, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void removerManagerListener(String tag, IMessageListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(tag);
					_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					this.mRemote.transact(TRANSACTION_removerManagerListener, _data, _reply, 0);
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
