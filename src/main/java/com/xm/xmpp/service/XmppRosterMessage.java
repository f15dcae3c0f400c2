/*
 * Serves roster requests over Binder from the Smack Roster passed to the constructor.
 * getContactList iterates every roster group and each entry in it, logging the entry's user and
 * the group's name; the other methods have empty bodies or return null.
 */
package com.xm.xmpp.service;

import android.os.RemoteException;
import android.util.Log;

import com.xm.xmpp.aidl.IRoster;
import com.xm.xmpp.aidl.IRosterListener;
import com.xm.xmpp.entity.Contact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;

public class XmppRosterMessage extends IRoster.Stub {
	private final Roster mRoster;
	private static final String TAG = "XmppRosterMessage";

	public XmppRosterMessage(Roster mRoster) {
		this.mRoster = mRoster;
	}

	@Override
	public Contact addContact(String user, String name, String[] groups)
			throws RemoteException {
		
		return null;
	}

	@Override
	public void deleteContact(String jid) throws RemoteException {

	}

	@Override
	public List<Contact> getContactList() throws RemoteException {
		Collection<RosterGroup> list = mRoster.getGroups();
		// The capacity is the number of groups, not the number of entries.
		List<Contact> mListContact = new ArrayList<Contact>(list.size());
		// Only grouped entries are visited: an entry in several groups is logged once per group,
		// and an entry in no group is never logged.
		for (RosterGroup entry : list) {

			Collection<RosterEntry> mCollRosterEntry = entry.getEntries();
			for (RosterEntry rosterEntry : mCollRosterEntry) {
				Log.d(TAG, "name: " + rosterEntry.getUser());
				Log.d(TAG, "Group: " + entry.getName());
			}

		}
		return null;
	}

	@Override
	public void addRosterListener(IRosterListener listen)
			throws RemoteException {

	}

	@Override
	public void removeRosterListener(IRosterListener listen) throws RemoteException {
		
		
	}

}
