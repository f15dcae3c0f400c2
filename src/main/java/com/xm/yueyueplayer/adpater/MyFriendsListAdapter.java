/*
 * Shows a fixed list of ten friend rows that all carry the same text, with a small image beside
 * the address; no data source is read, getItem returns null and every id is 0.
 */
package com.xm.yueyueplayer.adpater;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyuexmplayer.R;

/**
 *Listview的Adapter
 *
 */
public class MyFriendsListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	
	public MyFriendsListAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder mHolder;
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.myfriends_list_item, null);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The views are looked up again on every call, even when the holder comes from a recycled
		// view, so the holder only saves creating a new object.
		mHolder.imgFriendsIcon = (ImageView)convertView.findViewById(R.id.img_myfriend_icon);
		mHolder.txtLoginTime = (TextView)convertView.findViewById(R.id.txt_myfriend_loginTime);
		mHolder.txtName = (TextView)convertView.findViewById(R.id.txt_myfriend_Name);
		mHolder.txtAddress = (TextView)convertView.findViewById(R.id.txt_myfriend_address);
		
		mHolder.txtLoginTime.setText("2013年4月26日登录");
		mHolder.txtName.setText("高富帅");
		mHolder.txtAddress.setText("厦门");
		
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are first set
		// to its minimum size; without bounds the image would not appear.
		Drawable leftDrawable = mContext.getResources().getDrawable(R.drawable.ratingbar_half);
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
		mHolder.txtAddress.setCompoundDrawables(leftDrawable, null, null, null);
		
		return convertView;
	}

	class ViewHolder{
		ImageView imgFriendsIcon;
		TextView txtLoginTime;
		TextView txtName;
		TextView txtAddress;
	}
}
