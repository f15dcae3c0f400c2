/*
 * Binder interface for a contact roster across processes: add and delete contacts by jid, fetch
 * the contact list, and register or unregister IRosterListener callbacks. Proxy turns each call
 * into a Parcel holding the interface token and arguments, sent under transaction codes 1 to 5.
 * Stub.onTransact on the receiving side reads them back in the same order, calls the
 * implementation and writes the result. asInterface returns the local object directly when the
 * binder belongs to this process, so no parcelling happens then.
 */
package com.xm.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xm.xmpp.entity.Contact;

import java.util.List;

public abstract interface IRoster
extends IInterface 
{
	public abstract Contact addContact(String jid, String name, String[] groups)
	throws RemoteException;

	public abstract void deleteContact(String jid)
	throws RemoteException;

	public abstract List<Contact> getContactList()
	throws RemoteException;

	public abstract void addRosterListener(IRosterListener listener)
	throws RemoteException;

	public abstract void removeRosterListener(IRosterListener listener)
	throws RemoteException;

	public static abstract class Stub extends Binder
	implements IRoster
	{
		private static final String DESCRIPTOR = "com.xm.xmpp.aidl.IRoster";
		/**
		 * These codes must match both the onTransact cases and the codes Proxy passes to transact;
		 * changing one side alone sends calls to the wrong method.
		 */
		static final int TRANSACTION_addContact = 1;
		static final int TRANSACTION_deleteContact = 2;
		static final int TRANSACTION_getContactList = 3;
		static final int TRANSACTION_addRosterListener = 4;
		static final int TRANSACTION_removeRosterListener = 5;

		public Stub()
		{
			attachInterface(this, "com.xm.xmpp.aidl.IRoster");
		}

		public static IRoster asInterface(IBinder obj)
		{
			if (obj == null) {
				return null;
			}

			IInterface iin = obj.queryLocalInterface("com.xm.xmpp.aidl.IRoster");

			if ((iin != null) && ((iin instanceof IRoster))) {
				return (IRoster)iin;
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
			// The value of IBinder.INTERFACE_TRANSACTION, answered with the descriptor.
			case 1598968902:
				reply.writeString("com.xm.xmpp.aidl.IRoster");
				_result = true;
				break;
			case 1:
				data.enforceInterface("com.xm.xmpp.aidl.IRoster");
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				// createStringArray returns null when the sender wrote a null array, so addContact
				// may receive null groups.
				String[] _arg2 = data.createStringArray();
				Contact _contact = addContact(_arg0, _arg1, _arg2);
				reply.writeNoException();
				// A leading int marks presence: 1 followed by the Contact, or 0 for a null result,
				// which Proxy reads back as null.
				if (_contact != null)
				{
					reply.writeInt(1);
					// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object as a
					// return value.
					_contact.writeToParcel(reply, 1);
				}
				else
				{
					reply.writeInt(0);
				}
				_result = true;
				break;
			case 2:
				data.enforceInterface("com.xm.xmpp.aidl.IRoster");
				String _jid = data.readString();
				deleteContact(_jid);
				reply.writeNoException();
				_result = true;
				break;
			case 3:
				data.enforceInterface("com.xm.xmpp.aidl.IRoster");
				List<Contact> _contacts = getContactList();
				reply.writeNoException();
				// writeTypedList writes a length first, -1 for a null list, and Proxy's
				// createTypedArrayList reads that case back as null.
				reply.writeTypedList(_contacts);
				_result = true;
				break;
			case 4:
				data.enforceInterface("com.xm.xmpp.aidl.IRoster");
				// A null binder gives a null listener; a remote binder is wrapped in a new Proxy
				// on each call, so add and remove for one remote callback receive different
				// listener instances.
				IRosterListener _addListener = IRosterListener.Stub.asInterface(data.readStrongBinder());
				addRosterListener(_addListener);
				reply.writeNoException();
				_result = true;
				break;
			case 5:
				data.enforceInterface("com.xm.xmpp.aidl.IRoster");
				IRosterListener _removeListener = IRosterListener.Stub.asInterface(data.readStrongBinder());
				removeRosterListener(_removeListener);
				reply.writeNoException();
				_result = true;
				break;
			default:
				return super.onTransact(code, data, reply, flags);
			}
			return _result;
		}

		private static class Proxy
		implements IRoster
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
				return "com.xm.xmpp.aidl.IRoster";
			}

			public Contact addContact(String jid, String name, String[] group)
			throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				Contact _result;
				try
				{
					_data.writeInterfaceToken("com.xm.xmpp.aidl.IRoster");
					_data.writeString(jid);
					_data.writeString(name);
					_data.writeStringArray(group);
					// transact blocks until the reply arrives, then readException rethrows a
					// remote exception before the presence int is read.
					this.mRemote.transact(1, _data, _reply, 0);
					_reply.readException();
					if (_reply.readInt() != 0)
					{
						_result = Contact.CREATOR.createFromParcel(_reply);
					}
					else
					{
						_result = null;
					}
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void deleteContact(String fullJid)
			throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken("com.xm.xmpp.aidl.IRoster");
					_data.writeString(fullJid);
					this.mRemote.transact(2, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public List<Contact> getContactList()
			throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<Contact> _result;
				try
				{
					_data.writeInterfaceToken("com.xm.xmpp.aidl.IRoster");
					this.mRemote.transact(3, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArrayList(Contact.CREATOR);
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void addRosterListener(IRosterListener listen)
			throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken("com.xm.xmpp.aidl.IRoster");
					// Only the listener's binder is sent; for a Stub in this process that is the
					// Stub itself, which the other side receives as a binder to call back into.
					_data.writeStrongBinder(listen != null ? listen.asBinder() : null);

					this.mRemote.transact(4, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void removeRosterListener(IRosterListener listen)
			throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken("com.xm.xmpp.aidl.IRoster");
					_data.writeStrongBinder(listen != null ? listen.asBinder() : null);

					this.mRemote.transact(5, _data, _reply, 0);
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
