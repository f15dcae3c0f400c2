/*
 * Song-actions popup that picks its menu from a marker string and hands the rows, the song and the
 * dialog itself to FeatureDialogListAdapter. A marker starting with "http" yields add to list,
 * download and share. One starting with "list" yields only remove from list. Any other value
 * yields add to list, set as ringtone and delete music.
 */
package com.xm.yueyueplayer.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.xm.yueyueplayer.adpater.FeatureDialogListAdapter;
import com.xm.yueyueplayer.adpater.FeatureDialogMenu;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;
import java.util.List;

public class FeatureDialog extends Dialog {
	/**
	 * Marker from the OnLine argument; it must be non-null because getData calls startsWith on it.
	 */
	private String isLocal;
	ListView mListView;

	public FeatureDialog(Context context, int theme, String singerName, String songName, Song song, String OnLine) {
		super(context ,theme);
		this.setContentView(R.layout.common_list);
		// Assigned before getData runs on the next lines, since getData reads it.
		isLocal = OnLine;
		mListView = (ListView)this.findViewById(R.id.common_listview_lv);
		mListView.setAdapter(new FeatureDialogListAdapter(context, getData(), 1, singerName, songName, song, OnLine, this));
	}

	/**
	 * Icons reuse the same three drawables across cases; only the labels differ, so a "list..."
	 * marker gives a one-row menu using the remove icon.
	 */
	private List<FeatureDialogMenu> getData() {
		List<FeatureDialogMenu> menus = new ArrayList<FeatureDialogMenu>();
		FeatureDialogMenu firstMenu = new FeatureDialogMenu();
		if(!isLocal.startsWith("http")){
			if(isLocal.startsWith("list")){
				firstMenu.setId(R.drawable.feature_dialog_remove);
				firstMenu.setName("移出列表");
				menus.add(firstMenu);
			}else{
				firstMenu.setId(R.drawable.feature_dialog_add);
				firstMenu.setName("加至列表");
				
				FeatureDialogMenu secondMenu = new FeatureDialogMenu();
				secondMenu.setId(R.drawable.feature_dialog_download);
				secondMenu.setName("设为铃声");
				
				FeatureDialogMenu thirdMenu = new FeatureDialogMenu();
				thirdMenu.setId(R.drawable.feature_dialog_favorite);
				thirdMenu.setName("删除音乐");
				
				menus.add(firstMenu);
				menus.add(secondMenu);
				menus.add(thirdMenu);
			}
		}else{
			firstMenu.setId(R.drawable.feature_dialog_add);
			firstMenu.setName("加至列表");
			
			FeatureDialogMenu secondMenu = new FeatureDialogMenu();
			secondMenu.setId(R.drawable.feature_dialog_download);
			secondMenu.setName("下载歌曲");
			
			FeatureDialogMenu thirdMenu = new FeatureDialogMenu();
			thirdMenu.setId(R.drawable.feature_dialog_favorite);
			thirdMenu.setName("分享歌曲");
			
			
			menus.add(firstMenu);
			menus.add(secondMenu);
			menus.add(thirdMenu);
		}
		
		
		return menus;
	}

}
