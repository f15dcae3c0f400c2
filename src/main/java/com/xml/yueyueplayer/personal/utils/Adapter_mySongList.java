/*
 * Lists the user's song lists, showing each one's cover image, title and song count in an
 * item_newplayerlist row. Views are cached in a SongListViewHolder kept in the row's tag. Covers
 * come from the AsyncImageLoader002 cache when present; otherwise they load asynchronously, and
 * the result is applied only if the row still shows the same URL.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;

public class Adapter_mySongList extends BaseAdapter{

	private Context context;
	private ArrayList<SongList> arrayList;
	private AsyncImageLoader002 asyncImageLoader002;
	public Adapter_mySongList(Context context,ArrayList<SongList> arrayList){
		this.context = context;
		this.arrayList = arrayList;
		asyncImageLoader002 = new AsyncImageLoader002();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be created before data arrives.
		return (arrayList == null)?0:arrayList.size();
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
		SongListViewHolder songListViewHolder;
		if(convertView == null){
			songListViewHolder = new SongListViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_newplayerlist, null);
			songListViewHolder.image = (ImageView) convertView.findViewById(R.id.imageView1);
			songListViewHolder.name = (TextView) convertView.findViewById(R.id.tv_playerlist_name);
			songListViewHolder.num = (TextView) convertView.findViewById(R.id.tv_playerlist_num);
			convertView.setTag(songListViewHolder);
		}else{
			songListViewHolder = (SongListViewHolder) convertView.getTag();
		}
		SongList songList = arrayList.get(position);
		Integer.valueOf(songList.getSongListId());
		final String mUrl = "http://www.musicsite.example/Resources/"+songList.getSongListImage();
		Bitmap bitmap = asyncImageLoader002.getBitmapByUrl(mUrl);
		final ImageView mImageView = songListViewHolder.image;
		// The URL kept in the tag records which cover this view is meant to show; the callback
		// compares against it.
		mImageView.setTag(mUrl);
		if(bitmap == null){
			// Clears any cover left over from the row's previous position while the new one loads.
			mImageView.setImageDrawable(null);
			asyncImageLoader002.loadBitmap(mUrl, new AsyncImageLoader002.ImageCallback002() {
				@Override
				public void imageLoaded002(Bitmap mBitmap, String imageUrl) {
					// A recycled row may be showing another list by the time this download
					// finishes. Its tag then holds a different URL, and the late bitmap is
					// dropped.
					if(mBitmap!=null && mUrl.equals(mImageView.getTag())){
						mImageView.setImageBitmap(mBitmap);
					}
				}
			});
		}else{
			songListViewHolder.image.setImageBitmap(bitmap);
		}
		songListViewHolder.name.setText(songList.getSongListTitle());
		// Appending "" turns the number into text, so setText shows the digits instead of reading
		// the number as a resource ID.
		songListViewHolder.num.setText(songList.getSongListNumber()+"");
		return convertView;
	}
	
	class SongListViewHolder{
		ImageView image;
		TextView name,num;
	}
}
