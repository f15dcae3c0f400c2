/*
 * Keeps the player's playlist in a local SQLite table of song name, singer and path rows keyed by
 * an autoincrement id. The constructor only creates the helper. open must be called to obtain the
 * writable database before any query method, and close releases it through the helper. Singer
 * names and paths are URL-encoded on the way in and decoded in getAllSong, while song names are
 * stored as given.
 */
package com.xm.yueyueplayer.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PlayerListDBAdapter {
	
	private static final String TAG = "PlayerListDBAdapter";

	private static final String DATABASE_NAME = "PlayerList.db";
	private static final int DATABASE_VERSION = 1;

	// Playlist table
	private static final String TB_PLAYLIST = "playlist";
	
	/**
	 * songName and songPath are declared not null, so an insert without them fails.
	 */
	private static final String CREATE_TB_PLAYLIST =
	"create table " +TB_PLAYLIST+ "("
	+ "sid integer primary key autoincrement,"
	+ "songName text not null,"
	+ "singerName text,"
	+ "songPath text not null);";

	private final Context context;
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	public PlayerListDBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TB_PLAYLIST);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS titles");
			onCreate(db);
		}
	}

	/*--- 打开数据连接 ---*/
	public PlayerListDBAdapter open() throws SQLException {
		// Assigns the field every other method uses; calling them before open leaves db null.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/*--- 关闭数据连接 ---*/
	public void close() {
		DBHelper.close();
	}

	/*------ playList ------*/
	public long addSongToPlayList(String songName, String singerName,
			String SongPath) {
		// Duplicate check by path: the path is encoded the same way it is stored, so a path
		// already in the list matches and the method returns 0 without inserting.
		Cursor cursor = db.rawQuery("select * from " + TB_PLAYLIST +
				" where songPath = '"+URLEncoder.encode(SongPath)+"'", null);
		int count = cursor.getCount();
		cursor.close();
		if(count > 0)
			return 0;
		ContentValues initialValues = new ContentValues();
		initialValues.put("songName", songName);
		initialValues.put("singerName", URLEncoder.encode(singerName));
		initialValues.put("songPath", URLEncoder.encode(SongPath));
		// Otherwise returns the new row id, or -1 if SQLite rejects the insert.
		return db.insert(TB_PLAYLIST, null, initialValues);
	}
	
	public void executeSQL(String sql){
		db.execSQL(sql);
	}

	public boolean delSongFromPlayList(int songId) {
		// True only if a row with that id existed and was removed.
		return db.delete(TB_PLAYLIST, "sid = " + songId, null) > 0;
	}

	/**
	 * A null where-clause deletes every row; the result is false when the table was already empty.
	 */
	public boolean delAllSongFromPlayList() {
		// 删除播放列表中的所有歌曲
		return db.delete(TB_PLAYLIST, null, null) > 0;
	}

	public List<Song> getAllSong() {

		List<Song> songSet = new ArrayList<Song>();
		Cursor c = db.query(TB_PLAYLIST,
				new String[] {"sid", "songName", "singerName", "songPath"}, null,
				null, null, null, null);
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop never
		// runs and an empty list is returned.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Song song = new Song();
			song.setSongId(c.getInt(0));
			song.setSongName(c.getString(1));
			// Column indexes follow the projection order sid, songName, singerName, songPath;
			// singer name and path are decoded back from their stored encoding.
			song.setSinger(new Singer(URLDecoder.decode(c.getString(2)),null,null));
			song.setSongPath(URLDecoder.decode(c.getString(3)));
			songSet.add(song);
			c.moveToNext();
		}
		c.close();

		return songSet;
	}
}
