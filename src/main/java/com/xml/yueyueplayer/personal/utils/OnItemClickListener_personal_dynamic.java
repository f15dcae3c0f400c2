/*
 * Handles taps in a personal activity feed. How the row maps to an entry depends on the host
 * screen. On UserInfoActivity the list has one leading row, so entry position-1 is used;
 * UserStore_subActivity and MainActivity use the position as it is. A playlist entry opens the
 * playlist detail screen, and a song opens the player with a slide-in animation. On any other host
 * no entry is picked and the tap does nothing.
 */
package com.xml.yueyueplayer.personal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.PlayMainActivity;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.personal.UserGeDan_GeDanActivity;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyueplayer.personal.UserStore_subActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;

import java.util.ArrayList;

/**
 * 个人动态列表的item点击事件处理类
 *
 */
public class OnItemClickListener_personal_dynamic implements AdapterView.OnItemClickListener{

	private Context context;
	private ArrayList<PersonalDynamicInfo> arrayList;
	/**
	 * userName and userUrl are filled from the viewed user only when the host is UserInfoActivity;
	 * otherwise they stay null.
	 */
	private String userName;
	private String userUrl;
	
	public OnItemClickListener_personal_dynamic(Context context,
			ArrayList<PersonalDynamicInfo> arrayList) {
		super();
		this.context = context;
		this.arrayList = arrayList;
		if (context instanceof UserInfoActivity){
			userName = ((UserInfoActivity)context).getUserInfo().getUserName();
			userUrl = ((UserInfoActivity)context).getUserInfo().getUserUrl();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		PersonalDynamicInfo mPersonalDynamicInfo=null;
		if (context instanceof UserInfoActivity){
			// For example, position 1 is the first feed entry.
			mPersonalDynamicInfo = arrayList.get(position-1);
		}else if (context instanceof UserStore_subActivity || context instanceof MainActivity) {
			mPersonalDynamicInfo = arrayList.get(position);
		}

		// Entries that are neither a SongList nor a Song, and a null entry, fall through without
		// action.
		if (mPersonalDynamicInfo instanceof SongList) {
			SongList songList = (SongList) mPersonalDynamicInfo;
			
			Intent intent = new Intent(context,UserGeDan_GeDanActivity.class);
			intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO, mPersonalDynamicInfo);
			context.startActivity(intent);
		}else if (mPersonalDynamicInfo instanceof Song) {
			Song mSong = (Song) mPersonalDynamicInfo;
			
			play(mSong);
			
			
		}
	}

	private void play(Song song) {
		try {
				Intent intent = new Intent(context,
						PlayMainActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("Song", song);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				// overridePendingTransition exists only on Activity, so the animation is applied
				// only for Activity hosts.
				if (context instanceof Activity) {
					((Activity) context).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
		} catch (IllegalStateException e) {
			// An IllegalStateException while starting is printed and the tap is dropped.
			e.printStackTrace();
		}
	}

}
