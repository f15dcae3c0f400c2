/*
 * Feeds advertisement images into a Gallery that seems to scroll endlessly: it reports a huge
 * count and maps each position back onto the ad list with modulo. Every slot shows a shared
 * placeholder bitmap until AsyncImageLoader002 returns the ad image, either from its cache at once
 * or later through a callback.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.xm.yueyueplayer.entity.AdveritiseInfo;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;

/**
 * 精选里面Gallery的广告栏的适配器
 *
 */
public class Adapter_jingxuan_gallery extends BaseAdapter{
	/**用来存放广告的数据*/
	private ArrayList<AdveritiseInfo> arrayList;
	/**
	 * Reassigned on every getView call to the holder of the view being bound.
	 */
	private ImageHolder imageHolder;
	private AsyncImageLoader002 asyncImageLoader002;
	private Context context;
	private Bitmap defaultBitmap;

	public Adapter_jingxuan_gallery(Context context, ArrayList<AdveritiseInfo> arrayList) {
		this.arrayList = arrayList;
		this.context = context;
		asyncImageLoader002 = new AsyncImageLoader002("广告栏");
		iniBitmap();
	}  

	/**
	 * Decodes the placeholder once and reuses it for every slot. RGB_565 stores 2 bytes per pixel
	 * with no alpha, half the size of ARGB_8888, and the purgeable flags let the system reclaim
	 * the pixel data.
	 */
	private void iniBitmap() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inInputShareable = true;  
		opts.inPurgeable = true;  
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
	    defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_loading_ad, opts);
	}

	/**
	 * 返回最大值，配合取余实现循环显示
	 */
	@Override
	public int getCount() {
		// Effectively endless, so the gallery can keep scrolling; positions are folded back with
		// modulo, for example position 7 with 3 ads shows ad 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Divides by the list size, so this needs a non-empty list; getView guards the empty case
		// itself.
		return arrayList.get(position%arrayList.size());
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int positon = 0;
		// With no ads the index stays 0 and nothing is bound below, so the view keeps whatever it
		// showed before, or stays blank if it is new.
		if(arrayList.size()!=0){
			positon = position%arrayList.size();
		}
		if(convertView==null){
			imageHolder = new ImageHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.imageview, null);
			imageHolder.mImageView = (ImageView)convertView.findViewById(R.id.imageView1);
			// The image height is a fifth of the screen height plus 30 px, for example 800 / 5 +
			// 30 = 190.
			imageHolder.mImageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,Constant.defaultDisplay.getHeight()/5+30));
			convertView.setTag(imageHolder);
		}else{
			imageHolder =(ImageHolder)convertView.getTag();
		}
		if(arrayList.size()!=0){
			final String imageUrl ="http://www.musicsite.example/Resources/"+ arrayList.get(positon).getAdvertImage();
			// A cached bitmap is shown at once. Otherwise the placeholder goes up first and the
			// callback swaps in the download, or the placeholder again if the download returned
			// null.
			Bitmap mBitmap =  asyncImageLoader002.getBitmapByUrl(imageUrl);
			if(mBitmap==null){
				imageHolder.mImageView.setImageBitmap(defaultBitmap);
				final ImageView mImageView = imageHolder.mImageView;
				asyncImageLoader002.loadBitmap(imageUrl, new AsyncImageLoader002.ImageCallback002() {
					@Override
					public void imageLoaded002(Bitmap mBitmap, String imageUrl) {
						if(mBitmap==null){
							mImageView.setImageBitmap(defaultBitmap);
						}else{
							mImageView.setImageBitmap(mBitmap);
						}
					}
				});
			}else{
				imageHolder.mImageView.setImageBitmap(mBitmap);
			}
		}
		return convertView;
	}

	class ImageHolder{
		ImageView mImageView;
	}
}
