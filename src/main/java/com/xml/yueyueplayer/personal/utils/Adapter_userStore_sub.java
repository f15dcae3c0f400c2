/*
 * Shows a grid of PersonalDynamicInfo items, each with a cover, a title and an intro line. getView
 * reuses a SongMenuHolder through the view tag. It picks the cover URL and texts by testing which
 * subtype the item is, then asks AsyncImageLoader for the cover. It shows a cached drawable at
 * once, or a default image until the callback delivers one.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.online.util.AsyncImageLoader;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;

import java.util.ArrayList;
import java.util.List;

public class Adapter_userStore_sub extends BaseAdapter {
	
	private Context context;
	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * The initializer is replaced by the constructor's argument; a null argument makes getCount
	 * return 0.
	 */
	private List<PersonalDynamicInfo> list = new ArrayList<PersonalDynamicInfo>();
	
	public Adapter_userStore_sub(Context context, List<PersonalDynamicInfo> data) {
		this.context = context;
		this.list = data;
		asyncImageLoader = new AsyncImageLoader();  //加载图片类
	}
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		// Obtained on every call instead of once in the constructor; it is used only when a new
		// row is inflated.
		mInflater = LayoutInflater.from(context);
		SongMenuHolder mHolder;
		if (convertView == null) {
			mHolder = new SongMenuHolder();
			convertView = mInflater.inflate(R.layout.common_album_grid_items, null);
			mHolder.image =   (ImageView) convertView.findViewById(R.id.common_album_list_items_iv_albumcover);
			mHolder.title = (TextView) convertView.findViewById(R.id.common_album_list_items_tv_music_title);
			mHolder.introduce  = (TextView) convertView.findViewById(R.id.common_album_list_items_tv_intro);
			convertView.setTag(mHolder);
		} else {
			mHolder = (SongMenuHolder) convertView.getTag();
		}
		// The URL starts at the base resource path and gets the subtype's image name appended. Any
		// other subtype leaves the title and intro null and requests the base path alone.
		String url = "http://www.media-host.example/Resources/";
		String title = null;
		String introduce = null;
		PersonalDynamicInfo mPersonalDynamicInfo = list.get(position);
		if (mPersonalDynamicInfo instanceof Song) {
			Song mSong = (Song) mPersonalDynamicInfo;
			url += mSong.getSpecial().getSpecialImage();
			title = mSong.getSongName();
			introduce = mSong.getSinger().getSingerName();
		} else if (mPersonalDynamicInfo instanceof Special) {
			Special mSpecial = (Special) mPersonalDynamicInfo;
			url += mSpecial.getSpecialImage();
			title = mSpecial.getSpecialName();
			// A Special without a singer shows an empty intro instead of failing on the name
			// lookup.
			Singer singer = mSpecial.getSinger();
			if (singer != null) {
				introduce = singer.getSingerName();
			} else {
				introduce = null;
			}
		}else if (mPersonalDynamicInfo instanceof SpecialAlbum) {
			SpecialAlbum mSpecialAlbum = (SpecialAlbum) mPersonalDynamicInfo;
			url += mSpecialAlbum.getSpecialImage();
			title = mSpecialAlbum.getSpecialTitle();
			introduce = null;
		}else if (mPersonalDynamicInfo instanceof SongList) {
			SongList mSongList = (SongList) mPersonalDynamicInfo;
			url += mSongList.getSongListImage();
			title = mSongList.getSongListTitle();
			// SongList rows show a fixed label as the intro instead of data from the item.
			introduce = "创建者";
		}
		
		mHolder.title.setText(title);
		mHolder.introduce.setText(introduce);
		// The tag is set before loading so the callback below can tell whether the view still
		// belongs to this URL.
		mHolder.image.setTag(url);
		final ImageView imageViewByTag = mHolder.image;
		Drawable cachedImage = asyncImageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// The callback sets the drawable only if the tag still matches, so a recycled
						// view does not show another row's cover.
						if (imageViewByTag != null && imageViewByTag.getTag().equals(imageUrl)) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// loadDrawable returns a drawable only when it already has one for the URL; otherwise the
		// default cover stays until the callback replaces it.
		if (cachedImage == null) {
			// 如果没下载过,给一张默认的图片
			mHolder.image.setImageResource(R.drawable.album_big);
		} else {
			mHolder.image.setImageDrawable(cachedImage);
		}
		return convertView;
	}
	
	class SongMenuHolder {
		ImageView image;
		TextView title;
		TextView introduce;
	}

}
