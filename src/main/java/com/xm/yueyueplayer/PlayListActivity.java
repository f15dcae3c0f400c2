/*
 * Shows the list of songs passed in through the launching Intent's "songs" extra, under a title
 * taken from its "title" extra. onCreate registers the activity with AppManager's activity list
 * and reads both extras. It then calls initUI to build the title bar and find the views, and after
 * that initListView to fill the list and the song count. When the title is the download title, the
 * title bar gets an icon whose click opens DownManagerActivity. setListViewGesture is a separate
 * public step that adds swipe handling to the list.
 */
package com.xm.yueyueplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xm.yueyueplayer.adpater.SongPlayListAdapter;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.util.MyLeftRightGesture;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.util.ArrayList;

public class PlayListActivity extends Activity {
	private View parent;
	private TextView tv_musicNum;
	private ListView lv;
	/**
	 * Compared with titleTag[0] to pick the title-bar setup; if the Intent has no "title" extra it
	 * is null, and titleTag[0].equals(null) simply returns false.
	 */
	private String title = "";// 下载歌曲、本地歌曲、默认歌曲

	/**
	 * Only index 0 is checked anywhere in this class.
	 */
	private static final String[] titleTag = { "下载歌曲", "本地歌曲", "默认歌曲" };
	private ArrayList<Song> mSongs;

	private MyLeftRightGesture mg1;

	private GestureDetector gd1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater()
				.inflate(R.layout.activity_play_list, null);
		setContentView(parent);
		AppManager.appManager.getActivities().add(this);
		// The cast is unchecked, and initListView calls size() on this list, so the caller must
		// supply a "songs" extra.
		mSongs = (ArrayList<Song>) getIntent().getSerializableExtra("songs");
		title = getIntent().getStringExtra("title");
		// initUI must come first because it assigns lv and tv_musicNum, which initListView uses.
		initUI();
		initListView();
	}

	private void initListView() {
		lv.setAdapter(new SongPlayListAdapter(this, mSongs));
		// For example, a list of 12 songs shows "共12首".
		tv_musicNum.setText("共" + mSongs.size() + "首");
	}

	/**
	 * 滑动手势
	 */
	public void setListViewGesture() {
		mg1 = new MyLeftRightGesture(this);
		gd1 = new GestureDetector(this, mg1);
		// Every touch on the list goes to the GestureDetector, whose callbacks are in
		// MyLeftRightGesture. When onTouchEvent returns true, the event is consumed and the
		// ListView's own touch handling does not receive it.
		lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gd1.onTouchEvent(event);
			}
		});
	}

	private void initUI() {
		// Only the download title gets the R.drawable.common_download icon and a click listener;
		// other titles pass 0 and null.
		if (titleTag[0].equals(title)) {
			Draw2roundUtils.iniTitle(this, parent, title,
					R.drawable.common_download, onClickListener);
		} else {
			Draw2roundUtils.iniTitle(this, parent, title, 0, null);
		}
		tv_musicNum = (TextView) findViewById(R.id.tv_playlist_music_num);
		lv = (ListView) findViewById(R.id.common_listview_lv);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The click is acted on only for the iv_common_top_search id, and only while the title
			// is still the download title; other ids fall through to the empty default.
			switch (v.getId()) {
			case R.id.iv_common_top_search:
				if (titleTag[0].equals(title)) {
					startDownLoadActivity();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 进入下载列表界面
	 */
	private void startDownLoadActivity() {
		Intent intent = new Intent();
		intent.setClass(this, DownManagerActivity.class);
		startActivity(intent);
	}

}
