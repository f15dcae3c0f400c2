/*
 * Fills a list whose rows each stand for one date and show two song lists side by side, with the
 * date, its weekday, the creators' nicknames, a listen count and two cover images fetched through
 * FinalBitmap. getView inflates or recycles a row and points the row's shared click listener at
 * the current position; setData then fills the holder that getView just stored in mHolder, so the
 * two must run in that order. Clicking the date strip opens an activity with every song list of
 * that date. Clicking a cover opens the single song list at index 0 (left) or 1 (right) of that
 * date.
 */
package com.xm.yueyueplayer.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xm.yueyueplayer.YueDianTaiSpecialActivity;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.SongListByDate;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyueplayer.personal.UserGeDan_GeDanActivity;
import com.xm.yueyueplayer.util.TimeRender;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Constant;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class YueDianTaiDynamicListAdapter extends BaseAdapter {
	private AsyncImageLoader002 asyncImageLoader;
	private Context mContext;
	private LayoutInflater mInflater = null;
	/**
	 * Holder of the row being bound right now; getView assigns it and setData reads it, so it only
	 * points at the right row between those two calls.
	 */
	private ViewHolder mHolder;
	private List<SongList> songListVOs;
	/**
	 * Backing data, one element per row; each element must carry at least two song lists, because
	 * setData reads indexes 0 and 1.
	 */
	private List<SongListByDate> listByDates;
	private FinalBitmap fb; 

	public YueDianTaiDynamicListAdapter(Activity context, List<SongListByDate> listByDates) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.listByDates = listByDates;
		// Covers show album_big while FinalBitmap loads them.
		fb = FinalBitmap.create(mContext);
		fb.configLoadingImage(R.drawable.album_big);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list stays empty instead of failing.
		return listByDates != null ? listByDates.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listByDates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only used in the log line; the adapter inflates one layout for every row.
		int type = getItemViewType(position);
		System.out.println("getView " + position + " " + convertView
				+ " type = " + type);
		// One listener is made per inflated row and then travels with that row through every
		// recycle.
		MainClickListener mainClickListener = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			mainClickListener = new MainClickListener();
			convertView = mInflater.inflate(R.layout.recent_news_first_item, null);

			mHolder.imgLeft = (ImageView) convertView
					.findViewById(R.id.img_recent_news_first_left);
			mHolder.imgRight = (ImageView) convertView
					.findViewById(R.id.img_recent_news_first_right);
			mHolder.txtDate = (TextView) convertView
					.findViewById(R.id.txt_recent_news_first_date);
			mHolder.txtWeek = (TextView) convertView
					.findViewById(R.id.txt_recent_news_first_week);
			mHolder.relTime = (RelativeLayout) convertView.findViewById(R.id.rel_recent_news_time);
			mHolder.tvListenNum = (TextView) convertView.findViewById(R.id.txt_recent_news_first_listenerNum);
			mHolder.tvLeft = (TextView) convertView.findViewById(R.id.tv_recent_news_first_left);
			mHolder.tvRight = (TextView) convertView.findViewById(R.id.tv_recent_news_first_right);
			mHolder.relTime.setOnClickListener(mainClickListener);
			mHolder.imgLeft.setOnClickListener(mainClickListener);
			mHolder.imgRight.setOnClickListener(mainClickListener);
			
			convertView.setTag(mHolder);
			// A second tag, keyed by the date strip's id, keeps the row's listener so a recycled
			// row can get it back without building a new one.
			convertView.setTag(mHolder.relTime.getId(), mainClickListener);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
			mainClickListener = (MainClickListener) convertView.getTag(mHolder.relTime.getId());
		}
		// Recycled rows are shown at new positions, so the listener is re-pointed on every bind; a
		// click then acts on the date the row now shows.
		mainClickListener.setPosition(position);
		setData(position);
		return convertView;
	}

	private void setData(int position) {
		// Index 0 feeds the left cover and nickname, index 1 the right; a date with fewer than two
		// song lists throws IndexOutOfBoundsException here, and the listen count shown comes only
		// from index 1.
		songListVOs = listByDates.get(position).getResources();
		String mUrl = "http://www.songlist-host.example/Resources/" + songListVOs.get(0).getSongListImage();
		String mUrl2 = "http://www.songlist-host.example/Resources/" + songListVOs.get(1).getSongListImage();
		mHolder.tvLeft.setText(songListVOs.get(0).getCreateUser().getNickname());
		mHolder.tvRight.setText(songListVOs.get(1).getCreateUser().getNickname());
		mHolder.tvListenNum.setText("收听:"+songListVOs.get(1).getSongListNumber());
		String date = listByDates.get(position).getDate();
		mHolder.txtDate.setText(date);
		// The weekday text is worked out from the same date string by TimeRender.
		mHolder.txtWeek.setText(TimeRender.getWeek(date));
		//设置IMG的tag，为了在显示图片时判断是否是当前的点击元素
		mHolder.imgLeft.setTag(mUrl);
		mHolder.imgRight.setTag(mUrl2);
		//加载图片
		if(!mUrl.contains("defaultImage.png")){
			fb.display(mHolder.imgLeft, mUrl);
		}else{
			mHolder.imgLeft.setImageResource(R.drawable.album_big_wight);
		}
		
		if(!mUrl2.contains("defaultImage.png")){
			fb.display(mHolder.imgRight, mUrl2);
		}else{
			mHolder.imgRight.setImageResource(R.drawable.album_big);
		}
	}
	
	class ViewHolder {
        RelativeLayout relTime;
        TextView tvCentent;
        TextView tvLeft;
        TextView tvRight;
        TextView tvListenNum;
        TextView txtDate;
        TextView txtWeek;
        ImageView imgLeft;
        ImageView imgRight;
        ImageView imgTop;
        ImageView imgCentent;
    }
	
	/**
	 * Routes a click by the id of the clicked view; ids other than the three handled do nothing.
	 */
	private class MainClickListener implements View.OnClickListener{
		
		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.rel_recent_news_time:
				startMoreActivity(position);
				break;
			case R.id.img_recent_news_first_right:
				startGedanActivity(position, 1);
				break;
			case R.id.img_recent_news_first_left:
				startGedanActivity(position, 0);
				break;

			default:
				break;
			}
			
		
		}	
		
	}
	/**
	 * Passes the date and that date's whole song list array; the list object must really be
	 * Serializable or the cast throws ClassCastException.
	 */
	private void startMoreActivity(int position){
		Intent intent = new Intent();
		intent.putExtra("date", listByDates.get(position).getDate());
		intent.putExtra("songsList", (Serializable)listByDates.get(position).getResources());
		intent.setClass(mContext, YueDianTaiSpecialActivity.class);
		mContext.startActivity(intent);
	}
	/**
	 * location is 0 for the left cover and 1 for the right, and it picks which song list of that
	 * date is sent under Constant.PERSONAL_DYNAMIC_INFO.
	 */
	private void startGedanActivity(int position,int location){
		Intent intent = new Intent();
		intent.putExtra("date", listByDates.get(position).getDate());
		// 传递歌单对象
		intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO, (Serializable) listByDates.get(position).getResources().get(location));
		intent.setClass(mContext, UserGeDan_GeDanActivity.class);
		mContext.startActivity(intent);
	}

}
