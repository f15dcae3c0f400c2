/*
 * Shows Special albums as rows of cover, name and origin, loading covers asynchronously, and opens
 * AlbumDetail with the album's details on tap. Rows are filled only when contentFlag is 1. Other
 * flags leave the title and intro as the recycled row had them and request a null image URL.
 */
package com.xm.yueyueplayer.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyueplayer.AlbumDetail;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.online.util.AsyncImageLoader;
import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;
import java.util.List;

public class GeneralAlbumListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<Special> list = new ArrayList<Special>();
	private int contentFlag;
	private AsyncImageLoader asyncImageLoader;
	public GeneralAlbumListAdapter(Context context, List<Special> data,
			int contentFlag) {
		super();
		this.context = context;
		this.list = data;
		this.contentFlag = contentFlag;
		asyncImageLoader = new AsyncImageLoader();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommonAlbumListItemsHolder mHolder = null;
		mInflater = LayoutInflater.from(context);

		if (convertView == null) {

			mHolder = new CommonAlbumListItemsHolder();
			convertView = mInflater.inflate(R.layout.common_album_list_items,
					null);
			mHolder.AlbumCover = (ImageView) convertView
					.findViewById(R.id.common_album_list_items_iv_albumcover);
			mHolder.MusicTitle = (TextView) convertView
					.findViewById(R.id.common_album_list_items_tv_music_title);
			mHolder.MusicIntro = (TextView) convertView
					.findViewById(R.id.common_album_list_items_tv_intro);
			convertView.setTag(mHolder);
		} else {
			mHolder = (CommonAlbumListItemsHolder) convertView.getTag();
		}

		final int index = position;
		String ImageUrl = null;
		if (contentFlag == 1) {
			mHolder.MusicTitle.setText(list.get(position).getSpecialName());
			ImageUrl = "http://www.musicsite.example/Resources/"
					+ list.get(position).getSpecialImage();
			mHolder.MusicIntro.setText(list.get(index)
					.getSpecialOrigin());
		}
		// The cover is tagged with the URL it is now waiting for, and the callback only paints
		// when the tag still matches. For example, a row bound to image A and then reused for B
		// ignores A's late callback.
		mHolder.AlbumCover.setTag(ImageUrl);
		final ImageView imageViewByTag = mHolder.AlbumCover;
		final String selectedImgUrl = ImageUrl;
		Drawable d = asyncImageLoader.loadDrawable(ImageUrl, new AsyncImageLoader.ImageCallback() {
			
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if(imageViewByTag != null && (selectedImgUrl == null ? imageViewByTag.getTag() == null : selectedImgUrl.equals(imageViewByTag.getTag())))
				{
					imageViewByTag.setImageDrawable(imageDrawable);
				}
			}
		});
		
		// loadDrawable may return a drawable at once. When it returns null, the placeholder
		// album_big shows until the callback arrives.
		if(d == null)
		{
			mHolder.AlbumCover.setImageResource(R.drawable.album_big);
		}
		else
		{
			mHolder.AlbumCover.setImageDrawable(d);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// index and selectedImgUrl are captured per binding, so the listener sends the
				// album at this position. It always sends contentFlag, and for flag 1 also the
				// cover URL, id, name and origin.
				Intent intent = new Intent(context, AlbumDetail.class);
				intent.putExtra("contentFlag", contentFlag);
				if (contentFlag == 1) {
					intent.putExtra("imageKey", selectedImgUrl);
					intent.putExtra("showId", list.get(index).getSpecialId());
					intent.putExtra("titleName", list.get(index).getSpecialName());
					intent.putExtra("albumIntro", list.get(index).getSpecialOrigin());
				}
				context.startActivity(intent);
			}

		});

		return convertView;
	}

}
