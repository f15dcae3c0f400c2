package com.xm.xmpp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

/**
 * One chat message as the app keeps it: sender and receiver (JID and name), the text, the time,
 * the direction ("in" from the server, "out" sent by the user) and a kind (1 for a notice of
 * the message centre, 0 for a private letter).
 */
public class Message implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	private String mFromJid;
	private String mFromName;
	private String mToJid;
	private String mToName;
	private String msgBody;
	private Date mTimestamp;
	private String mMsgType;
	private int mType;

	public Message() {
	}

	/**
	 * Takes a Smack message as it arrives; the names are the JIDs until someone knows better.
	 */
	public Message(org.jivesoftware.smack.packet.Message message, String msgType) {
		this.mFromJid = message.getFrom();
		this.mFromName = message.getFrom();
		this.mToJid = message.getTo();
		this.mToName = message.getTo();
		this.msgBody = message.getBody();
		// The time is taken when the message arrives here, not from the packet.
		this.mTimestamp = new Date();
		this.mMsgType = msgType;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
	 * other shifts every later field.
	 */
	private Message(Parcel in) {
		mFromJid = in.readString();
		mFromName = in.readString();
		mToJid = in.readString();
		mToName = in.readString();
		msgBody = in.readString();
		long time = in.readLong();
		mTimestamp = time == -1 ? null : new Date(time);
		mMsgType = in.readString();
		mType = in.readInt();
	}

	public String getmFromJid() {
		return mFromJid;
	}

	public void setmFromJid(String mFromJid) {
		this.mFromJid = mFromJid;
	}

	public String getmFromName() {
		return mFromName;
	}

	public void setmFromName(String mFromName) {
		this.mFromName = mFromName;
	}

	public String getmToJid() {
		return mToJid;
	}

	public void setmToJid(String mToJid) {
		this.mToJid = mToJid;
	}

	public String getmToName() {
		return mToName;
	}

	public void setmToName(String mToName) {
		this.mToName = mToName;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public Date getmTimestamp() {
		return mTimestamp;
	}

	public void setmTimestamp(Date mTimestamp) {
		this.mTimestamp = mTimestamp;
	}

	public String getmMsgType() {
		return mMsgType;
	}

	public void setmMsgType(String mMsgType) {
		this.mMsgType = mMsgType;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mFromJid);
		dest.writeString(mFromName);
		dest.writeString(mToJid);
		dest.writeString(mToName);
		dest.writeString(msgBody);
		// writeLong cannot carry null, so -1 stands for a missing timestamp and the reading
		// constructor turns it back into null.
		dest.writeLong(mTimestamp == null ? -1 : mTimestamp.getTime());
		dest.writeString(mMsgType);
		// The Smack constructor never sets mType, so such messages carry 0 unless setmType is
		// called.
		dest.writeInt(mType);
	}

	public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {

		@Override
		public Message createFromParcel(Parcel source) {
			return new Message(source);
		}

		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}
	};
}
