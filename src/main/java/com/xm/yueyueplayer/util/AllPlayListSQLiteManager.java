/*
 * Keeps playlist names and playlist songs in the database opened through AllPlayListSQLiteHelper.
 * It is reached through the getInstance singleton. Building the instance re-imports the device's
 * music from MediaStore into the "本地歌曲" list. Most methods fetch a writable database into the
 * shared mSqldb field before using it. The seven-string putMusicToPlayList uses mSqldb as it
 * stands, so it relies on an earlier call having opened it. Lists and songs are matched only by
 * list name.
 */
package com.xm.yueyueplayer.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.Special;

import java.util.ArrayList;
import java.util.List;

public class AllPlayListSQLiteManager
{		
	/**
	 * Set only by open(); the query and insert methods use mSqldb instead.
	 */
	private SQLiteDatabase db;
	private String name;
	private Special special;
	private Singer singer;
	private SQLiteDatabase mSqldb;
	private AllPlayListSQLiteHelper allPlayListSQLiteHelper;
	private Cursor cursorAllPlayListName;
	private ArrayList<Song> songs;
	/**
	 * Replaced with a new list on each name or icon query, so a returned list does not change on
	 * later calls.
	 */
	private ArrayList<String> listNames;
	private String newPlayListName;
	
	
	private static AllPlayListSQLiteManager instance = null;
	private Context context = null;
	
	public static synchronized AllPlayListSQLiteManager getInstance(Context context)
	{
		// The context from the first call is kept for the life of the process; contexts passed
		// later are ignored.
		if(instance == null)
		{
			instance = new AllPlayListSQLiteManager(context);
		}
		return instance;
	}
	/**
	 * Leaves the helper and context null, so no database method can run on an instance built this
	 * way.
	 */
	public AllPlayListSQLiteManager(){}
	
	private AllPlayListSQLiteManager(Context context)
	{
		this.context = context;
		allPlayListSQLiteHelper = new AllPlayListSQLiteHelper(context);
		// The local-music import runs once, during the first getInstance call.
		putLocalMusicToDB();
		
	}
	

	public Cursor getCursor(){
		mSqldb = allPlayListSQLiteHelper.getWritableDatabase();
		// Returned positioned on the first row; the caller must close it.
		cursorAllPlayListName = mSqldb.query("AllPlayListName", null, null, null, null, null, "_id ASC");
		cursorAllPlayListName.moveToFirst();
		return cursorAllPlayListName;
	}

	// 打开数据库的方法
	public AllPlayListSQLiteManager open() {
		db = allPlayListSQLiteHelper.getWritableDatabase();
		return this;
	}

	// 关闭数据库的方法
	public void close() {
		allPlayListSQLiteHelper.close();
	}
	
	//删除列表
	public void deleteList(String listName){
		mSqldb = allPlayListSQLiteHelper.getWritableDatabase();
		// Removes only the name row; that list's songs in AllPlayListSong stay until
		// deleteSongsOfSpecificList is called.
		mSqldb.delete("AllPlayListName", "PlayListName=?", new String[]{listName});
	}
	
	//插入列表名字NULL
	public void insertNewList(String names){
		mSqldb = allPlayListSQLiteHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		// Two rows are inserted: the new list, then a "创建播放列表" row built from the same values. By
		// _id the entry row therefore always follows the newest list. IconPath is stored as
		// literal text, not as a resource id.
		newPlayListName=setListName(names);
		values.put("PlayListName",newPlayListName);
		values.put("IconPath", "R.drawable.yueku_newlist");
		mSqldb.insert("AllPlayListName", null, values);
		values.put("PlayListName","创建播放列表");
		values.put("IconPath","R.drawable.yueku_newlist");
		mSqldb.insert("AllPlayListName", null, values);
	}
	private String setListName(String names){
		ArrayList<String> lsN=this.getAllListName();
		int max=0,tmp=0;
		for(int i=0;i<lsN.size();i++){
			String str=lsN.get(i);
			if(str.length()>4 && str.contains("新建列表")){
				// Reads only the single character after "新建列表" as the number. "新建列表1" and "新建列表3"
				// give 4 as the next number, while "新建列表12" counts as 1. A non-digit there throws
				// NumberFormatException.
				tmp=Integer.parseInt(str.charAt(4)+"");
				if(max<tmp){
					max=tmp;
				}
			}
		}
		max++;
		// A null name still reaches the second test, because "".equals(null) is false. A non-empty
		// name is returned unchanged, even if that name already exists.
		if(("").equals(names) || names==null){
			names="新建列表"+max;
		}
		return names;
	}
	//查询所有列表名列表
	public  ArrayList<String> getAllListName(){
			listNames=new ArrayList<String>();
			String namePlayList;
			// Replaces the shared helper with a new one on every call.
			allPlayListSQLiteHelper = new AllPlayListSQLiteHelper(context);
			mSqldb = allPlayListSQLiteHelper.getWritableDatabase();
			Cursor cursor = mSqldb.query("AllPlayListName", new String[]{"PlayListName"}, null, null, null, null, "_id ASC");
			cursor.moveToFirst();
			for(int i=0;i<cursor.getCount();i++){
				namePlayList=cursor.getString(cursor.getColumnIndex("PlayListName"));
				name=namePlayList;
				listNames.add(name);
				cursor.moveToNext();
			}
			Log.d("aaa", listNames.toString());
			cursor.close();
		return listNames;
	}
	//查询所有列表的图标路径
		public  List<String> getListIconPath(){
				listNames=new ArrayList<String>();
				String namePlayList;
				allPlayListSQLiteHelper = new AllPlayListSQLiteHelper(context);
				mSqldb = allPlayListSQLiteHelper.getWritableDatabase();
				Cursor cursor = mSqldb.query("AllPlayListName", new String[]{"IconPath"}, null, null, null, null, "_id ASC");
				cursor.moveToFirst();
				for(int i=0;i<cursor.getCount();i++){
					namePlayList=cursor.getString(cursor.getColumnIndex("IconPath"));
					name=namePlayList;
					listNames.add(name);
					cursor.moveToNext();

				}
				Log.d("aaa", listNames.toString());
				cursor.close();
		name=null;
		return listNames;
	}
	
	 /**
		 * 把本地歌曲存入数据库 PlayListName=本地歌曲
		 */
		public int putLocalMusicToDB()
		{
			// Clears the list and then reimports it. deleteSongsOfSpecificList also sets the
			// mSqldb used by the inserts below. Only music longer than 60000 ms is queried.
			String playListAll="本地歌曲";
			deleteSongsOfSpecificList(playListAll);
			ContentValues values;
			Cursor mCusor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.DURATION,
						MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.DISPLAY_NAME,
						MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.ALBUM_ID,
						MediaStore.Audio.Media.ALBUM,
						MediaStore.Audio.Media.SIZE,
						MediaStore.Audio.AudioColumns.IS_MUSIC
					 }, "is_music != 0 and duration>60000",
						null, null);
		 
			/*
			 * 在这里论及一下 在是音乐和1分钟 条件满足时 才需要 判断具体的音频格式。
			 */
			// query gives null when no media provider answers: then there are no local songs.
			if (mCusor == null) {
				return 0;
			}
		 
			mCusor.moveToFirst();
			int count = 0;
			while (!mCusor.isAfterLast())
			{
				// 歌名
				String name = mCusor.getString(0);
		 
				// 时长
				int dur = Integer.parseInt(mCusor.getString(1));
				// Example: 245000 ms gives "04:05".
				String duration = getStringMusicLength(dur);
		 
				// 歌手
				String singer = mCusor.getString(2);
				
				// 路径
				String path = mCusor.getString(5);
				
				// Paths containing "mp4" are skipped. SongID is a counter from 0 over the inserted
				// rows only, while the return value counts every queried row.
				if(!path.contains("mp4")){
					// 专辑
					String type = mCusor.getString(7);
					
					//送入数据库
					values=new ContentValues();
					values.put("PlayListName",playListAll);
					values.put("Album",type);
					values.put("SongID",(count++)+"");
					values.put("SongName",name);
					values.put("SingerName",singer);
					values.put("SongDuration",duration);
					values.put("SongPath",path);
					mSqldb.insert("AllPlayListSong", null, values);
				}

				 mCusor.moveToNext();
			}
			
			// The cursor is closed only when the SDK level is below 14.
			if (Integer.parseInt(Build.VERSION.SDK) < 14)
			{
				mCusor.close();
			}
			// Closes the shared database; later methods must fetch it again.
			mSqldb.close();
			return mCusor.getCount();
		}
		
		/**
		 * 获取歌曲时长
		 * @param len
		 * @return
		 */
		private static String getStringMusicLength(int len)
		{
			// Minutes are not capped at two digits: 3723000 ms gives 3723 s, which is 62 minutes
			// and 3 seconds, shown as "62:03".
			String strMinute = len / 1000 / 60 + "";
			strMinute = Integer.parseInt(strMinute) + "";
		 
			if (strMinute.length() == 1)
			{
				strMinute = "0" + strMinute;
			}
		 
			String strSecond = len / 1000 % 60 + "";
			strSecond = Integer.parseInt(strSecond) + "";
		 
			if (strSecond.length() == 1)
			{
				strSecond = "0" + strSecond;
			}
		 
			return strMinute + ":" + strSecond;
		}

		//删除列表所有音乐
		public void deleteSongsOfSpecificList(String playListName){
			mSqldb = allPlayListSQLiteHelper.getWritableDatabase();
			mSqldb.delete("AllPlayListSong", "PlayListName = ?", new String[]{playListName});
		}
		//查询列表歌曲
		public ArrayList<Song> getSongs(String playListName){
			// Returns the songs field that getSong has just filled.
			getSong(playListName);
			return songs;
		}
		private ArrayList<Song> getSong(String playListName){
			songs=new ArrayList<Song>();
			Song song;
			mSqldb = allPlayListSQLiteHelper.getWritableDatabase();
			// Rows come back in insertion order, by _id.
			Cursor cursor=mSqldb.query("AllPlayListSong", null, "PlayListName=?", new String[]{playListName}, null, null, "_id ASC");
			cursor.moveToFirst();
			String songAlbum,songID,songName,singerName,songTime,songPath;
			while (!cursor.isAfterLast()) {
				songAlbum=cursor.getString(cursor.getColumnIndex("Album"));
				songID=cursor.getString(cursor.getColumnIndex("SongID"));
				songName=cursor.getString(cursor.getColumnIndex("SongName"));
				singerName=cursor.getString(cursor.getColumnIndex("SingerName"));
				songTime=cursor.getString(cursor.getColumnIndex("SongDuration"));
				songPath=cursor.getString(cursor.getColumnIndex("SongPath"));
				song=new Song();
				special = new Special();
				singer = new Singer();
				special.setSpecialName(songAlbum);
				singer.setSingerName(singerName);
				song.setSpecial(special);
				// SongID must be integer text here, or NumberFormatException is thrown.
				song.setSongId(Integer.parseInt(songID));
				song.setSongName(songName);
				song.setSinger(singer);
				song.setSongTime(songTime+"");
				song.setSongPath(songPath);
				songs.add(song);
				singer = null;
				special = null;
				cursor.moveToNext();
			}
			cursor.close();
			return songs;
		}
		public int getListSongsNum(String playListName){
			mSqldb = allPlayListSQLiteHelper.getWritableDatabase();
			Cursor cursor=mSqldb.query("AllPlayListSong", null, "PlayListName=?", new String[]{playListName}, null, null, "_id ASC");
			// Counts the rows by stepping through the cursor; this gives the same number as
			// cursor.getCount.
			cursor.moveToFirst();
			int i=0;
			while (!cursor.isAfterLast()) {
				i++;
				cursor.moveToNext();
			}
			cursor.close();
			return i;
		}
		/**
		 * 向列表中添加歌曲
		 * 
		 */
		public  boolean putMusicToPlayList(String playListName,String songID,String songAlbum,String songName,String singerName,String songTime,String songPath)
		{
		 
			ContentValues values = new ContentValues();
			values.put("PlayListName",playListName);
			values.put("Album",songAlbum);
			values.put("SongID",songID);
			values.put("SongName",songName);
			values.put("SingerName",singerName);
			values.put("SongDuration",songTime);
			values.put("SongPath",songPath);
			
			// Writes through whatever database an earlier call left in mSqldb.
			mSqldb.insert("AllPlayListSong", null, values);
		return true;
		}
		
		/**
		 * 向列表中添加歌曲
		 * 
		 */
		public  boolean putMusicToPlayList(String playListName,Song song){ 
			ContentValues values = new ContentValues();
			values.put("PlayListName",playListName);
			values.put("Album",song.getSpecial()!=null?song.getSpecial().getSpecialName():"<unkown>");
			values.put("SongID",song.getSongId());
			values.put("SongName",song.getSongName());
			// The song's singer object must be non-null; only a null name is replaced by
			// "<unkown>".
			values.put("SingerName",song.getSinger().getSingerName()!=null?song.getSinger().getSingerName():"<unkown>");
			values.put("SongDuration",song.getSongTime());
			values.put("SongPath",song.getSongPath());
			mSqldb = allPlayListSQLiteHelper.getWritableDatabase();
			mSqldb.insert("AllPlayListSong", null, values);
			return true;
			}
		
}
