/*
 * Opens the item behind a tap on the personal dynamic page. A SongList opens the song-list screen
 * with the item as an extra, and a Song opens the player screen with it. Any other item type
 * ignores the tap.
 */
package com.xml.yueyueplayer.personal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xm.yueyueplayer.PlayMainActivity;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.personal.UserGeDan_GeDanActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;

/**
 * 个人动态页上的条目点击：（歌单、播放）
 *
 */
public class OnClickListener_personal_dynamic implements View.OnClickListener {

	private Context context;
	private PersonalDynamicInfo mPersonalDynamicInfo;
	
	public OnClickListener_personal_dynamic(Context context,PersonalDynamicInfo mPersonalDynamicInfo) {
		this.context = context;
		this.mPersonalDynamicInfo = mPersonalDynamicInfo;
	}

	private void play(Song song) {
		System.out.println("play:::"+song);
		try {
			Intent intent = new Intent(context, PlayMainActivity.class);
			intent.putExtra("Song", song);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// overridePendingTransition exists only on Activity, so the slide animation is applied
			// only when the context is one; the new-task flag lets other contexts start the
			// player.
			if (context instanceof Activity) {
				((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		
		if(mPersonalDynamicInfo instanceof SongList){
				SongList mSongList = (SongList)mPersonalDynamicInfo;
				System.out.println("歌单id///"+mSongList.getSongListId());
				Intent intent = new Intent(context,UserGeDan_GeDanActivity.class);
				intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO, mPersonalDynamicInfo);
				context.startActivity(intent);
		}else if(mPersonalDynamicInfo instanceof Song){
				Song mSong = (Song)mPersonalDynamicInfo;
				play(mSong);
		}
	}

}
