/*
 * Feeds a Gallery with bitmaps taken from a map keyed by position, each shown at the full display
 * width and stretched to fit. A null map gives a count of 0, so the gallery is empty.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.HashMap;

public class Adapter_gallery_songList extends BaseAdapter {
	private Context context;
	private HashMap<Integer, Bitmap> hashMap;
	
	
	public Adapter_gallery_songList(Context context,
			HashMap<Integer, Bitmap> hashMap) {
		super();
		this.context = context;
		this.hashMap = hashMap;
	}

	@Override
	public int getCount() {
		return hashMap==null?0:hashMap.size();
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
		// A new ImageView as wide as the display is made on every call; convertView is never
		// reused.
		int width = Draw2roundUtils.getDefaultDisplay(context)
				.getWidth();
		ImageView imageView = new ImageView(context);
		imageView
				.setScaleType(ImageView.ScaleType.FIT_XY);
		// 设置统一的分辨率
		imageView.setLayoutParams(new Gallery.LayoutParams(
				width, Gallery.LayoutParams.FILL_PARENT));
		
		// The position is used as the map key; a key that is not in the map gives a null bitmap
		// and an empty image.
		imageView.setImageBitmap(hashMap.get(position));
		
		
		return imageView;
	}

}
