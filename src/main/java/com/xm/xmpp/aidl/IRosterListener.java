/*
 * Binder interface with no methods of its own. The Stub only answers the descriptor query, and the
 * Proxy only wraps the remote binder and reports the descriptor. It lets a binder be passed and
 * typed as a roster listener; any code other than the interface query falls to Binder's default
 * handling.
 */
package com.xm.xmpp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Listener that IRoster registers and removes. It has no callbacks: XmppRosterMessage reports
 * no roster changes.
 */
public abstract interface IRosterListener
extends IInterface 
{
	public static abstract class Stub extends Binder implements IRosterListener
	{
		private static final String DESCRIPTOR = "com.xm.xmpp.aidl.IRosterListener";

		public Stub()
		{
			// Attaches the descriptor so that asInterface in the same process returns this object
			// rather than a Proxy.
			attachInterface(this, DESCRIPTOR);
		}

		public static IRosterListener asInterface(IBinder obj)
		{
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof IRosterListener))) {
				return (IRosterListener)iin;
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
			// The interface query is the only code answered here.
			if (code == INTERFACE_TRANSACTION)
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy
		implements IRosterListener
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
		}
	}
}
