/*
 * Handles the search and play-all buttons in a song-list header: search opens the search screen,
 * and play-all queues every song of the given list.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.xm.yueyueplayer.SearchMainActivity;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.svc.PlayerService;
import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;

/**
 * 
 * 新歌（view头文件查找、全部播放）
 *
 */
public class OnClickListener_headerNewSong implements View.OnClickListener{

	private Context mContext;
	private ArrayList<Song> mArrayList;
	
	public OnClickListener_headerNewSong(Context context,ArrayList<Song> arrayList) {
		mContext = context;
		mArrayList = arrayList;
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_common_top_search:
			Intent intent = new Intent(mContext,SearchMainActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.iv_common_top_playAll:
			playAll();
			break;
		default:
			break;
		}
	}
	/**
	 * 全部播放
	 */
	private void playAll(){
		
		// A null list adds nothing and shows no toast, while an empty list shows a count of 0.
		// With five songs, each is passed to PlayerService.addSong in order and the toast reports
		// 5.
		if(mArrayList!=null){
			int j=0;
			for(Song song:mArrayList){
				PlayerService.addSong(song);
				j++;
			}
			Toast.makeText(mContext, "成功添加"+j+"首", Toast.LENGTH_SHORT).show();
		}
		
	}

}
