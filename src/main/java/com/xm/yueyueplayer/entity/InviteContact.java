/*
 * Holds one address book entry, with a name, a number and a photo bitmap, fixed at construction
 * since there are no setters.
 */
package com.xm.yueyueplayer.entity;

import android.graphics.Bitmap;

/**
 * 手机通讯录中的一个联系人：名字、号码和头像
 */
public class InviteContact {

	private String userName;
	private String mContactsNumber;
	/**
	 * The constructor stores whatever bitmap it is given, null included.
	 */
	private Bitmap mContactsPhonto;

	public InviteContact(String userName, String contactsNumber, Bitmap contactsPhoto) {
		this.userName = userName;
		this.mContactsNumber = contactsNumber;
		this.mContactsPhonto = contactsPhoto;
	}

	public String getUserName() {
		return userName;
	}

	public String getmContactsNumber() {
		return mContactsNumber;
	}

	public Bitmap getmContactsPhonto() {
		return mContactsPhonto;
	}
}
