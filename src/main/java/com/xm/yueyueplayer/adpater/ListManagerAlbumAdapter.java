/*
 * Shows a numbered song list in a management mode: each row has a visible checkbox and a hidden
 * bottom panel. Checked state lives in a static map from row position to Boolean, which every
 * instance shares and each new adapter replaces; other code reads it through getIsSelected. Each
 * checkbox writes its row's state into the map and each bind reads it back, so checks survive row
 * recycling. selectAll and dismissCheckBox change the map and then ask the list to redraw.
 */
package com.xm.yueyueplayer.adpater;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.personal.customView.MyHorizontalScrollView;
import com.xm.yueyuexmplayer.R;

import java.util.HashMap;
import java.util.List;

public class ListManagerAlbumAdapter extends BaseAdapter {

	private Context mContext;

	private List<Song> mySongList;
	/**
	 * Static, so the most recently built adapter sets it and every instance sees the same entries.
	 */
	private static HashMap<Integer, Boolean> checkMap;

	/**
	 * Holder of the row being bound. initCheckBox reads this field, so getView must assign it
	 * before that call.
	 */
	private MusicViewHolder musicViewHolder;

	public ListManagerAlbumAdapter(Context context, List<Song> songList) {
		mContext = context;
		mySongList = songList;
		checkMap = new HashMap<Integer, Boolean>();
		// Needs mySongList set first; marks each position unchecked, e.g. three songs give
		// {0=false, 1=false, 2=false}.
		initCheckState();
	}

	public void initCheckState() {
		for (int i = 0; i < mySongList.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public int getCount() {
		return mySongList != null ? mySongList.size() : 0;
	}

	public Object getItem(int position) {
		return mySongList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		int _postion = position;

		if (convertView == null) {
			musicViewHolder = new MusicViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_usermylovemusic_activity, parent, false);

			musicViewHolder.top = (LinearLayout) convertView
					.findViewById(R.id.top);
			musicViewHolder.bottom = (MyHorizontalScrollView) convertView
					.findViewById(R.id.bottom);

			musicViewHolder.chk_MangerSong = (CheckBox) convertView
					.findViewById(R.id.chk_songList_check);

			musicViewHolder.bottom_gridview = (GridView) convertView
					.findViewById(R.id.gridView1);

			// Also stores the holder as the view tag, which the recycled branch depends on.
			iniMusic(convertView, musicViewHolder.top, musicViewHolder);
		} else {
			musicViewHolder = (MusicViewHolder) convertView.getTag();
		}

		initCheckBox(_postion);

		iniContent(position, musicViewHolder);

		return convertView;

	}

	private void iniMusic(View convertView, LinearLayout mLinearLayout,
			MusicViewHolder holder) {
		holder.tv_id = (TextView) mLinearLayout.findViewById(R.id.tv_id);
		holder.tv_song = (TextView) mLinearLayout.findViewById(R.id.tv_song);
		holder.tv_singer = (TextView) mLinearLayout.findViewById(R.id.tv_singer);
		holder.tv_album = (TextView) mLinearLayout.findViewById(R.id.tv_album);
		holder.tv_like = (TextView) mLinearLayout.findViewById(R.id.tv_like);
		holder.tv_divider = (TextView) mLinearLayout
				.findViewById(R.id.tv_divider);
		convertView.setTag(holder);
	}

	private void iniContent(int position, MusicViewHolder holder) {
		Song musicInfo = mySongList.get(position);
		// Numbers start at 1 and are padded to two digits: position 6 shows "07", position 11
		// shows "12".
		int id = position + 1;
		if (id < 10) {
			holder.tv_id.setText("0" + id);
		} else {
			holder.tv_id.setText(id + "");
		}
		holder.tv_song.setText(musicInfo.getSongName());
		// Each song must have a singer, or this line throws.
		holder.tv_singer.setText(musicInfo.getSinger().getSingerName());
	}

	private void initCheckBox(int position) {
		// 检查框和gridView
		musicViewHolder.chk_MangerSong.setVisibility(View.VISIBLE);
		// The listener for this position is attached before setChecked. A state change then writes
		// the value just read back under this row's key. Attached after, the recycled view's old
		// listener would copy this row's state onto the position it showed before.
		musicViewHolder.chk_MangerSong
				.setOnCheckedChangeListener(new CheckedChangeListener(position));

		// The bottom panel is hidden again on every bind.
		musicViewHolder.bottom.setVisibility(View.GONE);
		Log.d("", "在" + position + "位置"
				+ getIsSelected().get(position));
		// 当条目重新生成时，依然有之前选择的效果
		musicViewHolder.chk_MangerSong.setChecked(Boolean.TRUE.equals(getIsSelected().get(position)));

	}

	public void dismissCheckBox(boolean isShow) {
		// Clearing removes every entry instead of setting them false; bound rows then read the
		// missing keys as unchecked.
		checkMap.clear();
		this.notifyDataSetChanged();
	}

	public void setCheckBoxVisible(boolean isShow) {
		this.notifyDataSetChanged();
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return checkMap;
	}

	public void selectAll() {
		// Marks each current position true, then redraws so every bound checkbox shows checked.
		for (int i = 0; i < mySongList.size(); i++) {
			getIsSelected().put(i, true);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Tied to the position it was built for; each bind attaches a new one.
	 */
	class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		private int position;

		public CheckedChangeListener(int position) {
			this.position = position;

		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// Both branches store isChecked under this position, so each change is mirrored in the
			// map.
			if (isChecked) {
				Log.d("", position + "--"
						+ isChecked);
				getIsSelected().put(position, isChecked);

			} else {
				Log.d("", position + "--" + isChecked);
				getIsSelected().put(position, isChecked);
			}
		}
	}

	class MusicViewHolder {
		public LinearLayout top;
		public TextView tv_id;
		public TextView tv_song;
		public TextView tv_singer;

		public TextView tv_album;

		public TextView tv_like;

		public TextView tv_divider;

		public FrameLayout frameLayout_showBottom;
		public MyHorizontalScrollView bottom;
		public TextView tv_down;
		public CheckBox chk_MangerSong;
		public GridView bottom_gridview;

	}

}
