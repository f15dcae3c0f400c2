/*
 * Shows the user's song lists as rows with a title, a song count and a cover image. Covers are
 * loaded through an ImageFetcher built in the constructor, which uses a memory-limited image cache
 * and a placeholder album picture while loading.
 */
package com.xm.yueyueplayer.adpater;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bxdm.show_yueyue.cache.ImageCache;
import com.bxdm.show_yueyue.cache.ImageFetcher;
import com.xm.yueyueplayer.entity.MySongList;
import com.xm.yueyuexmplayer.R;

import java.util.List;

public class ListMyYueKuAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	private List<MySongList> mySongLists;
	private ImageFetcher mImageFetcher;
	public ListMyYueKuAdapter(Context context, List<MySongList> lists) {
		mySongLists = lists;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// The cache is named "bitmap", and its memory part is limited to a 0.25 fraction.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, "bitmap");
		cacheParams.setMemCacheSizePercent(0.25f);
		// Each adapter instance builds its own fetcher, so its cache setup is repeated for every
		// new adapter.
		mImageFetcher = new ImageFetcher(context, 100);
		mImageFetcher.setLoadingImage(R.drawable.album_small);
		mImageFetcher.addImageCache(cacheParams);
	}
	
	@Override
	public int getCount() {
		// A null song-list collection is shown as an empty list.
		return mySongLists != null ? mySongLists.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return mySongLists.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHorder mHorder;
		if (convertView == null) {
			mHorder = new ViewHorder();
			convertView = inflater.inflate(R.layout.listitem_yueku, null);
			// Only the holder object is reused; its views are looked up again on every bind below.
			convertView.setTag(mHorder);
		} else {
			mHorder = (ViewHorder) convertView.getTag();
		}

		mHorder.tvListName = (TextView) convertView.findViewById(R.id.tv_yueku_title);
		mHorder.tvSongsNum = (TextView) convertView.findViewById(R.id.tv_yueku_count);
		mHorder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_yueku_img);
		
		Log.d("tag", mySongLists.size() + "");
		
		mHorder.tvListName.setText(mySongLists.get(position).getSongListTitle());
		// The count is followed by "首", so 12 songs show as "12首".
		mHorder.tvSongsNum.setText(mySongLists.get(position).getSongListNumber() + "首");
		
		// The cover URL is the resources base address plus the list's image name.
		String mUrl = "http://api.music-service.example/Resources/" + mySongLists.get(position).getSongListImage();
		if (mUrl == null || mUrl == "") {
			mHorder.ivIcon.setImageResource(R.drawable.album_small);
		}else {
			// The fetcher shows the loading placeholder in the view until the cover arrives.
			mImageFetcher.loadImage(mUrl, mHorder.ivIcon);
		}
		return convertView;
	}
	
	class ViewHorder {
		TextView tvListName;//歌单名称;
		TextView tvSongsNum;//歌单歌曲数量
		ImageView ivIcon;//图标
	}
}
