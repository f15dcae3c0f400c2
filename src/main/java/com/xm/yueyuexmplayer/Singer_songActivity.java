/*
 * Songs tab of the singer page. It resets the shared paging statics and sizes its list, which is
 * nested inside the singer page's scroll view. It then starts GetSongofSinger for page 1 of the
 * passed singer's songs. The list first shows a downloading adapter. The task receives the list
 * view, the empty song list and the song adapter.
 */
package com.xm.yueyuexmplayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.personal.customView.InnerListView_activity;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Adapter_song;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.GetSongofSinger;
import com.xml.yueyueplayer.personal.utils.ListViewConstant;

import java.util.ArrayList;

public class Singer_songActivity extends Activity {
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singer_song);
		
		ini();
		InnerListView_activity mInnerListView = (InnerListView_activity) findViewById(R.id.listView1);
		// Gives the inner list the outer scroll view that SingerActivity stored in Constant before
		// it built the tabs.
		mInnerListView.setParentScrollView(Constant.mScrollView);
		// The limit is the display height minus the status bar minus the title height taken twice,
		// for example 1280 − 50 − 96 − 96 = 1038px.
		mInnerListView.setMaxHeight(Constant.defaultDisplay.getHeight()
				- Constant.statusBarHeight - Constant.height_actionbar-Constant.height_actionbar);
		
		
		ArrayList<Song> arrayList = new ArrayList<Song>();
		
		BaseAdapter mBaseAdapter = new Adapter_song(this, arrayList,"新歌","歌手");
		mInnerListView.setAdapter(new Adapter_dataDownloading(this));
		GetSongofSinger getSongofSinger = new GetSongofSinger((AppManager) getApplicationContext(), mInnerListView,
				arrayList, mBaseAdapter);
		getSongofSinger.setRequestPage(1);
		// The same Singer extra that SingerActivity put on this tab's intent decides whose songs
		// are requested.
		Singer mSinger = (Singer)getIntent().getSerializableExtra(Constant.PERSONAL_DYNAMIC_INFO);
		getSongofSinger.setSinger(mSinger);
		getSongofSinger.execute("http://music.example/MusicDataInt/song!getSingerSong.action?");
	}
	private void ini(){
		// Marks that no page load is running and resets the page counter to 1. These statics are
		// also used by SpecialStyle_jxfenlei_sub.
		ListViewConstant.loadFinish = true;
		ListViewConstant.request_whichPage = 1;
		
	}
}
