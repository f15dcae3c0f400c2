/*
 * Shows song lists as rows with a cover image, a title and an optional introduction. getView reads
 * these three values from whichever SongList subtype the row holds. It builds the cover address by
 * putting a fixed resources base in front of the image path, then hands that address to
 * FinalBitmap, which loads it and shows the album_big placeholder meanwhile. Rows are recycled
 * through the SongMenuHolder kept in each view's tag.
 */
package com.xm.yueyueplayer.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.SpecialStyleInfo;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 歌单列表
 *
 */
public class SongMenuAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<SongList> list;
	private FinalBitmap fb;

	/**
	 * The list is kept by reference. A null list gives an empty adapter, because getCount returns
	 * 0.
	 */
	public SongMenuAdapter(Context context, List<SongList> data) {
		this.context = context;
		this.list = data;
		fb = FinalBitmap.create(context);
		// The placeholder set here stays in each image view until its cover has loaded.
		fb.configLoadingImage(R.drawable.album_big);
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

	/**
	 * 相应界面的视图显示
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		mInflater = LayoutInflater.from(context);

		SongMenuHolder mHolder ;
		
		if (convertView == null) {
			mHolder = new SongMenuHolder();
			
			convertView = mInflater.inflate(R.layout.listitem_jingxuanzhuanji003, null);
			mHolder.image = (ImageView) convertView.findViewById(R.id.iv_jingxuan_zhuanji_img);
			mHolder.title = (TextView) convertView.findViewById(R.id.tv_jingxuan_title);
			mHolder.subtitle = (TextView) convertView.findViewById(R.id.tv_jingxuan_subtitle);
			mHolder.introduce = (TextView) convertView.findViewById(R.id.tv_jingxuan_description);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (SongMenuHolder) convertView.getTag();
		}

		String songListTitle = null;
		String songListIntro = null;
		String songListHead = null;

		SongList mSongList = list.get(position);
		// Subtypes are tested before the plain SongList branch, because any of them would also
		// match it. A null entry matches no branch, which leaves the title null and hides the
		// introduction.
		if (mSongList instanceof Special) {

			Special mSpecial = (Special) mSongList;

			songListTitle = mSpecial.getSpecialName();
			songListIntro = mSpecial.getSpecialOrigin();
			songListHead = "http://www.tunehub.example/Resources/"
					+ mSpecial.getSpecialImage();
		}
		else if (mSongList instanceof SpecialAlbum) {
			SpecialAlbum mSpecialAlbum = (SpecialAlbum) mSongList;

			songListTitle = mSpecialAlbum.getSpecialTitle();
			songListIntro = mSpecialAlbum.getSpecialIntro();
			songListHead = "http://www.tunehub.example/Resources/"
					+ mSpecialAlbum.getSpecialImage();
		}
		else if (mSongList instanceof SpecialStyleInfo) {
			SpecialStyleInfo mSpecialStyleInfo = (SpecialStyleInfo) mSongList;

			songListTitle = mSpecialStyleInfo.getTitle();
			songListIntro = mSpecialStyleInfo.getRemark();
			songListHead = "http://www.tunehub.example/Resources/"
					+ mSpecialStyleInfo.getImage();
		} 
		else if (mSongList instanceof SongList) {
			songListTitle = mSongList.getSongListTitle();
			songListIntro = mSongList.getSongListIntro();
			songListHead = "http://www.tunehub.example/Resources/"
					+ mSongList.getSongListImage();
		}

		/*
		 * 暂时subtitle置空
		 */
		mHolder.subtitle.setText("");
		// Title and subtitle are set on every call, the subtitle to empty text, so a recycled row
		// never keeps text from the row it showed before.
		mHolder.title.setText(songListTitle);
		// TextUtils.isEmpty treats null and "" alike, and either one hides the introduction line
		// and frees its space.
		if (!TextUtils.isEmpty(songListIntro)){
			mHolder.introduce.setVisibility(View.VISIBLE);
			mHolder.introduce.setText(songListIntro);
		}
		else{
			mHolder.introduce.setVisibility(View.GONE);
		}

		// The cover address is also stored as the image view's tag before FinalBitmap loads into
		// that view.
		mHolder.image.setTag(songListHead);
		fb.display(mHolder.image, songListHead);

		return convertView;
	}

	/**
	 * Holds one row's views so a recycled row skips the findViewById lookups.
	 */
	public class SongMenuHolder {
		ImageView image;
		TextView title;
		TextView subtitle;
		TextView introduce;
	}
}
