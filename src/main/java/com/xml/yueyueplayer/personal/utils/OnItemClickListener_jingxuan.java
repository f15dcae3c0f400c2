/*
 * Opens the detail screen for a tapped row of a featured list. The listener is built with either a
 * playlist list or an album list, and rows are offset by one, so row n maps to entry n-1. A
 * playlist that is a SpecialStyleInfo opens the category sub-screen. Any other playlist or album
 * opens the playlist detail screen. Each entry is passed under PERSONAL_DYNAMIC_INFO.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.personal.UserGeDan_GeDanActivity;
import com.xm.yueyuexmplayer.SpecialStyle_jxfenlei_sub;
import com.xml.yueyueplayer.personal.info.SpecialStyleInfo;

import java.util.ArrayList;

public class OnItemClickListener_jingxuan implements AdapterView.OnItemClickListener{

	private Context context;
	private ArrayList<SongList> list;
	private ArrayList<Special> list002;
	public OnItemClickListener_jingxuan(Context context,
			ArrayList<SongList> list){
		this.context=context;
		this.list=list;
	}
	
	/**
	 * Overload for album lists: it leaves list null, so the album branch is taken on click.
	 */
	public OnItemClickListener_jingxuan(FragmentActivity context,
			ArrayList<Special> list002) {
		this.context=context;
		this.list002=list002;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int position002=position-1;
		// When the playlist list is set, the row just past its last entry is ignored. For example,
		// with 5 entries, position 6 gives position002 = 5 and nothing happens.
		if (list==null || list.size()!=position002) {
			if (list!=null) {
				SongList songList=list.get(position-1);
				if (songList instanceof SpecialStyleInfo) {
					Intent intent=new Intent(context,
							SpecialStyle_jxfenlei_sub.class);
					intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO, 
							songList);
					context.startActivity(intent);
					System.out.println("精选分类id::///"+
							((SpecialStyleInfo)songList).getId());
				}else {
					Intent intent=new Intent(context,
							UserGeDan_GeDanActivity.class);
					intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO, 
							songList);
					context.startActivity(intent);
				}
				
			}else if (list002!=null) {
				Intent intent=new Intent(context,
						UserGeDan_GeDanActivity.class);
				// A Special is used as a SongList here, so the detail screen receives it the same
				// way as a playlist.
				SongList songList=list002.get(position-1);
				intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO, 
						songList);
				context.startActivity(intent);
				System.out.println("精选推荐专辑id::///"+
						songList.getSongListId());
			}
		}

	}

}
