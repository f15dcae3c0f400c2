/*
 * Singleton that reads phone-number rows from the contacts provider, sorted by display name, and
 * turns each into an InviteContact with a name, a number and a photo. The photo is decoded from
 * the contact's photo stream when the row has a photo id. Otherwise one default bitmap, decoded
 * the first time it is needed, is shared by all such entries.
 */
package com.xm.yueyueplayer.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.xm.yueyueplayer.entity.InviteContact;
import com.xm.yueyuexmplayer.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录（ContactsContract）中有电话号码的联系人
 */
public class ContactUtil {

	private static ContactUtil instace;
	private Context mContext;

	/**
	 * getPhoneContacts reads columns by position, so this order fixes indices 0 to 3 as name,
	 * number, photo id and contact id.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.CONTACT_ID };

	private ContactUtil(Context context) {
		// Keeping the application context lets the static instance live on without holding the
		// activity that created it.
		mContext = context.getApplicationContext();
	}

	public static synchronized ContactUtil getIntance(Context context) {
		if (instace == null) {
			instace = new ContactUtil(context);
		}
		return instace;
	}

	/**
	 * 获取手机联系人：名字、号码和头像（没有头像的用默认头像）
	 */
	public List<InviteContact> getPhoneContacts() {
		List<InviteContact> contacts = new ArrayList<InviteContact>();
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION,
				null, null, Phone.DISPLAY_NAME);
		if (cursor == null) {
			return contacts;
		}
		Bitmap defaultPhoto = null;
		try {
			// Each row is one phone number, so a contact with two numbers gives two entries.
			while (cursor.moveToNext()) {
				String number = cursor.getString(1);
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				String name = cursor.getString(0);
				Bitmap photo = null;
				// The photo stream is opened by contact id from column 3; a photo id of 0 means no
				// photo, and a stream that decodes to null also falls back to the default.
				if (cursor.getLong(2) > 0) {
					Uri uri = ContentUris.withAppendedId(
							ContactsContract.Contacts.CONTENT_URI, cursor.getLong(3));
					InputStream input = ContactsContract.Contacts
							.openContactPhotoInputStream(resolver, uri);
					if (input != null) {
						photo = BitmapFactory.decodeStream(input);
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (photo == null) {
					if (defaultPhoto == null) {
						defaultPhoto = BitmapFactory.decodeResource(
								mContext.getResources(), R.drawable.default_icon);
					}
					photo = defaultPhoto;
				}
				contacts.add(new InviteContact(name, number, photo));
			}
		} finally {
			cursor.close();
		}
		return contacts;
	}
}
