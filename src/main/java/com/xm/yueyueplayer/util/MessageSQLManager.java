/*
 * Stores and queries chat messages in MessageTab through one shared instance obtained from
 * getIntance. Most methods call open to put the writable database into the db field and then close
 * the helper, so every caller shares that field. Messages are saved with bare JIDs, a formatted
 * timestamp and readTag "false". Reads rebuild Message objects, and getMessageIsRead groups them
 * into one conversation per other party. updateMessageToRead opens message.db by name instead of
 * going through the helper.
 */
package com.xm.yueyueplayer.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.xm.xmpp.entity.Message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageSQLManager
{
	private static final String TAG="MessageSQLManager";
	
	private MessageSQLHelper messageSQLHelper;// 数据表操作工具类
	private Context mContext;
	/**
	 * Created on the first call to getIntance and keeps that call's Context; contexts passed in
	 * later calls are ignored.
	 */
	private static MessageSQLManager instace;// 实例
	private SQLiteDatabase db;
	
	public static synchronized MessageSQLManager getIntance(Context context)
	{
		if (instace == null)
		{
			instace = new MessageSQLManager(context);
		}
		return instace;
	}

	// 私有构造函数
	private MessageSQLManager(Context context)
	{
		this.mContext = context;
		messageSQLHelper = new MessageSQLHelper(context);
	}
	//打开数据库
	public MessageSQLManager open() throws SQLException
	{
		db = messageSQLHelper.getWritableDatabase();
		return this;
	}
	//关闭数据库
	public void close()
	{
		if(messageSQLHelper !=null)
		{
			// Closing the helper also closes the database held in db, so open must run again
			// before the next query.
			messageSQLHelper.close();
		}

	}

	/**
	 * 向数据库插入数据
	 * 
	 * @param message
	 *            消息对象
	 * @param msgType
	 *            消息类型
	 * @return 插入是否成功
	 */
	public boolean insterMessage(Message message,String msgType )
	{
		Log.d(TAG, "is insterMessage");
        open();
		ContentValues initialValues = new ContentValues();

		// JIDs are stored without their resource part, e.g. "user@host/res" becomes "user@host",
		// so later lookups compare bare JIDs.
		String mToJid = splitJid(message.getmToJid().toString());
		String mFromJid = splitJid(message.getmFromJid().toString());

		Log.d(TAG, mFromJid + "--" + mToJid);

		initialValues.put(MessageSQLHelper.TOJID, mToJid);
		initialValues.put(MessageSQLHelper.TONAME, message.getmToName());
		initialValues.put(MessageSQLHelper.FROMJID, mFromJid);
		initialValues.put(MessageSQLHelper.FROMNAME, message.getmFromName());
		initialValues.put(MessageSQLHelper.MSGBODY, message.getMsgBody());
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The time is stored as yyyy-MM-dd HH:mm:ss text, the same pattern the read methods parse
		// back.
		initialValues.put(MessageSQLHelper.TIEM,df.format(message.getmTimestamp().getTime())+"");
		Log.d( TAG, "插入数据--"+message.getmMsgType());
		Log.d( TAG, df.format(message.getmTimestamp().getTime())+"");
		initialValues.put(MessageSQLHelper.MSGTYPE,message.getmMsgType());
		// New messages start unread; updateMessageToRead sets readTag to "true".
		initialValues.put(MessageSQLHelper.READTAG,"false");
		// insert returns -1 on failure, which is reported below as false.
		Long result =db.insert(MessageSQLHelper.TABNAME, null, initialValues);
        close();
		if (result == -1)
		{
			Log.d(TAG, "is fail");
			return false;
		}
		else
		{
			Log.d(TAG, "is seccuss");
			return true;
		}

	}

	/**
	 * 
	 * @param Jid 好友对象ID
	 * @return 删除是否成功
	 */
	public boolean deleteMessageBaseJid(String Jid,String loginId)
	{   
		open();
		// Deletes both directions of the conversation, binding the pairs (Jid, loginId) and
		// (loginId, Jid).
		String sql="delete from "+MessageSQLHelper.TABNAME+" where "+
	               "("+MessageSQLHelper.FROMJID+"=? and "+MessageSQLHelper.TOJID+"=?)"+" or "+
	               "("+MessageSQLHelper.FROMJID+"=? and "+MessageSQLHelper.TOJID+"=?)";
		try{
			db.execSQL(sql, new Object[] { Jid, loginId, loginId, Jid });
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			close();
		}
		return true;

	}

	// 切割jid

	private String splitJid(String jid)
	{
		// Keeps the text before the first '/', and a jid without '/' comes back unchanged. For "/"
		// alone split returns an empty array, so "" is returned.
		String[] tempTo = jid.split("/");
		String resultTo = "";
		if (tempTo.length > 0)
		{
			resultTo = tempTo[0];
		}
		return resultTo;
	}

	private String[] getName(String content)
	{
		String[] strings = new String[2];
		// content must contain "/>", otherwise strings2[1] is out of range. For example, "<a/>b"
		// gives ["a", "b"] after the first character is dropped.
		String[] strings2 = content.split("/>");
		if (strings2.length > 0)
		{
			strings[0] = strings2[0].substring(1);
			strings[1] = strings2[1];
		}
		return strings;

	}

	/**
	 * 获取所有消息记录
	 * 
	 * @return 包含消息实体的集合
	 */
	public List<Message> getAllMessage()
	{
		Log.d(TAG, "is getAllMessage ");
		open();
		List<Message> messageSet = new ArrayList<Message>();
		// Only six columns are read, so the names are filled from the JIDs: column 1 (toJID) sets
		// both to-JID and to-name, and column 3 sets both from-JID and from-name.
		Cursor c = db.query(MessageSQLHelper.TABNAME, new String[]	{ MessageSQLHelper.MSGTYPE,  MessageSQLHelper.TOJID, 
				MessageSQLHelper.MSGBODY, MessageSQLHelper.FROMJID,MessageSQLHelper.TIEM,MessageSQLHelper.READTAG}, null,null, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast())
		{

			Message mMessage = new Message();
			mMessage.setmMsgType(c.getString(0));
			mMessage.setmToJid(c.getString(1));
			mMessage.setmToName(c.getString(1));
			mMessage.setMsgBody(c.getString(2));
			mMessage.setmFromJid(c.getString(3));
			mMessage.setmFromName(c.getString(3));
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// An unparsable time is printed, and the message keeps whatever timestamp the
				// Message constructor gave it; getMessageIsRead uses the current date instead.
				Date d = df.parse(c.getString(4));
				mMessage.setmTimestamp(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			messageSet.add(mMessage);
			c.moveToNext();
		}
		c.close();
		close();
		return messageSet;
	}
	
	// 查询是否有未读消息
	public int getIsReadMessage(String tag) {
		open();
		
		Cursor c = db.rawQuery("select * from " + MessageSQLHelper.TABNAME
				+ " where "+MessageSQLHelper.READTAG+" = ?", new String[] { String.valueOf(tag) });
		// Counts messages whose readTag equals tag, e.g. "false" for unread ones.
		int count = c.getCount();
		close();
		return count;
	}

	/**
	 * 获取已经阅读的消息
	 * 
	 * @return 包含消息实体的集合
	 */
	public List<List<Message>> getMessageIsRead(String fromJID, String tag)
	{

		List<Message> list;

		List<List<Message>> msgLists = new ArrayList<List<Message>>();

		Message mMessage = null;

		int count = getIsReadMessage(tag);
		Cursor c1 = null;
		Cursor c = null;

		if (count >= 0)
		{
			open();
			// Grouping by fromJID yields each sender other than fromJID once, and each becomes one
			// conversation partner.
			c1 = db.query(MessageSQLHelper.TABNAME,new String[]{ MessageSQLHelper.FROMJID, 
					MessageSQLHelper.TOJID}, MessageSQLHelper.FROMJID+"!=?", 
					new String[]{fromJID}, MessageSQLHelper.FROMJID, null, null);
			Set<String> set = new HashSet<String>();
			c1.moveToFirst();
			while (!c1.isAfterLast())
			{
				Log.d(TAG, "消息from对象" + c1.getString(0));
				Log.d(TAG, "消息to对象" + c1.getString(1));
				set.add(c1.getString(0));
				c1.moveToNext();
			}
			c1.close();
			for (String string : set)
			{
				Log.d(TAG, string);
				try
				{
					// SQL AND binds tighter than OR, so this selects messages from the partner to
					// fromJID or from fromJID to the partner: both directions of one conversation.
					c = db.query(MessageSQLHelper.TABNAME, new String[]
							{ MessageSQLHelper.MSGTYPE,  MessageSQLHelper.TOJID, MessageSQLHelper.MSGBODY,
							MessageSQLHelper.FROMJID,MessageSQLHelper.TIEM,MessageSQLHelper.READTAG,
							MessageSQLHelper.TONAME,MessageSQLHelper.FROMNAME }, MessageSQLHelper.FROMJID+"=? and "+MessageSQLHelper.TOJID +"=? or "+MessageSQLHelper.FROMJID+"=? and "+
							MessageSQLHelper.TOJID+"=? ", new String[] {string,fromJID,fromJID,string}, null,null, null);
				}
				catch (Exception e)
				{
					// One failing query abandons the whole result and returns null.
					return null;
				}
				list = new ArrayList<Message>();
				c.moveToFirst();
				while (!c.isAfterLast())
				{
					Log.d(TAG, c.getString(3));
					mMessage = new Message();
					Log.d(TAG, "读取数据--"+  c.getString(0));
					mMessage.setmMsgType(c.getString(0));
					mMessage.setmToJid(c.getString(1));
					mMessage.setmToName(c.getString(6));
					mMessage.setMsgBody(c.getString(2));
					mMessage.setmFromJid(c.getString(3));
					mMessage.setmFromName(c.getString(7));
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date d = df.parse(c.getString(4));
						mMessage.setmTimestamp(d);
					} catch (ParseException e) {
						e.printStackTrace();
						mMessage.setmTimestamp(new Date());
					}

					list.add(mMessage);
					c.moveToNext();
				}
                // There is one list per partner, in HashSet iteration order, so the order of
                // conversations is not fixed.
                msgLists.add(list);
			}
			if(c !=null){
				c.close();
			}
			close();
			return msgLists;
		}
		return null;
	}

	//更新消息的状态为已读
	public void updateMessageToRead(String jid) {
		// Marks as read every message whose toJID equals jid, whoever sent it.
		String sql = "update " + MessageSQLHelper.TABNAME + " set " + MessageSQLHelper.READTAG + "=? where "
				+ MessageSQLHelper.TOJID + "=? ";
		Object[] bindArgs = { "true", jid };
		// Goes to message.db by name rather than through the helper, so neither the db field nor
		// the helper is touched.
		SQLiteDatabase database = mContext.openOrCreateDatabase(
				"message.db", Context.MODE_PRIVATE, null);
		database.beginTransaction();
		try {
			database.execSQL(sql, bindArgs);
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			// On an SQL error the update is rolled back by endTransaction and the error is only
			// printed.
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		database.close();

	}

	//获取用户的所有发件人（好友）
	public List<String> getAllSender(String fromJid)
	{
		open();
		// Because results are grouped by fromJID, each sender other than fromJid appears once in
		// the returned list.
		Cursor c1 = db.query(MessageSQLHelper.TABNAME,
				new String[]{ MessageSQLHelper.FROMJID},
				MessageSQLHelper.FROMJID+"<>?", new String[]{fromJid}, MessageSQLHelper.FROMJID, null, null);
		Set<String> set = new HashSet<String>();
		List<String> list = new ArrayList<String>();
		c1.moveToFirst();
		while (!c1.isAfterLast())
		{
			Log.d(TAG, c1.getString(0));
			set.add(c1.getString(0));
			list.add(c1.getString(0));
			c1.moveToNext();
		}
		c1.close();
		return list;
	}
	
	//获取会话
	public List<String> getMessageBaseJid(String fromJid){
        // Returns null for every argument.
        return null;
	}
}
