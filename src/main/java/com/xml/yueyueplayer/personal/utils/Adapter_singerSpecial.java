/*
 * Shows a singer's albums (Special entries) as rows of cover image and name, and opens
 * UserGeDan_GeDanActivity for the tapped album. Each cover URL is a fixed server prefix plus the
 * entry's image path. A cached bitmap is used when present; otherwise this adapter's own
 * AsyncImageLoader002 downloads it, and the view's tag decides whether the result still belongs to
 * that row.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyueplayer.personal.UserGeDan_GeDanActivity;
import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;

public class Adapter_singerSpecial extends BaseAdapter {

	private Context mContext;
	private ArrayList<Special> mSpecials;
	/**
	 * The holder is kept in a field and overwritten on every getView call, so it is valid only for
	 * the row being bound.
	 */
	private SpecialViewHolder specialViewHolder;
	private AsyncImageLoader002 asyncImageLoader002;

	public Adapter_singerSpecial(Context mContext, ArrayList<Special> mSpecials) {
		super();
		this.mContext = mContext;
		this.mSpecials = mSpecials;
		// This adapter creates its own loader instance rather than taking the application's, so
		// its cache is separate from the other adapters'.
		this.asyncImageLoader002 = new AsyncImageLoader002();
	}

	@Override
	public int getCount() {
		// A null list shows an empty view rather than throwing.
		return mSpecials == null ? 0 : mSpecials.size();
	}

	@Override
	public Object getItem(int position) {
		// Row data is reached only through mSpecials by position; getItem gives null for every
		// row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			specialViewHolder = new SpecialViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_singer_special, null);
			//image_specialIcon
			specialViewHolder.image_specialIcon = (ImageView) convertView.findViewById(R.id.image_specialIcon);
			//tv_specialName
			specialViewHolder.tv_specialName = (TextView) convertView.findViewById(R.id.tv_specialName);
			convertView.setTag(specialViewHolder);
		}else{
			specialViewHolder = (SpecialViewHolder) convertView.getTag();
		}
		final Special special = mSpecials.get(position);
		//name
		specialViewHolder.tv_specialName.setText(special.getSpecialName());
		//icon
		final String specialImage = "http://www.appserver.example/Resources/"+special.getSpecialImage();
		Bitmap bitmap = asyncImageLoader002.getBitmapByUrl(specialImage);
		// The tag is set before the async load so the callback can compare against the URL this
		// row shows now.
		specialViewHolder.image_specialIcon.setTag(specialImage);
		if(bitmap!=null){
			specialViewHolder.image_specialIcon.setImageBitmap(bitmap);
		}else{
			final ImageView mImageView = specialViewHolder.image_specialIcon;
			// Clearing first keeps a recycled row from showing the previous album's cover while
			// the download runs.
			mImageView.setImageDrawable(null);
			asyncImageLoader002.loadBitmap(specialImage, new AsyncImageLoader002.ImageCallback002() {	
				@Override
				public void imageLoaded002(Bitmap imageBitmap, String string) {
					// A download that finishes after the row was rebound to another album fails
					// the tag check and is dropped.
					if(imageBitmap != null && specialImage.equals(mImageView.getTag())){
						mImageView.setImageBitmap(imageBitmap);
					}						
				}
			});
		}
		//itemview
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserGeDan_GeDanActivity.class);
				// The whole Special goes into the intent under Constant.PERSONAL_DYNAMIC_INFO, so
				// the next screen gets the album without another lookup.
				intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO, special);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class SpecialViewHolder{
		/** 专辑 */
		public ImageView image_specialIcon;
		public TextView tv_specialName;
	}

}
