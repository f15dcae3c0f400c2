/*
 * Opens or creates the SQLite database down.db and defines three tables in it. download_info holds
 * per-thread byte ranges. SmartMusicDownlog holds the length each thread has downloaded for a
 * given download path. MusicDownManager holds one record per song download, with a state flag.
 * DownLoadSQLiteManager builds one of these helpers and reads and writes the last two tables
 * through it.
 */
package com.xm.yueyueplayer.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 断点下载相关数据服务类，继承于SQLiteOpenHelper类
 * @see android.content.Context
 *
 */
public class DownLoadSQLiteHelper extends SQLiteOpenHelper
{
	private static String DATABASE_NAME = "down.db";// 数据库常量---数据库名称，该数据主要记录bean信息和下载到本地后的歌曲信息路径等，再次调用下载时将根据这两个数据库所提供的信息进行加载
	private static int version = 1;// 数据库常量---数据库版本号
	
	public DownLoadSQLiteHelper(Context context)
	{
		super(context, DATABASE_NAME, null, version);//调用父类SQLiteOpenHelper的构造函数
	}

	/**
	 * 实现父类的抽象方法
	 */
	@Override
	public void onCreate(SQLiteDatabase db)// 数据库创建---服务类创建的参数对象继承于SQLiteOpenHelper
	{
		// Android calls onCreate only when the database file does not exist yet, and onUpgrade
		// below calls it again after dropping tables.
		Log.d(DATABASE_NAME, "is onCreate ");
		//创建
		String sqlTwo = "create table download_info(_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos integer, end_pos integer, compelete_size integer,url char)";
		db.execSQL(sqlTwo);
		
		String sql = "CREATE TABLE IF NOT EXISTS SmartMusicDownlog(_id integer primary key autoincrement,downpath varchar(100),threadid integer,downlength integer)";
		String sqlOne = "CREATE TABLE IF NOT EXISTS MusicDownManager(_id integer primary key autoincrement,downid varchar(100),downsingername varchar(100),downsongname varchar(100),downpath varchar(100),savepath varchar(100),threadnum integer,downflag varchar(100))";
		db.execSQL(sql);
		db.execSQL(sqlOne);
	}
	
	/**
	 * 实现父类的抽象方法
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)//数据库升级---在创建新的实例对象时数据库的版本号与之前的不一致时就会调用此方法进行更新
	{
		// An upgrade throws away all saved thread progress and all download records in these two
		// tables, then rebuilds them empty through onCreate.
		String sql = "drop table if exists SmartMusicDownlog";
		String sqlOne = "drop table if exists MusicDownManager";
		db.execSQL(sql);// 通过sql语句--执行--删除表
		db.execSQL(sqlOne);// 通过sql语句--执行--删除表
		onCreate(db);// 调用其onCreate()方法
	}

}
