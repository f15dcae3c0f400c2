/*
 * Fills a grid with nearby users, one cell per YueYueUserInfo, showing the head image and the
 * nickname beside a sex icon. Head images load through an ImageFetcher with a memory cache percent
 * of 0.25, and each cell gets a loading image chosen by sex. getView stores the current holder in
 * a field that setData then reads, so setData works only on the cell just bound. Tapping a head
 * image opens UserInfoActivity with that user's details, and setItemHeight resizes the images and
 * redraws the grid.
 */
package com.xm.yueyueplayer.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bxdm.show_yueyue.cache.ImageCache;
import com.bxdm.show_yueyue.cache.ImageFetcher;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.info.YueYueUserInfo;
import com.xml.yueyueplayer.personal.utils.Constant;

import java.util.List;

/**
 *附近人脸部图像适配器
 *
 */
public class NearbyUserGrideAdapter extends BaseAdapter {

	private Context mContext;
	private List<YueYueUserInfo> friendVOs;
	/**
	 * Only stored and returned; nothing here reads it to lay out cells.
	 */
	private int mNumColumns = 0; 
	/**
	 * Edge length of the square head images; it stays 0 until setItemHeight sets it.
	 */
	private int mItemHeight = 0;
	private ImageFetcher mImageFetcher;
	private android.widget.AbsListView.LayoutParams mImageViewLayoutParams;
	/**
	 * Holder of the cell being bound; getView sets it right before setData uses it.
	 */
	private NearbyUserHolder viewHolder;
	
	public NearbyUserGrideAdapter(Context _context,List<YueYueUserInfo> _friendVOs){
		this.mContext = _context;
		this.friendVOs = _friendVOs;
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(_context, "bitmap");
        cacheParams.setMemCacheSizePercent(0.25f);
        // The fetcher starts with an image size of 100, which setItemHeight replaces with the cell
        // height.
        mImageFetcher = new ImageFetcher(_context, 100);
        mImageFetcher.addImageCache(cacheParams);
		
	}
	
	@Override
	public int getCount() {
		
		// A null list shows as an empty grid rather than failing.
		return friendVOs != null ? friendVOs.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		
		return friendVOs.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if(convertView == null){
			viewHolder = new NearbyUserHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.nearby_user_gride_item, null);
			viewHolder.headIcon = (ImageView)convertView.findViewById(R.id.img_nearby_user_headIcon);
			viewHolder.headInfo = (TextView)convertView.findViewById(R.id.txt_nearby_user_headIcon_info);
			// The listener is attached once per inflated view; the position tag set on each bind
			// tells it which user the cell shows now.
			viewHolder.headIcon.setOnClickListener(clickListener);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (NearbyUserHolder)convertView.getTag();
		}
		// Stored as an Integer, which the click listener unboxes; e.g. the fifth cell carries tag
		// 4.
		viewHolder.headIcon.setTag(position);
		
		setData(position);
		
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the position from the latest bind, so a recycled cell opens the user it
			// currently shows.
			int _postion = (Integer)v.getTag();
			YueYueUserInfo friendVO = friendVOs.get(_postion);
			//暂未处理是否已关注
			UnLoginUserInfo userInfo = new UnLoginUserInfo();
			userInfo.setYueyueId(friendVO.getId());
			userInfo.setUserName(friendVO.getNickname());
			userInfo.setUserSex(friendVO.getSex());
			userInfo.setUserUrl(friendVO.getHeadImage());
			userInfo.setUserSign(friendVO.getSign());
			// The state is a fixed string here, not read from the user info.
			userInfo.setUserState("关注");
			
			//跳转到用户信息界面
			Intent intent = new Intent();
			intent.putExtra(Constant.USER, userInfo);
			intent.setClass(mContext, UserInfoActivity.class);
			mContext.startActivity(intent);
		}
	};
	
	//设置数据
	private void setData(int position){
		YueYueUserInfo friendVO = friendVOs.get(position);
		// Only the exact value "女" takes this branch; any other value, null included, gets the
		// other icon and loading image.
		if("女".equals(friendVO.getSex())){
			Drawable drawable_left = mContext.getResources().getDrawable(R.drawable.ic_near_girl);   
	        drawable_left.setBounds(0, 0,/*图片的左边缘和上边缘与左上角的偏移位置*/    
	        		drawable_left.getMinimumWidth(), /*图片的宽度*/    
	        		drawable_left.getMinimumHeight()/*图片的高度*/);   
			viewHolder.headInfo.setCompoundDrawables(drawable_left, null, null, null);
			// The loading image is a setting of the whole fetcher, so it is set just before
			// loadImage at the end of setData to match this cell's sex.
			mImageFetcher.setLoadingImage(R.drawable.nearby_default_girl);
			
		}else{
			Drawable drawable_left = mContext.getResources().getDrawable(R.drawable.ic_near_boy);   
	        drawable_left.setBounds(0, 0,/*图片的左边缘和上边缘与左上角的偏移位置*/    
	        		drawable_left.getMinimumWidth(), /*图片的宽度*/    
	        		drawable_left.getMinimumHeight()/*图片的高度*/);   
			viewHolder.headInfo.setCompoundDrawables(drawable_left, null, null, null);
			mImageFetcher.setLoadingImage(R.drawable.nearby_default_boy);
		}
		// The head icon is forced to a square of mItemHeight whenever its height differs; e.g.
		// after setItemHeight(120), each rebound cell becomes 120 by 120.
		if(viewHolder.headIcon.getLayoutParams().height != mItemHeight){
			Log.i("mItemHeight", "mItemHeight-------"+mItemHeight);
			viewHolder.headIcon.getLayoutParams().height = mItemHeight;
			viewHolder.headIcon.getLayoutParams().width = mItemHeight;
		}
		
		viewHolder.headInfo.setText(friendVO.getNickname());
		mImageFetcher.loadImage(friendVO.getHeadImage(), viewHolder.headIcon);
		
	}
	
	public void setItemHeight(int height) {
        // Returning on an unchanged height avoids needless redraws when the grid reports the same
        // size again.
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        mImageViewLayoutParams =
                new AbsListView.LayoutParams(mItemHeight, mItemHeight);
        if(mImageViewLayoutParams != null)
        	Log.i("mImageViewLayoutParams", "mImageViewLayoutParams is not null");
        // The new fetcher size and the redraw let every cell pick up the new square size through
        // setData.
        mImageFetcher.setImageSize(height);
        this.notifyDataSetChanged();
    }
	
	public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public int getNumColumns() {
        return mNumColumns;
    }
	
	class NearbyUserHolder{
		ImageView headIcon;
		TextView headInfo;
	}

}
