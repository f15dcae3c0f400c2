/*
 * Handles clicks on the download-all and random-play buttons; a click on either only shows a short
 * toast naming the action, and other view ids are ignored.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.xm.yueyuexmplayer.R;

/**
 * 个人中心 : 歌曲（下载全部、随机播放）
 *
 */
public class OnClickListener_DownLoadAll_randomPlay implements View.OnClickListener {

	private Context context;
	
	public OnClickListener_DownLoadAll_randomPlay(Context context) {
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_all:
			showToast("下载全部音乐");
			break;
		case R.id.random_play:
			showToast("随机播放");
			break;
		default:
			break;
		}
	}

	private void showToast(String string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
		
	}

}
