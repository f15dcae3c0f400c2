/*
 * Adds a singer's songs to one of the user's song lists by posting the list id and singer id to
 * the URL given to execute. On "200" it raises the local song count, refreshes the adapter, closes
 * both dialogs and shows a toast. It also writes the flag "EidtUpdata" = 1 to default shared
 * preferences. "500" and every other result, null included, close both dialogs with a different
 * toast. The list id is sent as "songListId" here, not as "id" as in the single-song request.
 */
package com.xml.yueyueplayer.personal.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.dialogs.Dialog_add2MySongList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 收藏歌手的歌曲到我的歌单
 */
public class AsyncTask_add2MySongList50 extends AsyncTask<String, Void, String> {

	private Context context;
	private BaseAdapter baseAdapter;
	private SongList songList;
	private Dialog dialog;
	private Dialog_add2MySongList dialog_add2MySongList;
	private AppManager appManager;
	private Singer singer;
	
	public AsyncTask_add2MySongList50(Context context,BaseAdapter baseAdapter,SongList songList,Singer singer, Dialog dialog,Dialog_add2MySongList dialog_add2MySongList){
		this.context = context;
		this.baseAdapter = baseAdapter;
		this.songList = songList;
		this.singer = singer;
		this.dialog = dialog;
		this.dialog_add2MySongList = dialog_add2MySongList;
		appManager = (AppManager) context.getApplicationContext();
	}
	@Override
	protected String doInBackground(String... arg0) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(Calendar.getInstance().getTimeInMillis()+"")));
		params.add(new BasicNameValuePair("songListId", songList.getSongListId()+""));
		params.add(new BasicNameValuePair("singerId", singer.getSingerId()+""));
		// This needs a logged-in user in AppManager; null login info throws NullPointerException
		// in the background.
		params.add(new BasicNameValuePair("userId", appManager.getLoginUserInfo().getYueyueId()+""));
		
		ActionValue actionValue = DataFetcher.getInstance().invokePost(arg0[0], params);
		if (actionValue == null) {
			return null;
		}
		
		return actionValue.getResultCode()+"";
	}
	@Override
	protected void onPostExecute(String result) {
		
		if ("200".equals(result)) {
			// The count grows by a fixed 50 rather than a number taken from the reply, so 10
			// becomes 60.
			songList.setSongListNumber(songList.getSongListNumber()+50);
			baseAdapter.notifyDataSetChanged();
			dialog.dismiss();
			dialog_add2MySongList.dismiss();
			Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
			// The application context is used so the default preferences file is the same no
			// matter which screen ran the task.
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
			SharedPreferences.Editor mEditor = prefs.edit();
			// Code that reads this flag must use the same key spelling; commit writes
			// synchronously on the UI thread and its boolean result is ignored.
			mEditor.putInt("EidtUpdata", 1);
			mEditor.commit();
		}else if ("500".equals(result)) {
			dialog.dismiss();
			dialog_add2MySongList.dismiss();
			Toast.makeText(context, "该歌已存在", Toast.LENGTH_SHORT).show();
		}else{
			dialog.dismiss();
			dialog_add2MySongList.dismiss();
			Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show();
		}
	}

}
