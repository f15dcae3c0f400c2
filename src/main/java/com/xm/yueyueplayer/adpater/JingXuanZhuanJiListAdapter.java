/*
 * Fills the featured-album list: each row shows the album title, a singer line, the album origin
 * text and a cover image loaded by FinalBitmap. Singer and title may be split out of the album
 * name itself when it contains a dash. Rows are recycled through a holder stored as the view's
 * tag.
 */
package com.xm.yueyueplayer.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.online.util.AsyncImageLoader;
import com.xm.yueyuexmplayer.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class JingXuanZhuanJiListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<SongList> list;
	private Context context;

	private Bitmap defaultBitmap;
	private AsyncImageLoader asyncImageLoader;
	private FinalBitmap fb;

	public JingXuanZhuanJiListAdapter(Context context, List<SongList> data) {
		this.context = context;
		this.list = data;
		// FinalBitmap loads the covers and shows the album_big drawable while an image is still
		// loading.
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.album_big);

	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		JingXuanHotListItemsHolder mHolder;

		mInflater = LayoutInflater.from(context);

		if (convertView == null) {
			mHolder = new JingXuanHotListItemsHolder();
			convertView = mInflater.inflate(
					R.layout.listitem_jingxuanzhuanji003, null);

			mHolder.img = (ImageView) convertView
					.findViewById(R.id.iv_jingxuan_zhuanji_img);
			mHolder.title = (TextView) convertView
					.findViewById(R.id.tv_jingxuan_title);
			mHolder.subtitle = (TextView) convertView
					.findViewById(R.id.tv_jingxuan_subtitle);
			mHolder.description = (TextView) convertView
					.findViewById(R.id.tv_jingxuan_description);

			convertView.setTag(mHolder);

		} else {

			mHolder = (JingXuanHotListItemsHolder) convertView.getTag();

		}
		int mItem = position;
		// The list is typed as SongList, but each element must be a Special or this cast throws.
		Special mSpecial = (Special) list.get(position);

		String specialName = mSpecial.getSpecialName();
		String specialName002 = specialName;
		// The singer line defaults to the attached singer's name, or empty when the album has no
		// singer.
		String singerName = mSpecial.getSinger() == null ? "" : mSpecial
				.getSinger().getSingerName();

		// Splits at the first dash and overrides the singer: "Adele-21" shows title "21" under
		// "Adele", and "A-B-C" shows "B-C" under "A".
		if (specialName.contains("-")) {
			int indexOf = specialName.indexOf("-");
			singerName = specialName.substring(0, indexOf);
			specialName002 = specialName.substring(indexOf + 1);

		}

		mHolder.title.setText(specialName002);
		mHolder.subtitle.setText(singerName);

		mSpecial = (Special) list.get(mItem);
		mHolder.description.setText(mSpecial.getSpecialOrigin());
		// The cover URL is a fixed base address followed by the album's image path.
		String ImageUrl = "http://www.musicapp.example/Resources/"
				+ mSpecial.getSpecialImage();
		mHolder.img.setTag(ImageUrl);
		fb.display(mHolder.img, ImageUrl);

		return convertView;
	}

	public class JingXuanHotListItemsHolder {
		ImageView img;
		TextView title;
		TextView subtitle;
		TextView description;

	}

}
