/*
 * Wraps one contact JID so it can pass through both Android Parcels and Java serialization. The
 * parcel form is the single JID string: writeToParcel writes it, and CREATOR rebuilds the object
 * through the private Parcel constructor, which reads it back.
 */
package com.xm.xmpp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A chat partner, known by its JID ("<id>@localhost").
 */
public class Contact implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	private String mJID;

	public Contact(String jid) {
		this.mJID = jid;
	}

	private Contact(Parcel in) {
		this.mJID = in.readString();
	}

	public String getmJID() {
		return mJID;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mJID);
	}

	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {

		@Override
		public Contact createFromParcel(Parcel source) {
			return new Contact(source);
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};
}
