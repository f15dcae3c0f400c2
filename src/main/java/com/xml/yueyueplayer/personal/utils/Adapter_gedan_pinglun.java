/*
 * Binds comment rows that show a commenter's avatar, nickname and text from PingLunInfo entries.
 * The avatar comes from the entry's own bitmap if it has one. Otherwise it comes from
 * AsyncImageLoader002.getBitmapByUrl, and if that returns null, from an async loadBitmap whose
 * callback writes into the row's ImageView. Each ImageView is tagged with its URL before loading
 * so that a recycled row can tell whether a late result still belongs to it.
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

import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.PingLunInfo;

import java.util.ArrayList;

public class Adapter_gedan_pinglun extends BaseAdapter {
	private Context context;
	private ArrayList<PingLunInfo> arrayList;
	private ViewHolder_pinglun viewHolder_pinglun;
	private AsyncImageLoader002 asyncImageLoader;

	public Adapter_gedan_pinglun(Context context,
			ArrayList<PingLunInfo> arrayList) {
		super();
		this.context = context;
		this.arrayList = arrayList;
		// One loader is created per adapter and serves every row.
		asyncImageLoader=new AsyncImageLoader002(context);
	}

	@Override
	public int getCount() {
		return arrayList != null ? arrayList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is a field and is overwritten on every getView, so async loads capture the
		// row's own ImageView instead of reading this field.
		viewHolder_pinglun=null;
		if(convertView==null){
			viewHolder_pinglun=new ViewHolder_pinglun();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_gedan_pinglun,null);
			viewHolder_pinglun.userIcon=(ImageView) convertView.findViewById(R.id.image_usericon);
			viewHolder_pinglun.userName=(TextView) convertView.findViewById(R.id.tv_username);
			viewHolder_pinglun.pinglun=(TextView) convertView.findViewById(R.id.tv_pinglun);
			convertView.setTag(viewHolder_pinglun);
		}else{
			viewHolder_pinglun=(ViewHolder_pinglun) convertView.getTag();
		}
		
		
		PingLunInfo pingLunInfo = arrayList.get(position);
		
		final String imageUrl = pingLunInfo.getHeadImage();
		final ImageView userIcon = viewHolder_pinglun.userIcon;
		// The tag must be set before loadBitmap runs. When the row is recycled for another entry,
		// the tag changes and the callback's check discards the older result.
		userIcon.setTag(imageUrl);
		// The loader is queried on every call, but its bitmap is used only when the entry has no
		// bitmap of its own.
		Bitmap bitmap=asyncImageLoader.getBitmapByUrl(imageUrl);
		if(pingLunInfo.getUserIcon()!=null){
			viewHolder_pinglun.userIcon.setImageBitmap(pingLunInfo.getUserIcon());
		}else if(bitmap==null){
			// The result is applied only if this ImageView is still bound to the same URL.
			asyncImageLoader.loadBitmap(imageUrl, new AsyncImageLoader002.ImageCallback002() {
				@Override
				public void imageLoaded002(Bitmap mBitmap, String url) {
					if(mBitmap!=null && userIcon.getTag()==imageUrl){
						userIcon.setImageBitmap(mBitmap);
					}
				}
			});
		}else{
			viewHolder_pinglun.userIcon.setImageBitmap(bitmap);
		}
		// Both text fields are set on every call, so a recycled row never keeps the previous
		// entry's text.
		viewHolder_pinglun.userName.setText(pingLunInfo.getNickname());
		viewHolder_pinglun.pinglun.setText(pingLunInfo.getContent());
		
		return convertView;
	}
	private AsyncImageLoader002.ImageCallback002 imageCallback002 = new AsyncImageLoader002.ImageCallback002() {
		
		@Override
		public void imageLoaded002(Bitmap mBitmap, String imageUrl) {
			if(mBitmap!=null){
			viewHolder_pinglun.userIcon.setImageBitmap(mBitmap);
			}
		}
	};
	/**
	 * The holder is stored as convertView's tag and read back when the row is recycled.
	 */
	class ViewHolder_pinglun{
		ImageView userIcon;
		TextView userName;
		TextView pinglun;
	}

}
