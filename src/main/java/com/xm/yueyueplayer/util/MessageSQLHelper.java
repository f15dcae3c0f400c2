/*
 * Opens or creates message.db and defines MessageTab, the chat message table. Its column names are
 * public constants, which MessageSQLManager uses to build queries and ContentValues. toJID,
 * fromJID and msgType are NOT NULL; every other column, including time and readTag, is stored as
 * VARCHAR text.
 */
package com.xm.yueyueplayer.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 消息记录数据表操作服务类，继承于SQLiteOpenHelper类
 * @see android.content.Context
 *
 */
public class MessageSQLHelper extends SQLiteOpenHelper
{
	private static String DATABASE_NAME="message.db";//数据库常量---数据库名称
	private static int version=1;//数据库常量---数据库版本号
	public static final String TABNAME="MessageTab";//数据库常量---数据表名称
	//数据表字段常量
	public static final String TOJID="toJID";
	public static final String TONAME="toName";
	public static final String FROMJID="fromJID";
	public static final String FROMNAME="fromName";
	public static final String MSGBODY="msgBody";
	/**
	 * Holds text in yyyy-MM-dd HH:mm:ss form, as MessageSQLManager writes and parses it.
	 */
	public static final String TIEM="time";
	/**
	 * Holds the string "false" or "true", as written by MessageSQLManager when inserting and when
	 * marking messages read.
	 */
	public static final String READTAG="readTag";
	public static final String MSGTYPE="msgType";
	
	public MessageSQLHelper(Context context)
	{
		super(context, DATABASE_NAME, null, version);//调用父类SQLiteOpenHelper的构造函数
	}

	/**
	 * 实现父类的抽象方法
	 */
	@Override
	public void onCreate(SQLiteDatabase db)//数据库创建---服务类创建的参数对象继承于SQLiteOpenHelper
	{
		Log.d(DATABASE_NAME, DATABASE_NAME+"is creat");
		String creatMessageTab ="CREATE TABLE IF NOT EXISTS "+ TABNAME+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			             + TOJID+" VARCHAR(30) NOT NULL,"
			             + TONAME+" VARCHAR(30) ,"
			             + FROMJID+" VARCHAR(30) NOT NULL,"
			             + FROMNAME+" VARCHAR(30) ,"
			             + TIEM+" VARCHAR(30) ,"
			             + MSGTYPE+" VARCHAR(30) NOT NULL,"
			             +READTAG+" VARCHAR(30) ,"
			             + MSGBODY+" VARCHAR(100))";
		db.execSQL(creatMessageTab);

	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)//数据库升级---在创建新的实例对象时数据库的版本号与之前的不一致时就会调用此方法进行更新
	{
		// Runs only when the version given to the constructor is above the stored one; it adds an
		// other column in place, so existing messages are kept.
		String sql="ALTER TABLE MessageTab " +
				"ADD COLUMN other STRING";
		db.execSQL(sql);
	}

}
