/*
 * Fills a list whose rows each stand for one date and show two song lists side by side, with the
 * creators' nicknames, a listen count and two covers fetched through FinalBitmap. getView inflates
 * or recycles a row and re-points the row's shared click listener at the current position, then
 * setData fills the holder that getView just stored in mHolder. Clicking the date strip opens an
 * activity with every song list of that date, and clicking a cover opens the song list at index 0
 * (left) or 1 (right). setItemHeight passes a new image size on to mImageFetcher and redraws the
 * rows.
 */
package com.xm.yueyueplayer.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bxdm.show_yueyue.cache.ImageFetcher;
import com.xm.yueyueplayer.YueDianTaiSpecialActivity;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.SongListByDate;
import com.xm.yueyueplayer.personal.UserGeDan_GeDanActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Constant;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class YueDianTaiRecommendListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holder of the row being bound; it is set in getView and read by setData, so it only holds
	 * the right row between those two calls.
	 */
	private ViewHolder mHolder;
	private int mItemHeight = 0;
	private ImageFetcher mImageFetcher; 
	/**
	 * One element per row; each needs at least two song lists, since setData reads indexes 0 and
	 * 1.
	 */
	List<SongListByDate> listByDates;
	List<SongList> songListVOs;
	private FinalBitmap fb; 

	public YueDianTaiRecommendListAdapter(Activity context, List<SongListByDate> listByDates) {
		super();
		mContext = context;
		this.listByDates = listByDates;
		fb = FinalBitmap.create(mContext);
		fb.configLoadingImage(R.drawable.album_big);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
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
		System.out.println("getView " + position + " " + convertView
				+ " type = ");
		// One listener per inflated row, kept on the row so it survives recycling.
		MainClickListener mainClickListener = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			mainClickListener = new MainClickListener();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.recommendlist_first_item, null);
			mHolder.imgLeft = (ImageView) convertView
					.findViewById(R.id.img_recommend_first_left);
			mHolder.imgRight = (ImageView) convertView
					.findViewById(R.id.img_recommend_first_right);
			mHolder.txtDate = (TextView) convertView
					.findViewById(R.id.txt_recommend_first_date);
			mHolder.txtWeek = (TextView) convertView
					.findViewById(R.id.txt_recommend_first_week);
			mHolder.relTime = (RelativeLayout) convertView
					.findViewById(R.id.rel_recommend_time);
			mHolder.tvListenNum = (TextView) convertView
					.findViewById(R.id.txt_recommend_first_listenerNum);
			mHolder.tvLeft = (TextView) convertView.findViewById(R.id.tv_recommend_first_left);
			mHolder.tvRight = (TextView) convertView.findViewById(R.id.tv_recommend_first_right);
			mHolder.relTime.setOnClickListener(mainClickListener);
			mHolder.imgLeft.setOnClickListener(mainClickListener);
			mHolder.imgRight.setOnClickListener(mainClickListener);
			
			convertView.setTag(mHolder);
			// Keyed by the date strip's id, this tag lets a recycled row hand back its own
			// listener.
			convertView.setTag(mHolder.relTime.getId(), mainClickListener);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
			mainClickListener = (MainClickListener) convertView.getTag(mHolder.relTime.getId());
		}
		// Recycled rows land on new positions, so the listener must be updated on every bind for
		// clicks to act on the date now shown.
		mainClickListener.setPosition(position);
		setData(position);
		return convertView;
	}

	private void setData(int position) {
		// Left slot uses index 0 and right slot index 1; fewer than two song lists for a date
		// throws IndexOutOfBoundsException, and the listen count comes only from index 1.
		songListVOs = listByDates.get(position).getResources();
		final String mUrl = "http://www.songlist-host.example/Resources/"+ songListVOs.get(0).getSongListImage();
		String mUrl2 = "http://www.songlist-host.example/Resources/"+ songListVOs.get(1).getSongListImage();
		mHolder.tvLeft.setText(songListVOs.get(0).getCreateUser().getNickname());
		mHolder.tvRight.setText(songListVOs.get(1).getCreateUser().getNickname());
		mHolder.tvListenNum.setText("收听:"+songListVOs.get(1).getSongListNumber());
		// The raw date string goes into the week field; txtDate is found but left as inflated.
		mHolder.txtWeek.setText(listByDates.get(position).getDate());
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

	/**
	 * A repeated height returns at once, so the fetcher is not resized and the list is not
	 * redrawn.
	 */
	public void setItemHeight(int height) {
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		mImageFetcher.setImageSize(height);
		notifyDataSetChanged();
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
	 * Sends a click on the date strip or on either cover to the matching activity start, then logs
	 * the row position whichever view was hit.
	 */
	class MainClickListener implements View.OnClickListener{

		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.rel_recommend_time:
				startMoreActivity(position);
				break;
			case R.id.img_recommend_first_right:
				startGedanActivity(position, 1);
				break;
			case R.id.img_recommend_first_left:
				startGedanActivity(position, 0);
				break;

			default:
				break;
			}
			Log.d("TAG", position + "");
		}	
		
	}
	/**
	 * The date's whole song list array is passed; the list object must be Serializable or the cast
	 * throws ClassCastException.
	 */
	private void startMoreActivity(int position){
		Intent intent = new Intent();
		intent.putExtra("date", listByDates.get(position).getDate());
		intent.putExtra("songsList", (Serializable)listByDates.get(position).getResources());
		intent.setClass(mContext, YueDianTaiSpecialActivity.class);
		mContext.startActivity(intent);
	}
	
	/**
	 * location 0 or 1 picks the left or right song list, sent under Constant.PERSONAL_DYNAMIC_INFO
	 * along with the date.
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
