/*
 * Adds one song to one of the user's song lists by posting to the URL given to execute, then
 * updates the UI on the main thread. On "200" it raises the list's song count by one and refreshes
 * the list adapter. It then closes both dialogs and shows a toast. Last, it inserts the song at
 * the top of the personal-dynamic feed that AppManager holds. "500" and every other result, null
 * included, also close both dialogs and only change the toast text.
 */
package com.xml.yueyueplayer.personal.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.dialogs.Dialog_add2MySongList;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 收藏单曲到我的歌单
 */
public class AsyncTask_add2MySongList extends AsyncTask<String, Void, String> {

	private Context context;
	private BaseAdapter baseAdapter;
	private SongList songList;
	private Dialog dialog;
	private Dialog_add2MySongList dialog_add2MySongList;
	private AppManager appManager;
	private Song song;
	
	public AsyncTask_add2MySongList(Context context,BaseAdapter baseAdapter,SongList songList,Song song, Dialog dialog,Dialog_add2MySongList dialog_add2MySongList){
		this.context = context;
		this.baseAdapter = baseAdapter;
		this.songList = songList;
		this.song = song;
		this.dialog = dialog;
		this.dialog_add2MySongList = dialog_add2MySongList;
		appManager = (AppManager) context.getApplicationContext();
	}
	@Override
	protected String doInBackground(String... arg0) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(Calendar.getInstance().getTimeInMillis()+"")));
		params.add(new BasicNameValuePair("id", songList.getSongListId()+""));
		params.add(new BasicNameValuePair("songid", song.getSongId()+""));
		// The user id comes from the AppManager's login info, which must be set; if it is null
		// this throws NullPointerException in the background.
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
			// The count goes up by exactly one, for example 7 becomes 8, with no recount from the
			// server.
			songList.setSongListNumber(songList.getSongListNumber()+1);
			baseAdapter.notifyDataSetChanged();
			dialog.dismiss();
			dialog_add2MySongList.dismiss();
			Toast.makeText(context, "收藏单曲成功", Toast.LENGTH_SHORT).show();
			// The action label and date are set before the song is added to the feed, so the new
			// row shows them.
			song.setAction("收藏了单曲");
			song.setDate(Draw2roundUtils.getDate());
			
			// These come from AppManager and are null until some screen has registered the feed,
			// in which case the feed update is skipped.
			final BaseAdapter adapter = appManager.getPersonalDynamic_adapter();
			final ArrayList<PersonalDynamicInfo> listPersonalDynamicInfo = appManager.getPersonalDynamic_arrayList();
			if (adapter != null && listPersonalDynamicInfo != null) {
				// Index 0 puts the newest action first.
				listPersonalDynamicInfo.add(0, song);
				adapter.notifyDataSetChanged();
			}
		}else if ("500".equals(result)) {
			dialog.dismiss();
			dialog_add2MySongList.dismiss();
			Toast.makeText(context, "该歌已存在", Toast.LENGTH_SHORT).show();
		}else{
			dialog.dismiss();
			dialog_add2MySongList.dismiss();
			Toast.makeText(context, "添加单曲失败", Toast.LENGTH_SHORT).show();
		}
	}

}
