/*
 * Lists a user's stored items grouped into rows, one StoreInfo per row, each carrying a date, a
 * weekday and a list of PersonalDynamicInfo items. getItemViewType picks one of three layouts from
 * the item count: one, two, or three and more. getView creates or reuses the holder for that
 * layout and passes it to goOne, goTwo or goMore. Those methods fill the date texts and call
 * getMyView for each shown item. getMyView builds the cover URL from the item's subtype, loads it
 * through the shared AsyncImageLoader002, and wires the play image to a click listener for that
 * item.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyueplayer.personal.UserStore_subActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.info.StoreInfo;

import java.util.ArrayList;

public class Adapter_userStore extends BaseAdapter {
	/**
	 * Rows of this list; null gives zero rows. Each StoreInfo must hold at least one item, because
	 * every layout reads index 0.
	 */
	private ArrayList<StoreInfo> arrayList;
	private Context context;
	private OneSongList oneSongList;
	private TwoSongList twoSongList;
	private MoreSongList moreSongList;
	private ArrayList<String> list;
	/**
	 * Shared by all rows, so covers fetched for one row can come from its cache for another.
	 */
	private AsyncImageLoader002 asyncImageLoader002;

	public Adapter_userStore(Context context, ArrayList<StoreInfo> arrayList) {
		super();
		this.context = context;
		this.arrayList = arrayList;

		asyncImageLoader002 = new AsyncImageLoader002();
	}

	@Override
	public int getCount() {

		return arrayList == null ? 0 : arrayList.size();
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
		// Read before the type is computed so the click listener in goMore can capture this row's
		// StoreInfo as final.
		final StoreInfo mStoreInfo = arrayList.get(position);
		int viewType = getItemViewType(position);
		if (convertView == null) {
			switch (viewType) {// 根据类型创建视图
			case 0:
				oneSongList = new OneSongList();
				convertView = LayoutInflater.from(context).inflate(R.layout.item000_userstore_activity, null);
				iniClick002(convertView, oneSongList);
				break;

			case 1:
				twoSongList = new TwoSongList();
				convertView = LayoutInflater.from(context).inflate(R.layout.item001_userstore_activity, null);
				iniClick(convertView, twoSongList);
				break;

			case 2:
				moreSongList = new MoreSongList();
				convertView = LayoutInflater.from(context).inflate(R.layout.item003_userstore_activity, null);
				iniClick003(convertView, moreSongList);
				break;
			default:
				break;

			}
			// Fixes each new row at MATCH_PARENT width and 350 pixels high; recycled views keep
			// these params, so they are set only on creation.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 350));
		} else {
			switch (viewType) {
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
		switch (viewType) {
		case 0:// 1支歌
			goOne(mStoreInfo, oneSongList);
			break;
		case 1:// 2支歌
			goTwo(mStoreInfo, twoSongList);
			break;

		case 2:// 3支歌及以上
			goMore(mStoreInfo, moreSongList);
			break;
		default:
			break;

		}

		return convertView;
	}

	/**
	 * Only the first two items are drawn even when there are more. The button opens
	 * UserStore_subActivity with the whole StoreInfo under the extra "store", which putExtra
	 * accepts only as a Serializable or Parcelable value.
	 */
	private void goMore(final StoreInfo mStoreInfo, MoreSongList moreSongList2) {
		moreSongList2.tv_date.setText(mStoreInfo.getDate());
		moreSongList2.tv_week.setText(mStoreInfo.getWeek());
		ArrayList<PersonalDynamicInfo> list = mStoreInfo.getmPersonalDynamicInfo();
		PersonalDynamicInfo first = list.get(0);
		PersonalDynamicInfo second = list.get(1);
		getMyView(moreSongList2.image_play001,moreSongList2.image_show001,first);
		getMyView(moreSongList2.image_play002,moreSongList2.image_show002,second);
		moreSongList2.bt_getMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserStore_subActivity.class);
				intent.putExtra("store", mStoreInfo);
				context.startActivity(intent);
				
			}
		});
		
	}

	/**
	 * Looks up the views of the three-or-more layout and stores the holder in the view's tag so
	 * later recycled calls can fetch it with getTag.
	 */
	private void iniClick003(View convertView, MoreSongList moreSongList2) {
		moreSongList2.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		moreSongList2.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
		moreSongList2.image_play001 = (ImageView) convertView.findViewById(R.id.image_play001);
		moreSongList2.image_play002 = (ImageView) convertView.findViewById(R.id.image_play002);

		moreSongList2.image_show001 = (ImageView) convertView.findViewById(R.id.image_show001);
		moreSongList2.image_show002 = (ImageView) convertView.findViewById(R.id.image_show002);
		moreSongList2.bt_getMore =  (Button) convertView.findViewById(R.id.bt_getMore);
		
		convertView.setTag(moreSongList2);

	}

	/**
	 * Same lookup for the one-item layout, which has a single play and show image.
	 */
	private void iniClick002(View convertView, OneSongList oneSongList2) {
		oneSongList2.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		oneSongList2.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
		oneSongList2.image_play = (ImageView) convertView.findViewById(R.id.image_play);
		oneSongList2.image_show = (ImageView) convertView.findViewById(R.id.image_show);
		convertView.setTag(oneSongList2);
	}

	/**
	 * Binds the one-item row using the item at index 0, which type 0 guarantees exists for counts
	 * of one.
	 */
	private void goOne(StoreInfo mStoreInfo, OneSongList oneSongList2) {
		oneSongList2.tv_date.setText(mStoreInfo.getDate());
		oneSongList2.tv_week.setText(mStoreInfo.getWeek());
		ArrayList<PersonalDynamicInfo> mPersonalDynamicInfo = mStoreInfo.getmPersonalDynamicInfo();
		PersonalDynamicInfo Info = mPersonalDynamicInfo.get(0);
		getMyView( oneSongList2.image_play,oneSongList2.image_show,Info);

	}

	/**
	 * The image name appended to the base resource URL depends on the item's subtype. A Song uses
	 * its Special's image, while Special, SpecialAlbum and SongList use their own. Any other
	 * subtype leaves only the base URL.
	 */
	private void getMyView(ImageView image_play, final ImageView image_show, PersonalDynamicInfo info) {
		String url =  "http://www.media-host.example/Resources/";	
		
		if (info instanceof Song) {
			Song mSong = (Song) info;
			String titleName = mSong.getSongId() + "歌曲";
			url += mSong.getSpecial().getSpecialImage();
		} else if (info instanceof Special) {
			Special mSpecial = (Special) info;
			String titleName = mSpecial.getSpecialId() + "专辑";
			url += mSpecial.getSpecialImage();
		} else if (info instanceof SpecialAlbum) {
			SpecialAlbum mSpecialAlbum = (SpecialAlbum) info;
			String titleName = mSpecialAlbum.getId() + "推荐歌单";
			url += mSpecialAlbum.getSpecialImage();
		} else if (info instanceof SongList) {
			SongList mSongList = (SongList) info;

			String titleName = mSongList.getSongListId() + "歌单";
			url += mSongList.getSongListImage();
		}

		// A cached bitmap is shown at once; otherwise the view is cleared and the callback sets
		// the bitmap later only if the view has not been rebound to another URL by then.
		Bitmap bitmapByUrl = asyncImageLoader002.getBitmapByUrl(url);
		// The tag is set before both branches, so even a cache hit marks the view with the new URL
		// and makes any older pending callback for this view skip its bitmap.
		image_show.setTag(url);
		if (bitmapByUrl != null) {
			image_show.setImageBitmap(bitmapByUrl);
		} else {
			image_show.setImageBitmap(null);
			// A final copy is needed because url was reassigned above and so cannot be captured by
			// the anonymous callback.
			final String requestUrl = url;
			asyncImageLoader002.loadBitmap(url, new AsyncImageLoader002.ImageCallback002() {

				@Override
				public void imageLoaded002(Bitmap mBitmap, String imageUrl) {
					if (mBitmap != null && requestUrl.equals(image_show.getTag())) {
						image_show.setImageBitmap(mBitmap);
					}
				}
			});
		}
		// Replaced on every bind, so a recycled view plays the item of its current row, not the
		// one it showed before.
		image_play.setOnClickListener(new OnClickListener_personal_dynamic(context,info));
		
	}
	
	
	
	
	/**
	 * Looks up the views of the two-item layout and stores the holder in the tag.
	 */
	private void iniClick(View convertView, TwoSongList twoSongList2) {
		twoSongList2.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		twoSongList2.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
		twoSongList2.image_play001 = (ImageView) convertView.findViewById(R.id.image_play001);
		twoSongList2.image_play002 = (ImageView) convertView.findViewById(R.id.image_play002);

		twoSongList2.image_show001 = (ImageView) convertView.findViewById(R.id.image_show001);
		twoSongList2.image_show002 = (ImageView) convertView.findViewById(R.id.image_show002);

		convertView.setTag(twoSongList2);
	}

	/**
	 * Type 1 is chosen only when the count is exactly two, so indexes 0 and 1 both exist here.
	 */
	private void goTwo(StoreInfo mStoreInfo, TwoSongList twoSongList2) {
		twoSongList2.tv_date.setText(mStoreInfo.getDate());
		twoSongList2.tv_week.setText(mStoreInfo.getWeek());

		ArrayList<PersonalDynamicInfo> list = mStoreInfo.getmPersonalDynamicInfo();
		PersonalDynamicInfo first = list.get(0);
		PersonalDynamicInfo second = list.get(1);
		getMyView(twoSongList2.image_play001,twoSongList2.image_show001,first);
		getMyView(twoSongList2.image_play002,twoSongList2.image_show002,second);
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {

		// A count of 1 gives 0, 2 gives 1, and 5 gives 2. A count of 0 falls to BaseAdapter's
		// default of 0.
		int count = arrayList.get(position).getmPersonalDynamicInfo().size();
		int listType = 0;
		if (count == 1) {// 1支歌
			listType = 0;
		} else if (count == 2) {// 2支歌
			listType = 1;
		} else if (count >= 3) {// 3支歌及以上
			listType = 2;
		} else {
			listType = super.getItemViewType(position);
		}
		return listType;

	}

	class OneSongList {
		public TextView tv_date;

		public TextView tv_week;
		public ImageView image_play;
		public ImageView image_show;
	}

	class TwoSongList {
		public TextView tv_date;
		public TextView tv_week;
		public ImageView image_play001;
		public ImageView image_play002;
		public ImageView image_show001;
		public ImageView image_show002;
	}

	class MoreSongList {
		public TextView tv_date;
		public TextView tv_week;
		public ImageView image_play001;
		public ImageView image_play002;
		public ImageView image_show001;
		public ImageView image_show002;
		public Button bt_getMore;
	}
}
