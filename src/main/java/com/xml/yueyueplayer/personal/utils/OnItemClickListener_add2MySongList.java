/*
 * Handles a tap in the playlist-picker list by sending the held item to the chosen playlist on the
 * server. Row 0 is not a playlist, so row n maps to arrayList entry n-1. A progress dialog is
 * shown first and passed, with the adapter and the picker dialog, to an async task that makes the
 * request. A Song goes to the add-song endpoint and a Singer goes to the favour-singer endpoint,
 * each through its own task class.
 */
package com.xml.yueyueplayer.personal.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xml.yueyueplayer.personal.dialogs.Dialog_add2MySongList;
import com.xml.yueyueplayer.personal.dialogs.Dialog_downling;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;

import java.util.ArrayList;

public class OnItemClickListener_add2MySongList implements
		AdapterView.OnItemClickListener {

	private Context context;
	private BaseAdapter adapter;
	private ArrayList<SongList> arrayList;
	private PersonalDynamicInfo mPersonalDynamicInfo;
	/**
	 * Picker dialog that hosts this list; it is handed on to the async task.
	 */
	private Dialog_add2MySongList dialog_add2MySongList;

	public OnItemClickListener_add2MySongList(Context context,
			BaseAdapter adapter, ArrayList<SongList> arrayList,
			PersonalDynamicInfo mPersonalDynamicInfo,
			Dialog_add2MySongList dialog_add2MySongList) {
		super();
		this.context = context;
		this.adapter = adapter;
		this.arrayList = arrayList;
		this.mPersonalDynamicInfo = mPersonalDynamicInfo;
		this.dialog_add2MySongList = dialog_add2MySongList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position 0 is skipped; for example, position 3 selects arrayList.get(2).
		if (position != 0) {
			SongList songList = arrayList.get(position - 1);

			// Shown before the request starts and given to the task along with the other state.
			Dialog dialog = new Dialog_downling(context, 0);
			dialog.show();

			// The item type picks both the endpoint and the task class that builds the request.
			if (mPersonalDynamicInfo instanceof Song) {
				Song song=(Song) mPersonalDynamicInfo;
				String mUrl="http://www.music-server.example/MusicDataInt/songlist/addsong.action?";
				new AsyncTask_add2MySongList(context, adapter, songList, song,
						dialog, dialog_add2MySongList).execute(mUrl);
			}else if (mPersonalDynamicInfo instanceof Singer) {
				
				Singer singer=(Singer) mPersonalDynamicInfo;
				String mUrl="http://www.music-server.example/MusicDataInt/social/favorSingerSong.action?";
				new AsyncTask_add2MySongList50(context, adapter, songList, singer,
						dialog, dialog_add2MySongList).execute(mUrl);
			}
		}

	}

}
