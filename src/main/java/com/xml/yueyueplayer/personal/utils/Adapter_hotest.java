/*
 * Displays "hotest" entries in a list, where each row is a HotestInfo holding a date, a weekday
 * and a list of special albums. getItemViewType picks one of three row layouts by album count: one
 * cover, two covers, or two covers plus a "more" button. getView then inflates a new row or reuses
 * one, keeps its views in a holder stored with setTag, and hands the holder to goOne, goTwo or
 * goMore to fill in. Covers load through FinalBitmap. Tapping a cover opens
 * UserGeDan_GeDanActivity for that album, and the more button opens UserStore_subActivity with the
 * whole HotestInfo.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyueplayer.personal.UserGeDan_GeDanActivity;
import com.xm.yueyueplayer.personal.UserStore_subActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.HotestInfo;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class Adapter_hotest extends BaseAdapter{

	private Context context;
	private ArrayList<SongList> arrayList;
	private AsyncImageLoader002 asyncImageLoader002;
	private ArrayList<String> list;
	/**
	 * Holder for the row currently being bound. getView assigns it, and the matching go method
	 * reads it in the same call, so its value has no meaning between calls.
	 */
	private OneSongList oneSongList;
	private TwoSongList twoSongList;
	private MoreSongList moreSongList;
	/**
	 * Created once per adapter; it shows album_big in an image view while that view's cover is
	 * still downloading.
	 */
	private FinalBitmap fb;
	public Adapter_hotest(Context context,ArrayList<SongList> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		asyncImageLoader002 = new AsyncImageLoader002();
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.album_big);
	}
	
	@Override
	public int getCount() {
		return arrayList==null?0:arrayList.size();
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
		// Every list element must really be a HotestInfo, or this cast throws ClassCastException;
		// getItemViewType makes the same cast.
		final HotestInfo hotestInfo = (HotestInfo) arrayList.get(position);
		int type = getItemViewType(position);
		// A new row inflates the layout for its type and stores a fresh holder with setTag, while
		// a recycled row only reads its holder back. Because getViewTypeCount returns 3, the list
		// recycles views per type, so the tag's class matches the type here.
		if(convertView == null){
			switch (type) {
			case 0:
				//与一个歌单显示的样式
				oneSongList= new OneSongList();
				convertView = LayoutInflater.from(context).inflate(R.layout.item000_userstore_activity, null);
				iniClick002(convertView, hotestInfo, oneSongList);//显示的只是一个的话
				break;
			case 1:
				//与二个歌单显示的样式
				twoSongList = new TwoSongList();
				convertView = LayoutInflater.from(context).inflate(R.layout.item001_userstore_activity, null);
				iniClick(convertView, hotestInfo, twoSongList);
				break;
			case 2:
				//与更多一条的歌单显示格式
				moreSongList =new MoreSongList();
				convertView = LayoutInflater.from(context).inflate(R.layout.item003_userstore_activity, null);
				iniClick003(convertView,moreSongList);
				break;
			default:
				break;
			}
			// Row height comes from the jingxuan_host_item_height dimension and is set only when
			// the row is first created; recycled rows keep the height they already have.
			convertView.setLayoutParams(new AbsListView.LayoutParams( 
				ViewGroup.LayoutParams.FILL_PARENT,  
				context.getResources().getDimensionPixelSize(R.dimen.jingxuan_host_item_height))); 
		}else{
			switch (type) {
			case 0:
				oneSongList = (OneSongList) convertView.getTag();
				break;
			case 1:
				twoSongList = (TwoSongList) convertView.getTag();
				break;
			case 2:
				moreSongList = (MoreSongList) convertView.getTag();
				break;

			default:
				break;
			}
		}
		// Binding runs for both new and recycled rows, so a reused view shows this position's data
		// rather than the data of its previous position.
		switch (type) {
		case 0:
			goOne(position,hotestInfo,oneSongList);
			break;
		case 1:
			goTwo(position,hotestInfo,twoSongList);
			break;
		case 2:
			goMore(position,hotestInfo,moreSongList);
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Reads indexes 0 and 1, so a type 2 row needs at least two albums. Any further albums are
	 * reached through the more button, which passes the whole HotestInfo as an extra; for putExtra
	 * to accept it, HotestInfo must be Serializable or Parcelable.
	 */
	private void goMore(int position,final HotestInfo hotestInfo,MoreSongList moreSongList) {
		moreSongList.tv_date.setText(hotestInfo.getDate());
		moreSongList.tv_week.setText(hotestInfo.getWeek());
		ArrayList<SongList> getmSpecialAlbum = hotestInfo.getmSpecialAlbum();
		SpecialAlbum songList = (SpecialAlbum) getmSpecialAlbum.get(0);
		SpecialAlbum songList002 = (SpecialAlbum) getmSpecialAlbum.get(1);
		// The same ImageView is passed as both the click target and the image target, so tapping
		// the cover itself opens that album.
		getMyView(moreSongList.image_show001, moreSongList.image_show001, songList);
		getMyView(moreSongList.image_show002, moreSongList.image_show002, songList002);
		moreSongList.bt_getMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserStore_subActivity.class);
				intent.putExtra("hotest", hotestInfo);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 初始化控件
	 * @param convertView
	 * @param hotestInfo
	 * @param oneSongList
	 */
	private void iniClick002(View convertView,final  HotestInfo hotestInfo,OneSongList oneSongList) {
		oneSongList.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		oneSongList.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
		oneSongList.image_play = (ImageView) convertView.findViewById(R.id.image_play);
		oneSongList.image_show = (ImageView) convertView.findViewById(R.id.image_show);
		oneSongList.llytdate = (LinearLayout) convertView.findViewById(R.id.llyt_hostItem_first_time);
		// Storing the holder in the tag lets a recycled row skip these findViewById lookups.
		convertView.setTag(oneSongList);
	}

	private void iniClick003(View convertView, MoreSongList moreSongList) {
		moreSongList.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		moreSongList.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
		moreSongList.image_play001 = (ImageView) convertView.findViewById(R.id.image_play001);
		moreSongList.image_play002 = (ImageView) convertView.findViewById(R.id.image_play002);
		moreSongList.image_show001 = (ImageView) convertView.findViewById(R.id.image_show001);
		moreSongList.image_show002 = (ImageView) convertView.findViewById(R.id.image_show002);
		// A TextView acts as the "more" button; goMore attaches a new click handler each time the
		// row is bound.
		moreSongList.bt_getMore = (TextView) convertView.findViewById(R.id.bt_getMore);
		moreSongList.llytdate = (LinearLayout) convertView.findViewById(R.id.llyt_hostItem_third_time);
		convertView.setTag(moreSongList);
	}

    class MoreSongList{
    	public TextView tv_date,tv_week,bt_getMore;
    	public ImageView image_play001,image_play002,image_show001,image_show002;
    	public LinearLayout llytdate;
    }
	/**
	 * Needs at least one album, and only the first one is shown.
	 */
	private void goOne(int position,final HotestInfo hotestInfo, OneSongList oneSongList) {
		oneSongList.tv_date.setText(hotestInfo.getDate());
		oneSongList.tv_week.setText(hotestInfo.getWeek());
		ArrayList<SongList> getmSpecialAlbum = hotestInfo.getmSpecialAlbum();
		SpecialAlbum songList = (SpecialAlbum) getmSpecialAlbum.get(0);
		getMyView(oneSongList.image_show, oneSongList.image_show, songList);
	}
	/**
	 * The first view gets the click listener and the second gets the downloaded image. The URL is
	 * the fixed resource base plus either the special album's image name or the song list's image
	 * name, chosen by the object's runtime type.
	 */
	private void getMyView(ImageView image_play, ImageView image_show,
			final SongList songList) {
		String mUrl ;
		if(songList instanceof SpecialAlbum){
			 mUrl = "http://www.musicsite.example/Resources/"+((SpecialAlbum)songList).getSpecialImage();
		}else{
			mUrl = "http://www.musicsite.example/Resources/"+songList.getSongListImage();
		}
		fb.display(image_show, mUrl);
		// setOnClickListener replaces the previous listener, so a recycled view always opens the
		// album it is showing now.
		image_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserGeDan_GeDanActivity.class);
				// songList is final so the anonymous listener can capture it; it is sent under the
				// Constant.PERSONAL_DYNAMIC_INFO key.
				intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO, songList);
				context.startActivity(intent);
			}
		});
	}
	class OneSongList{
		public TextView tv_date,tv_week;
    	public ImageView image_play,image_show;
    	public LinearLayout llytdate;
	}
	
	
	/**
	 * 初始化控件
	 * @param convertView
	 * @param hotestInfo
	 * @param twoSongList
	 */
	private void iniClick(View convertView,final  HotestInfo hotestInfo,TwoSongList twoSongList) {
		twoSongList.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		twoSongList.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
		twoSongList.image_play001 = (ImageView) convertView.findViewById(R.id.image_play001);
		twoSongList.image_play002 = (ImageView) convertView.findViewById(R.id.image_play002);
		twoSongList.image_show001 = (ImageView) convertView.findViewById(R.id.image_show001);
		twoSongList.image_show002 = (ImageView) convertView.findViewById(R.id.image_show002);
		twoSongList.llytdate = (LinearLayout) convertView.findViewById(R.id.llyt_hostItem_second_time);
		convertView.setTag(twoSongList);
	}
	class TwoSongList{
		public TextView tv_date,tv_week;
    	public ImageView image_play001,image_show001,image_play002,image_show002;
    	public LinearLayout llytdate;
	}

	/**
	 * Needs at least two albums: index 0 fills the first cover and index 1 the second.
	 */
	private void goTwo(int position,final HotestInfo hotestInfo, TwoSongList twoSongList) {
		twoSongList.tv_date.setText(hotestInfo.getDate());
		twoSongList.tv_week.setText(hotestInfo.getWeek());
		ArrayList<SongList> getmSpecialAlbum = hotestInfo.getmSpecialAlbum();
		SpecialAlbum songList = (SpecialAlbum) getmSpecialAlbum.get(0);
		SpecialAlbum songList002 = (SpecialAlbum) getmSpecialAlbum.get(1);
		getMyView(twoSongList.image_show001, twoSongList.image_show001, songList);
		getMyView(twoSongList.image_show002, twoSongList.image_show002, songList002);
	}

	@Override
	public int getItemViewType(int position) {
		int value = 1;
		HotestInfo mHotestInfo = (HotestInfo) arrayList.get(position);
		int size = mHotestInfo.getmSpecialAlbum().size();
		if(size==1){
			value =0;
		}else if(size==2){
			value =1;
		}else{
			value =2;
		}
		return value;
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
}
