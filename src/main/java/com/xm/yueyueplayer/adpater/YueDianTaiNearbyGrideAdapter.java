/*
 * Fills a grid in which each cell shows one song list: its title, a listen count, the creator's
 * nickname and a cover image. getView inflates or recycles a cell and forces the cover to a square
 * of mItemHeight; setData then fills the holder that getView stored in the viewHolder field. The
 * cover is loaded through FinalBitmap unless its path names the default image, which maps to a
 * bundled drawable instead. setItemHeight sets the cell size and redraws the grid.
 */
package com.xm.yueyueplayer.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyuexmplayer.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class YueDianTaiNearbyGrideAdapter extends BaseAdapter {
	private Context mContext;
	private AbsListView.LayoutParams mImageViewLayoutParams;
	private int mNumColumns = 0;
	private int mItemHeight = 0;
	/**
	 * Holder of the cell being bound; getView assigns it and setData reads it right after, so it
	 * is only valid between those calls.
	 */
	private NearbyUserHolder viewHolder;
	private List<SongList> songListVOs;
	private FinalBitmap fb; 

	public YueDianTaiNearbyGrideAdapter(Context context, List<SongList> songListVOs) {
		mContext = context;
		this.songListVOs = songListVOs;
		fb = FinalBitmap.create(mContext);
		fb.configLoadingImage(R.drawable.album_big);
	}

	@Override
	public int getCount() {
		return songListVOs != null ? songListVOs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return songListVOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new NearbyUserHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.yue_diantai_nearby_gride_item, null);
			viewHolder.musicIcon = (ImageView) convertView
					.findViewById(R.id.iv_yuediantai_nearby_musciIcon);
			viewHolder.musicName = (TextView) convertView
					.findViewById(R.id.tv_yuediantai_nearby_music_name);
			viewHolder.listenerTime = (TextView) convertView
					.findViewById(R.id.tv_yue_diantai_listenerTime);
			viewHolder.musicAuthor = (TextView) convertView
					.findViewById(R.id.tv_yuediantai_nearby_music_author);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NearbyUserHolder) convertView.getTag();
		}
		// Until setItemHeight has run, mItemHeight is 0, so the cover gets laid out as 0 by 0;
		// once it is set, width is given the same value to keep the cover square.
		if (viewHolder.musicIcon.getLayoutParams().height != mItemHeight) {
			viewHolder.musicIcon.getLayoutParams().height = mItemHeight;
			viewHolder.musicIcon.getLayoutParams().width = mItemHeight;
		}
		setData(position);
		return convertView;
	}

	private void setData(int position) {
		SongList songListVO = songListVOs.get(position);
			viewHolder.musicName.setText(songListVO.getSongListTitle());
			viewHolder.listenerTime.setText("收听:"+songListVO.getSongListNumber());
			// getCreateUser must not return null here, or filling the nickname throws.
			viewHolder.musicAuthor.setText(songListVO.getCreateUser().getNickname());
			//获取图片地址(默认图片不需要再加载)
			String mUrl = "http://www.songlist-host.example/Resources/"+ songListVO.getSongListImage();
			//设置IMG的tag，为了在显示图片时判断是否是当前的点击元素
			viewHolder.musicIcon.setTag(mUrl);
			//加载图片
			if(mUrl.contains("defaultImage.png")){
				viewHolder.musicIcon.setImageResource(R.drawable.jingxuan_hot_fengmian2);
			}else{
				fb.display(viewHolder.musicIcon, mUrl);
			}
	}

	/**
	 * Stores the argument minus 10, for example 200 becomes 190, then redraws every cell with the
	 * new square size.
	 */
	public void setItemHeight(int height) {
		// The check compares the raw argument with the reduced stored value, so calling again with
		// 200 gives 200 against 190, which stores 190 again and redraws again.
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height-10;
		mImageViewLayoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
		notifyDataSetChanged();
	}

	/**
	 * Kept only so callers can read it back through getNumColumns; the adapter itself lays nothing
	 * out by it.
	 */
	public void setNumColumns(int numColumns) {
		mNumColumns = numColumns;
	}

	public int getNumColumns() {
		return mNumColumns;
	}

	class NearbyUserHolder {
		ImageView musicIcon;
		TextView musicName;
		TextView musicAuthor;
		TextView listenerTime;
	}

}
