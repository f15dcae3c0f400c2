/*
 * Fills the song menu dialog with one text row per menu item and turns a tap into an action chosen
 * by the item's name. getView builds or reuses a TextView and sets the name and a left icon from
 * the item's drawable id. On a click it runs onMenuClick and then dismisses the dialog.
 * onMenuClick sends ringtone, delete and remove-from-list to local handlers that act on MediaStore
 * and the AllPlayListSong table; every other name goes to ClickHideItem. The song, its names, the
 * onLine string and the dialog are all fixed at construction.
 */
package com.xm.yueyueplayer.adpater;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.ui.ClickHideItem;
import com.xm.yueyueplayer.util.AllPlayListSQLiteHelper;

import java.io.File;
import java.util.List;

/**
 * 歌曲菜单（FeatureDialog）的列表：每行一个图标和名称，点击按名称执行操作后关闭菜单
 * 
 * @ClassName: FeatureDialogListAdapter
 */
public class FeatureDialogListAdapter extends BaseAdapter {

	private Context context;
	private List<FeatureDialogMenu> menus;
	private String singerName;
	private String songName;
	private Song song;
	/**
	 * Read only by the remove-from-list action: the text after its leading "list" is taken as the
	 * playlist name.
	 */
	private String onLine;
	private Dialog dialog;

	/**
	 * type: 打开菜单的界面种类（搜索结果为1），菜单的内容只由 onLine 决定；onLine 以 "list" 开头时后面是歌曲所在列表的名字
	 */
	public FeatureDialogListAdapter(Context context, List<FeatureDialogMenu> menus, int type,
			String singerName, String songName, Song song, String onLine, Dialog dialog) {
		this.context = context;
		this.menus = menus;
		this.singerName = singerName;
		this.songName = songName;
		this.song = song;
		this.onLine = onLine;
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given, so padding and icon gap are set only for new
		// rows. Text, icon and listener are set on every call because the row may have shown
		// another item.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(20, 15, 20, 15);
			textView.setCompoundDrawablePadding(10);
		}
		final FeatureDialogMenu menu = menus.get(position);
		textView.setText(menu.getName());
		// The menu id is a drawable resource placed left of the text; 0 in the other slots means
		// no drawable there.
		textView.setCompoundDrawablesWithIntrinsicBounds(menu.getId(), 0, 0, 0);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMenuClick(menu.getName());
				// Closes the dialog after the action, whichever branch ran.
				dialog.dismiss();
			}
		});
		return textView;
	}

	private void onMenuClick(String name) {
		if ("设为铃声".equals(name)) {
			setRingtone();
		} else if ("删除音乐".equals(name)) {
			deleteMusic();
		} else if ("移出列表".equals(name)) {
			// Strips the "list" prefix; e.g. onLine "listFavourites" gives "Favourites". For this
			// item, onLine must be at least four characters long.
			removeFromList(onLine.substring("list".length()));
		} else {
			// 加至列表、下载歌曲、分享歌曲
			new ClickHideItem(null, song, context).hideItemClick(name);
		}
	}

	/**
	 * 把本地歌曲设为来电铃声
	 */
	private void setRingtone() {
		String path = song.getSongPath();
		ContentResolver resolver = context.getContentResolver();
		// The path decides whether the internal or the external audio table is used.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		Uri ringUri;
		// Looks up a media row for this exact file path. If one exists it is only flagged as a
		// ringtone; otherwise a new row is inserted with path, title, artist and MIME type, so
		// there is a URI to point the ringtone at.
		Cursor cursor = resolver.query(uri, new String[] { MediaStore.Audio.Media._ID },
				MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
		if (cursor != null && cursor.moveToFirst()) {
			ringUri = ContentUris.withAppendedId(uri, cursor.getLong(0));
			resolver.update(ringUri, values, null, null);
		} else {
			values.put(MediaStore.MediaColumns.DATA, path);
			values.put(MediaStore.MediaColumns.TITLE, songName);
			values.put(MediaStore.Audio.Media.ARTIST, singerName);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			ringUri = resolver.insert(uri, values);
		}
		if (cursor != null) {
			cursor.close();
		}
		// ringUri comes from whichever branch ran above, and the toast is shown in both cases.
		RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringUri);
		Toast.makeText(context, songName + " 已设为铃声", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 删除本地歌曲：文件、媒体库里的记录和各播放列表里的这首歌
	 */
	private void deleteMusic() {
		String path = song.getSongPath();
		// The file result only picks the toast text; the media row and playlist entries are
		// deleted even when the file delete fails.
		boolean deleted = new File(path).delete();
		context.getContentResolver().delete(MediaStore.Audio.Media.getContentUriForPath(path),
				MediaStore.MediaColumns.DATA + "=?", new String[] { path });
		AllPlayListSQLiteHelper helper = new AllPlayListSQLiteHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes the song from every playlist, matched by its path rather than its id.
		db.delete("AllPlayListSong", "SongPath=?", new String[] { path });
		helper.close();
		Toast.makeText(context, songName + (deleted ? " 已删除" : " 删除失败"), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 把歌曲移出所在的播放列表
	 */
	private void removeFromList(String listName) {
		AllPlayListSQLiteHelper helper = new AllPlayListSQLiteHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes the song from the named list only, matching its id as text.
		db.delete("AllPlayListSong", "PlayListName=? AND SongID=?",
				new String[] { listName, String.valueOf(song.getSongId()) });
		helper.close();
		Toast.makeText(context, songName + " 已移出列表", Toast.LENGTH_SHORT).show();
	}
}
