/*
 * Runs one of three actions on a Song, chosen by its label. Adding to a playlist and sharing open
 * a dialog only for a logged-in user, while downloading goes straight to DownService.download. The
 * imgUrl constructor argument is not stored.
 */
package com.xm.yueyueplayer.ui;

import android.content.Context;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.svc.DownService;
import com.xml.yueyueplayer.personal.dialogs.Dialog_add2MySongList;
import com.xml.yueyueplayer.personal.dialogs.Dialog_share;
import com.xml.yueyueplayer.personal.info.UserInfo;

/**
 * 一首在线歌曲的三个操作：加至列表、下载歌曲、分享歌曲（歌曲行里隐藏的按钮和歌曲菜单共用）
 * 
 * @ClassName: ClickHideItem
 */
public class ClickHideItem {

	private Song song;
	private Context context;

	/**
	 * imgUrl: 调用者取到的歌手图片（可为null）；三个操作只用到歌曲本身
	 */
	public ClickHideItem(String imgUrl, Song song, Context context) {
		this.song = song;
		this.context = context;
	}

	/**
	 * action: "加至列表"、"下载歌曲" 或 "分享歌曲"
	 */
	public void hideItemClick(String action) {
		// Labels must match exactly, and any other string does nothing.
		if ("加至列表".equals(action)) {
			if (isLogin()) {
				new Dialog_add2MySongList(context, 0, song).show();
			}
		} else if ("下载歌曲".equals(action)) {
			DownService.download(context, song);
		} else if ("分享歌曲".equals(action)) {
			if (isLogin()) {
				new Dialog_share(context, 0, song).show();
			}
		}
	}

	/**
	 * 收藏和分享要先登录
	 */
	private boolean isLogin() {
		// The application object must be an AppManager; a missing user or a yueyue id of 0 counts
		// as not logged in and shows a toast.
		AppManager appManager = (AppManager) context.getApplicationContext();
		UserInfo loginUserInfo = appManager.getLoginUserInfo();
		if (loginUserInfo == null || loginUserInfo.getYueyueId() == 0) {
			Toast.makeText(context, "请先登录!!!", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
}
