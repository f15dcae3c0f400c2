/*
 * Opens the mymusic.db database at version 1. On creation it builds the AllPlayListName table and
 * seeds it with three built-in lists, then builds two song tables that share one column layout.
 * Songs point to a list by the text in PlayListName, with no key between the tables. An upgrade
 * drops MusicDownManager and reruns onCreate; the tables survive because of IF NOT EXISTS, but the
 * three seed inserts run again.
 */
package com.xm.yueyueplayer.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AllPlayListSQLiteHelper extends SQLiteOpenHelper
{
	private static String DATABASE_NAME = "mymusic.db"; //static 数据文件名
	/**
	 * Raising this value makes the next open call onUpgrade.
	 */
	private static int version = 1; //数据库版本
	
	public AllPlayListSQLiteHelper(Context c)
	{
		super(c,DATABASE_NAME,null,version);
	}
	

	@Override
	public void onCreate(SQLiteDatabase db)
	{	
		
		String sqlCreateTableAllPlayListName = "CREATE TABLE IF NOT EXISTS  AllPlayListName (_id INTEGER PRIMARY KEY AUTOINCREMENT, PlayListName VARCHAR(30) NOT NULL,IconPath VARCHAR(100))";
		// On a new database the seed rows get _id 1, 2 and 3, so queries ordered by _id return
		// them first.
		String sqlInitTableAllPlayListName1=   "INSERT INTO AllPlayListName (PlayListName,IconPath) VALUES ('本地歌曲','')";
		String sqlInitTableAllPlayListName2=   "INSERT INTO AllPlayListName (PlayListName,IconPath) VALUES ('我的下载','')";
		String sqlInitTableAllPlayListName3=   "INSERT INTO AllPlayListName (PlayListName,IconPath) VALUES ('默认列表','')";
		String sqlCreateTableAllPlayListSong=  "CREATE TABLE IF NOT EXISTS AllPlayListSong (_id INTEGER PRIMARY KEY AUTOINCREMENT, PlayListName VARCHAR(30) NOT NULL,Album VARCHAR(20),SongID VARCHAR(20),SongName VARCHAR(50),SingerName VARCHAR(20),SongDuration VARCHAR(50),SongPath VARCHAR(30))";
		String sqlCreateMyBroadcastingStationSong=  "CREATE TABLE IF NOT EXISTS MyBroadcastingStationSong (_id INTEGER PRIMARY KEY AUTOINCREMENT, PlayListName VARCHAR(30) NOT NULL,Album VARCHAR(20),SongID VARCHAR(20),SongName VARCHAR(50),SingerName VARCHAR(20),SongDuration VARCHAR(50),SongPath VARCHAR(30))";
		
		db.execSQL(sqlCreateTableAllPlayListName);
		db.execSQL(sqlInitTableAllPlayListName1);
		db.execSQL(sqlInitTableAllPlayListName2);
		db.execSQL(sqlInitTableAllPlayListName3);
		db.execSQL(sqlCreateTableAllPlayListSong);
		db.execSQL(sqlCreateMyBroadcastingStationSong);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		String sql3 = "drop table if exists MusicDownManager";
		db.execSQL(sql3);
		onCreate(db);
	}


}
