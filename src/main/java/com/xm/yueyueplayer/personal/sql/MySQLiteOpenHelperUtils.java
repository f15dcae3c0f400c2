/*
 * Stores playlists in the database "hello" (schema version 2). TABLE_NAME lists the playlists, and
 * each playlist gets its own song table made by createTable, which the table-name overloads of
 * insert, query and query_num then use. User-supplied table names always pass through
 * quoteIdentifier before they reach SQL. The class is a lazy singleton, so only the first context
 * passed to getInstance is used. Most methods open a writable database and close it before they
 * return.
 */
package com.xm.yueyueplayer.personal.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xml.yueyueplayer.personal.info.MusicInfo;
import com.xml.yueyueplayer.personal.info.PlayerListInfo;

import java.util.ArrayList;

/**
 * 数据库的操作工具类
 */
public class MySQLiteOpenHelperUtils {

	private MySQLiteOpenHelper mySQLiteOpenHelper;
	/**
	 * 懒汉式单例模式
	 */
	private static MySQLiteOpenHelperUtils mySQLiteOpenHelperUtils;

	/**
	 * 私有的构造函数
	 * @param context
	 */
	private MySQLiteOpenHelperUtils(Context context) {
		// The "hello" name and version 2 are handed to MySQLiteOpenHelper, which owns the schema
		// for TABLE_NAME.
		mySQLiteOpenHelper = new MySQLiteOpenHelper(context, "hello", null, 2);
	}
	
	/**
	 * 构造一个方法提供外部的调用
	 * @param context
	 * @return
	 */
	public static MySQLiteOpenHelperUtils getInstance(Context context){
		if(mySQLiteOpenHelperUtils==null){
			mySQLiteOpenHelperUtils = new MySQLiteOpenHelperUtils(context);
		}
		
		return mySQLiteOpenHelperUtils;
		
	}
	

	/**
	 * 数据库保存歌单的名字
	 */
	public long insert(ContentValues contentValues) {
		SQLiteDatabase sqLiteDatabase = mySQLiteOpenHelper.getWritableDatabase();
		long num = sqLiteDatabase.insert(MySQLiteOpenHelper.TABLE_NAME, null, contentValues);
		sqLiteDatabase.close();
		System.out.println("插入一条数据:" + num);
		return num;// 插入成功返回一个大于0的数唉，不成功返回为-1

	}
	
	/**
	 * 数据库保存的音乐的名字
	 * @param values
	 * @param tablename
	 * @return 歌名重复时返回-100
	 */
	public long insert(ContentValues values,String tablename){
		//判断音乐重复
		ArrayList<MusicInfo> query = query(tablename);
		// Finds duplicates by reading every row of the table and comparing names exactly. If "A"
		// and "B" are stored, inserting "B" returns -100 without writing, a value kept apart from
		// SQLite's -1 failure.
		String songName = values.getAsString("musicName");
		for (MusicInfo info : query) {
			
			String musicName = info.getMusicName();
			System.out.println("表中的歌名:"+musicName);
			if(musicName.equals(songName)){//当前的歌名的重复的
				return -100;
			}
		}
		
		SQLiteDatabase sqLiteDatabase = mySQLiteOpenHelper.getWritableDatabase();
		// Quoting lets a playlist name containing spaces or double quotes work as a table name.
		long num = sqLiteDatabase.insert(quoteIdentifier(tablename), null, values);
		sqLiteDatabase.close();
		System.out.println("插入一条数据002:" + num);
		return num;// 插入成功返回一个大于0的数唉，不成功返回为-1
	}

	/**
	 * 查询所有的歌单的信息
	 * @return
	 */
	public ArrayList<PlayerListInfo> query() {
		ArrayList<PlayerListInfo> lists = new ArrayList<PlayerListInfo>();
		
		SQLiteDatabase sqLiteDatabase = mySQLiteOpenHelper.getWritableDatabase();
		// 指定返回的查询结果列名(String[] columns)查询出来的所有字段，需要自行指定;
		// 而且列名必须跟创建表的时候指定的列名是一致的;
		String[] columns = { "_id", "name", "num", "image" };
		// Reads every playlist row with no filter or ordering, so rows come back in SQLite's
		// natural order.
		Cursor cursor = sqLiteDatabase.query(MySQLiteOpenHelper.TABLE_NAME, columns, null, null, null, null, null);
		int columnIndex = cursor.getColumnIndex(columns[0]);
		int columnIndex2 = cursor.getColumnIndex(columns[1]);
		int columnIndex3 = cursor.getColumnIndex(columns[2]);
		int columnIndex4 = cursor.getColumnIndex(columns[3]);

		// On an empty table moveToFirst leaves isAfterLast true, so the loop is skipped and an
		// empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int id = cursor.getInt(columnIndex);
			String name = cursor.getString(columnIndex2);
			int num = cursor.getInt(columnIndex3);
			String pic = cursor.getString(columnIndex4);

			// 存储的sql中的数据
			PlayerListInfo mySQLiteOpenHelperDemo2 = new PlayerListInfo(name);

			lists.add(mySQLiteOpenHelperDemo2);

			// 移动到下一个cursor的位置;
			cursor.moveToNext();
		}

		cursor.close();
		sqLiteDatabase.close();
		System.out.println(lists);

		return lists;
	}

	/**
	 * 从表中查询出歌曲
	 * @param songname 表名
	 * @return
	 */
	public ArrayList<MusicInfo> query(String songname) {
		ArrayList<MusicInfo> lists = new ArrayList<MusicInfo>();
		
		SQLiteDatabase sqLiteDatabase = mySQLiteOpenHelper.getWritableDatabase();
		// 指定返回的查询结果列名(String[] columns)查询出来的所有字段，需要自行指定;
		// 而且列名必须跟创建表的时候指定的列名是一致的;
		String[] columns = new String[] { "musicName", "musidSinger", "musicPath", "musicAlbumName", "musicAlbumPath" }; 
		
		// Here the argument is a table name, and these column names must match createTable's
		// spelling, including musidSinger.
		Cursor cursor = sqLiteDatabase.query(quoteIdentifier(songname), columns, null, null, null, null, null);
		int musicNameId = cursor.getColumnIndex(columns[0]);
		int musicSingerId = cursor.getColumnIndex(columns[1]);
		int musicPathId = cursor.getColumnIndex(columns[2]);
		int musicAlbumNameId = cursor.getColumnIndex(columns[3]);
		int musicAlbumPathId =cursor.getColumnIndex(columns[4]);
		
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String musicName = cursor.getString(musicNameId);
			String musidSinger = cursor.getString(musicSingerId);
			String musicPath = cursor.getString(musicPathId);
			String musicAlbumName = cursor.getString(musicAlbumNameId);
			String musicAlbumPath = cursor.getString(musicAlbumPathId);
			
			
			// 存储的sql中的数据封装在对象里面
			MusicInfo mySQLiteOpenHelperDemo2 = new MusicInfo(musidSinger, musicName, musicPath, musicAlbumPath, musicAlbumName);

			lists.add(mySQLiteOpenHelperDemo2);

			// 移动到下一个cursor的位置;
			cursor.moveToNext();
		}

		cursor.close();
		sqLiteDatabase.close();//释放资源
		System.out.println(lists);

		return lists;
	
	}
	
	/**
	 * 删除记录
	 * @param songname 删除条件
	 * @param whereArgs
	 * @return
	 */
	public int delete(String songname,String[] whereArgs){
		SQLiteDatabase sqLiteDatabase = mySQLiteOpenHelper.getWritableDatabase();

		// The songname argument is the WHERE clause run against the playlist table, with whereArgs
		// filling its ? marks. With a null clause SQLite deletes every row, and the call returns
		// the number removed.
		int delete = sqLiteDatabase.delete(MySQLiteOpenHelper.TABLE_NAME, songname, whereArgs);
		System.out.println("删锟斤拷:" + delete);
		sqLiteDatabase.close();// 关闭释放资源
		return delete;
	}

	/**
	 * 更新表中的字段；
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public int update(ContentValues values,String whereClause,String[] whereArgs){
		int update = -1;
		SQLiteDatabase sqLiteDatabase = mySQLiteOpenHelper.getWritableDatabase();
		// The starting -1 is always overwritten by SQLite's count of updated rows in the playlist
		// table.
		update = sqLiteDatabase.update(MySQLiteOpenHelper.TABLE_NAME, values, whereClause, whereArgs);
		sqLiteDatabase.close();
		System.out.println("锟斤拷锟斤拷:"+update);

		return update;//返回受影响的行数
	}
	
	/**
	 * 创建一个数据库的表;
	 * @param tableName
	 */
	public void createTable(String tableName){
		SQLiteDatabase sqLiteDatabase = mySQLiteOpenHelper.getWritableDatabase();
		
		//创建表;
		String sql = "CREATE TABLE IF NOT EXISTS "+quoteIdentifier(tableName)+"" +
				" (_id INTEGER PRIMARY KEY ,musicName TEXT,musidSinger TEXT ," +
				"musicPath TEXT ,musicAlbumName TEXT ,musicAlbumPath TEXT);";
		sqLiteDatabase.execSQL(sql);
		
	}
	
	/**
	 * 查询数据库的记录有多少条
	 * @param tablename
	 * @return
	 */
	public int  query_num(String tablename){
		int count=0;
		SQLiteDatabase sqLiteDatabase = mySQLiteOpenHelper.getWritableDatabase();
		
		// count(*) always yields exactly one row, so moveToFirst succeeds and an empty table gives
		// 0.
		Cursor cursor = sqLiteDatabase.rawQuery("select count(*) from "+quoteIdentifier(tablename),null);
		cursor.moveToFirst();
		count = cursor.getInt(0);
		cursor.close();
		sqLiteDatabase.close();
		return count;
	}

	/**
	 * 将表名作为SQL标识符加上引号
	 * @param name
	 * @return
	 */
	private static String quoteIdentifier(String name) {
		// Doubling inner quotes keeps the name a single identifier, e.g. my"list becomes
		// "my""list".
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
