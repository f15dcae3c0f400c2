/*
 * Lists songs as numbered rows with song, singer and album text plus a bottom bar with a grid of
 * song actions, for several screens chosen by type and category. getView inflates a row once, and
 * iniMusic gathers the top-row views and stores the holder as the tag. On every call iniContent
 * then fills the text, and Draw2roundUtils.iniClick receives the holder, position, song list,
 * category and the shared tops, bottoms and flag objects for click handling. tops, bottoms and
 * flag live as long as the adapter, so whatever iniClick keeps in them spans all rows.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.personal.customView.MyHorizontalScrollView;
import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;

public class Adapter_song extends BaseAdapter {

	private Context mContext;
	private ArrayList<Song> musics;
	/**
	 * Overwritten on every getView; only the row being bound uses it.
	 */
	private MusicViewHolder musicViewHolder;
	/**
	 * Starts empty here; the same list objects are handed to Draw2roundUtils.iniClick on every
	 * bind.
	 */
	private ArrayList<TextView> tops;
	private ArrayList<HorizontalScrollView> bottoms;
	private String type;
	private TextView flag;
	private String category;

	/**
	 * This constructor leaves category null, so the album and singer branch in getView never runs
	 * for it.
	 */
	public Adapter_song(Context mContext, ArrayList<Song> musics, String type) {
		super();
		this.mContext = mContext;
		this.musics = musics;
		this.type = type;
		this.tops = new ArrayList<TextView>();
		this.bottoms = new ArrayList<HorizontalScrollView>();
		// flag is a view made only to carry a Boolean tag, starting at false, and it is passed to
		// iniClick with every row.
		flag =  new TextView(mContext);
		flag.setTag(false);
	}

	public Adapter_song(Context mContext, ArrayList<Song> musics, String type,String category) {
		super();
		this.mContext = mContext;
		this.musics = musics;
		this.type = type;
		this.tops = new ArrayList<TextView>();
		this.bottoms = new ArrayList<HorizontalScrollView>();
		flag =  new TextView(mContext);
		flag.setTag(false);
		this.category = category;
	}

	@Override
	public int getCount() {
		return musics == null ? 0 : musics.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			musicViewHolder = new MusicViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_usermylovemusic_activity, parent, false);

			musicViewHolder.top = (LinearLayout) convertView.findViewById(R.id.top);
			// iniMusic also sets the holder as the row's tag, which the reuse branch below depends
			// on.
			iniMusic(convertView, musicViewHolder.top, musicViewHolder);
			musicViewHolder.frameLayout_showBottom = (FrameLayout) convertView.findViewById(R.id.tv_showBottom);
			musicViewHolder.tv_down = (TextView) convertView.findViewById(R.id.tv_showBottom002);
			musicViewHolder.bottom = (MyHorizontalScrollView) convertView.findViewById(R.id.bottom);
			musicViewHolder.bottom_gridview = (GridView) convertView.findViewById(R.id.gridView1);

			// The category is applied to the scroll view only when a row is first inflated.
			if ("专辑".equals(category)||"歌手".equals(category)){
				musicViewHolder.bottom.setflag(category);
			}
		} else {
			musicViewHolder = (MusicViewHolder) convertView.getTag();
		}
		iniContent(position, musicViewHolder);
		//点击事件处理类
		Draw2roundUtils.iniClick(mContext,musicViewHolder,position,tops,bottoms,flag,musics,category);
		return convertView;
	}

	private void iniMusic(View convertView, LinearLayout mLinearLayout, MusicViewHolder holder) {
		//tv_id
		holder.tv_id = (TextView) mLinearLayout.findViewById(R.id.tv_id);
		//歌名
		holder.tv_song = (TextView) mLinearLayout.findViewById(R.id.tv_song);
		//tv_singer
		holder.tv_singer = (TextView) mLinearLayout.findViewById(R.id.tv_singer);
		//tv_album
		holder.tv_album = (TextView) mLinearLayout.findViewById(R.id.tv_album);
		//tv_like
		holder.tv_like = (TextView) mLinearLayout.findViewById(R.id.tv_like);
		//tv_divider
		holder.tv_divider = (TextView) mLinearLayout.findViewById(R.id.tv_divider);
		convertView.setTag(holder);
	}

	/**
	 * 填充数据
	 * 
	 * @param position
	 * @param holder
	 */
	private void iniContent(int position, MusicViewHolder holder) {
		Song musicInfo = musics.get(position);
		// Rows are numbered from 1 and padded to two digits: position 0 shows "01", position 9
		// shows "10", and position 99 shows "100".
		int id = position + 1;
		if (id < 10) {
			holder.tv_id.setText("0" + id);
		} else {
			holder.tv_id.setText(id + "");
		}
		holder.tv_song.setText(musicInfo.getSongName());
		// Requires each Song to have a non-null singer.
		holder.tv_singer.setText(musicInfo.getSinger().getSingerName());
		// For the type 新歌 the like view is shrunk to zero size, the divider becomes "." and the
		// album slot shows the song name; other types leave these views as the layout defines
		// them.
		if ("新歌".equals(type)) {
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(0, 0);
			holder.tv_like.setLayoutParams(mLayoutParams);
			holder.tv_divider.setText(".");
			holder.tv_album.setText(musicInfo.getSongName());
		}
	}

	class MusicViewHolder {
		/** tv_id */
		public TextView tv_id;
		/** 歌曲 */
		public TextView tv_song;
		/** 歌手 */
		public TextView tv_singer;
		/** 已管理 */
		public CheckBox chk_MangerSong;
		/** top */
		public LinearLayout top;
		/** 专辑 */
		public TextView tv_album;
		/** 分隔符 */
		public TextView tv_divider;
		/** tv_like */
		public TextView tv_like;
		/** frameLayout_showBottom */
		public FrameLayout frameLayout_showBottom;
		/** tv_down */
		public TextView tv_down;
		/** bottom */
		public MyHorizontalScrollView bottom;
		/** 歌曲操作 */
		public GridView bottom_gridview;
	}

}
