/*
 * Reads and writes the two download tables of down.db through a DownLoadSQLiteHelper.
 * SmartMusicDownlog keeps one row per download path and thread id, holding the bytes that thread
 * has fetched. saveInfo inserts those rows, updateInfo rewrites their lengths, getData reads them
 * back as a thread-id map, and deleteInfo removes them. MusicDownManager keeps one record per
 * download path, with song details and a downflag string. The getters filter on that flag, while
 * saveMusic, updateMusic, updateMusicFlag and deleteMusic key on the path. On a normal return each
 * method closes the database it opened, so no connection is kept between calls.
 */
package com.xm.yueyueplayer.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xm.yueyueplayer.entity.DownLoadInfo;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 断点下载相关数据库操作类
 */
public class DownLoadSQLiteManager {
	// 数据表操作工具
	DownLoadSQLiteHelper helper = null;
	// 上下文环境对象
	private Context mContext;

	/**
	 * The helper is created here; getMusicData and getAllMusic also rebuild it if the field has
	 * been set to null.
	 */
	public DownLoadSQLiteManager(Context context) {
		mContext = context;
		helper = new DownLoadSQLiteHelper(context);
	}

	/**
	 * 获取数据库中的每个下载子线程的下载信息如：downpath【下载的路径】 threadid【下载子线程的编号】 downlength【此子线程已经下载的长度】
	 * 
	 * @param :数据的下载路径
	 * @return 子线程编号为key 每个子线程的下载长度为Values
	 */
	public Map<Integer, Integer> getData(String downpath) {
		SQLiteDatabase db = helper.getReadableDatabase();// 事实上使用getWritableDatabase()方法和getReadableDatabase()方法效果是一样的，都是获取可写的数据库。只不过如果磁盘空间满了就会执行抛异常IO。这样就会的getReadableDatabase方法安全一点。
		// Only rows with exactly this path are read; if none exist the returned map is empty,
		// meaning no progress has been recorded for the path.
		Cursor cursor = db.rawQuery("select threadid, downlength from SmartMusicDownlog where downpath=?", new String[] { downpath });
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		while (cursor.moveToNext()) {// 遍历数据记录cursor--指针，转到下一个
			// Column 0 is threadid and column 1 is downlength, following the select order. A
			// repeated thread id keeps the last row read; e.g. rows (1,500) and (2,300) give
			// {1=500, 2=300}.
			data.put(cursor.getInt(0), cursor.getInt(1));
		}
		cursor.close();
		db.close();
		return data;
	}

	/**
	 * 保存多线程的下载信息
	 * 
	 * @param：downpath
	 *            【歌曲的下载路径】
	 * @param：map【map的key是分析线程的编号
	 *            Values表示第key个子线程已经下载的数据长度】
	 */
	public void saveInfo(String downpath, Map<Integer, Integer> map) {
		SQLiteDatabase db = helper.getWritableDatabase();// 因为要往数据库中写入数据，如果数据库操作失败也就是发生异常时会抛异常，放心比较安全和一般的数据表操作是一样的

		// All inserts share one transaction: if any insert throws, setTransactionSuccessful is
		// skipped and endTransaction rolls every row back.
		db.beginTransaction();
		try {
			/*
			 * 每个分支线程的下载信息 downpath【下载的url】、 threadid【此分支线程的id】、
			 * downlength【此下载线程已经下载的长度】
			 */
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {// Map.Entry是一个接口，他的作用是因为Map接口里也定义了一个内置接口(使用接口限制了名称空间)，它也用于描述键值对
				// The insert does not check for existing rows, so calling saveInfo twice for the
				// same path stores a second set of thread rows.
				db.execSQL("INSERT INTO SmartMusicDownlog(downpath, threadid, downlength) values(?,?,?)", new Object[] { downpath, entry.getKey(), entry.getValue() });

			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 实时更新每条线程已经下载的数据长度
	 * 
	 * @param：getData()
	 *            【map的key是分支线程的id Values表示第key个线程下载的数据长度】
	 * @param：downpath
	 *            【此媒体的下载路径】
	 */
	public void updateInfo(String downpath, Map<Integer, Integer> map) {
		SQLiteDatabase db = helper.getWritableDatabase();// 因为要往数据库中写入数据，如果数据库操作失败也就是发生异常时会抛异常，放心比较安全和一般的数据表操作是一样的,底层有一层锁
		db.beginTransaction();
		try {
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				// Only rows matching both thread id and path change; a thread without a saved row
				// gets no new row, so saveInfo must have stored it first.
				db.execSQL("UPDATE SmartMusicDownlog set downlength=? where threadid=? and downpath=?", new Object[] { entry.getValue(), entry.getKey(), downpath });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 当下载完成后，删除对应线程下载记录
	 * 
	 * @param downpath
	 *            【需要下载的媒体路径】
	 */
	public void deleteInfo(String downpath) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes every thread row for the path in one statement; the MusicDownManager record is
		// left alone, see deleteMusic.
		db.execSQL("DELETE FROM SmartMusicDownlog where downpath=?", new String[] { downpath });
		db.close();
	}

	/**
	 * 获取下载状态的数据记录（下载中和下载暂停途中的媒体数据记录）
	 * 
	 * @param downflag
	 *            【下载状态标记】
	 */
	public List<DownLoadInfo> getMusicData(String downflag) {

		if (helper == null) {
			helper = new DownLoadSQLiteHelper(mContext);
		}
		SQLiteDatabase db = helper.getReadableDatabase();

		// downflag is matched by exact string equality; getCurrentNum counts the flag "1".
		Cursor cursor = db.rawQuery("select * from MusicDownManager where downflag=?", new String[] { downflag });
		List<DownLoadInfo> lists = new ArrayList<DownLoadInfo>();
		DownLoadInfo data = null;
		while (cursor.moveToNext()) {
			// Columns are looked up by name, so table column order does not matter; unlike
			// getAllMusic, downflag is not copied into the result.
			data = new DownLoadInfo();

			String downId = cursor.getString(cursor.getColumnIndex("downid"));
			data.setDownId(downId);

			String singerName = cursor.getString(cursor.getColumnIndex("downsingername"));
			data.setSingerName(singerName);

			String songName = cursor.getString(cursor.getColumnIndex("downsongname"));
			data.setSongName(songName);

			String downpath = cursor.getString(cursor.getColumnIndex("downpath"));
			data.setUrl(downpath);

			String savePath = cursor.getString(cursor.getColumnIndex("savepath"));
			data.setSavePath(savePath);

			int threadNum = cursor.getInt(cursor.getColumnIndex("threadnum"));
			data.setThreadNum(threadNum);

			lists.add(data);
		}
		cursor.close();
		db.close();
		return lists;
	}

	/**
	 * 获取下载完成的数据记录
	 * 
	 * @param downflag
	 *            【下载状态标记】
	 */
	public List<Song> getCompeleteMusicData(String downflag) {

		SQLiteDatabase db = helper.getReadableDatabase();

		Cursor cursor = db.rawQuery("select * from MusicDownManager where downflag=?", new String[] { downflag });
		List<Song> lists = new ArrayList<Song>();
		Song data = null;
		while (cursor.moveToNext()) {
			// Each record becomes a Song whose path is the local savepath, not the download URL,
			// with a new Singer carrying only the name.
			data = new Song();
			Singer singer = new Singer();

			String singerName = cursor.getString(cursor.getColumnIndex("downsingername"));
			singer.setSingerName(singerName);

			String songName = cursor.getString(cursor.getColumnIndex("downsongname"));
			data.setSongName(songName);

			String savePath = cursor.getString(cursor.getColumnIndex("savepath"));
			data.setSongPath(savePath);
			data.setSinger(singer);

			lists.add(data);
		}
		cursor.close();
		db.close();
		return lists;
	}

	/**
	 * 获取所有下载状态中的所有媒体数据记录
	 */
	public List<DownLoadInfo> getAllMusic() {

		if (helper == null) {
			helper = new DownLoadSQLiteHelper(mContext);
		}
		SQLiteDatabase db = helper.getReadableDatabase();

		// No filter is applied, so every download record comes back, and downflag is copied too so
		// callers can tell states apart.
		Cursor cursor = db.rawQuery("select * from MusicDownManager", null);
		List<DownLoadInfo> lists = new ArrayList<DownLoadInfo>();
		DownLoadInfo data = null;
		while (cursor.moveToNext()) {
			data = new DownLoadInfo();

			String downId = cursor.getString(cursor.getColumnIndex("downid"));
			data.setDownId(downId);

			String singerName = cursor.getString(cursor.getColumnIndex("downsingername"));
			data.setSingerName(singerName);

			String songName = cursor.getString(cursor.getColumnIndex("downsongname"));
			data.setSongName(songName);

			String downpath = cursor.getString(cursor.getColumnIndex("downpath"));
			data.setUrl(downpath);

			String savePath = cursor.getString(cursor.getColumnIndex("savepath"));
			data.setSavePath(savePath);

			int threadNum = cursor.getInt(cursor.getColumnIndex("threadnum"));
			data.setThreadNum(threadNum);

			String downFlag = cursor.getString(cursor.getColumnIndex("downflag"));
			data.setDownFlag(downFlag);

			lists.add(data);
		}
		cursor.close();
		db.close();
		return lists;
	}

	/**
	 * 获取正在下载的歌曲数
	 */
	public int getCurrentNum() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Counts records whose downflag is the string "1", using the size of the query result.
		Cursor cursor = db.rawQuery("select * from MusicDownManager where downflag=?", new String[] { "1" });
		int currentStartCount = cursor.getCount();

		cursor.close();
		db.close();
		return currentStartCount;
	}

	public boolean isExistDownload(String downloadPath) {
		boolean isExit = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// Returns true only when at least one MusicDownManager record has exactly this
			// download path.
			cursor = db.rawQuery("select * from MusicDownManager where downpath=?", new String[] { downloadPath });
			if (cursor.getCount() > 0)
				isExit = true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return isExit;
	}

	public void saveMusic(DownLoadInfo data) {
		SQLiteDatabase db = helper.getWritableDatabase();// 因为要往数据库中写入数据，如果数据库操作失败也就是发生异常时会抛异常，放心比较安全和一般的数据表操作是一样的

		db.beginTransaction();
		try {
			// 同一下载路径只记录一次
			Cursor cursors = db.rawQuery("select * from MusicDownManager where downpath=?", new String[] { data.getUrl() });
			int total = cursors.getCount();

			if (total <= 0) {
				db.execSQL("INSERT INTO MusicDownManager(downid,downsingername, downsongname, downpath, savepath, threadnum, downflag) values(?,?,?,?,?,?,?)", new Object[] { data.getDownId(), data.getSingerName(), data.getSongName(), data.getUrl(), data.getSavePath(), data.getThreadNum(), data.getDownFlag() });
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public void updateMusic(DownLoadInfo data) {
		SQLiteDatabase db = helper.getWritableDatabase();

		db.beginTransaction();
		try {
			// Matches on downpath (the info's URL) and overwrites every other column; if no record
			// has that path, nothing changes and nothing is inserted.
			db.execSQL("UPDATE MusicDownManager SET downid=?, downsingername=?, downsongname=?, savepath=?, threadnum=?, downflag=? WHERE downpath=?", new Object[] { data.getDownId(), data.getSingerName(), data.getSongName(), data.getSavePath(), data.getThreadNum(), data.getDownFlag(), data.getUrl() });
			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public void updateMusicFlag(String downpath, String flag) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Changes only the state flag for this path; e.g. setting "1" makes the record counted
			// by getCurrentNum.
			db.execSQL("UPDATE MusicDownManager SET downflag=? where downpath=?", new Object[] { flag, downpath });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 当下载完成后，从下载管理数据库里删除该媒体
	 * 
	 * @param downpath
	 *            【需要下载的媒体路径】
	 */
	public void deleteMusic(String downpath) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deletes only the management record; thread progress rows for the path stay until
		// deleteInfo is called.
		db.execSQL("DELETE FROM MusicDownManager where downpath=?", new String[] { downpath });
		db.close();
	}

}
