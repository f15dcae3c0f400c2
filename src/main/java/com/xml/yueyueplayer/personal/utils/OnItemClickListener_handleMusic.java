/*
 * Dispatches the actions of a song's popup menu. The constructor stores the song and reads the
 * logged-in user once from the application object, so this instance does not see later login
 * changes. onItemClick turns the tapped title into an action index and switches on it. Favouriting
 * and sharing need a logged-in user and otherwise switch the main screen to the login content.
 * Download, singer and album act directly.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.personal.UserGeDan_GeDanActivity;
import com.xm.yueyueplayer.slidingmenu.AboveViewFragment;
import com.xm.yueyueplayer.svc.DownService;
import com.xm.yueyuexmplayer.SingerActivity;
import com.xml.yueyueplayer.personal.dialogs.Dialog_add2MySongList;
import com.xml.yueyueplayer.personal.dialogs.Dialog_share;
import com.xml.yueyueplayer.personal.info.UserInfo;

public class OnItemClickListener_handleMusic implements AdapterView.OnItemClickListener{

	private Context mContext;
	private UserInfo loginUserInfo;
	private Song musicInfo;
	private AppManager appManager;
	
	public OnItemClickListener_handleMusic(Context context,Song musicInfo){
		this.mContext = context;
		this.musicInfo = musicInfo;
		// The application context must be an AppManager, or this cast throws.
		appManager = (AppManager) context.getApplicationContext();
		loginUserInfo = appManager.getLoginUserInfo();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adapter items are title strings. A recognised title replaces the raw position, so a menu
		// that leaves out or reorders entries still reaches the right action. An unrecognised
		// title keeps the tapped position; for example, an unknown title at row 2 would still
		// share.
		String title = (String) parent.getItemAtPosition(position);
		if ("收藏".equals(title)) {
			position = 0;
		}else if ("下载".equals(title)) {
			position = 1;
		}else if ("分享".equals(title)) {
			position = 2;
		}else if ("歌手".equals(title)) {
			position = 3;	
		}else if ("专辑".equals(title)) {
			position = 4;
		}
		
		switch (position) {
		case 0:
			store();
			break;
		case 1:
			DownService.download(mContext, musicInfo);
			break;
		case 2:
			share();
			break;
		case 3:
			singer();
			break;
		case 4:
			album();
			break;
		default:
			break;
		}

	}
	
	/**
	 *查看专辑 
	 */
	private void album() {
		// The song's Special is opened in the same detail activity that is used for playlists.
		Special special = musicInfo.getSpecial();
		Intent intent = new Intent(mContext,UserGeDan_GeDanActivity.class);
		intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO, special);
		mContext.startActivity(intent);
	}
	
	/**
	 * 歌手详情
	 */
	private void singer() {
		Intent intent = new Intent(mContext,SingerActivity.class);
		Singer singer = musicInfo.getSinger();
		intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO, singer);
		mContext.startActivity(intent);
	}

	/**
	 * 分享单曲
	 */
	private void share() {
		System.out.println("分享前的用户信息:::/"+loginUserInfo);
		// A null user or a yueyueId of 0 counts as not logged in.
		if (loginUserInfo == null || loginUserInfo.getYueyueId() == 0) {
			Toast.makeText(mContext, "请先登录!!!", Toast.LENGTH_LONG).show();
			login();
		}else {
			Dialog_share dialog = new Dialog_share(mContext, 0, musicInfo);
			dialog.show();
		}
	}
	
	/**
	 * 登录
	 */
	private void login() {
		// Gets the content fragment for index 11 from AboveViewFragment and shows it only when the
		// host is MainActivity; from any other context only the toast appears.
		Fragment newContent = new AboveViewFragment(11)
		.switchContent();
		if (newContent != null && mContext instanceof MainActivity){
			((MainActivity)mContext).switchContent(newContent);
		}
	}
	
	/**
	 * 收藏单曲
	 */
	private void store() {
		if (loginUserInfo == null || loginUserInfo.getYueyueId() == 0) {
			Toast.makeText(mContext, "请先登录!!!", Toast.LENGTH_LONG).show();
			login();
		}else {
			// Opens the picker through which the song is added to one of the user's playlists.
			Dialog_add2MySongList dialog = new Dialog_add2MySongList(mContext,0,musicInfo);
			dialog.show();
		}
	}

}
