/*
 * Fills a ranked list of popular users showing rank, nickname, a heat value, a sex icon beside the
 * name and a round-cornered avatar. getView inflates or recycles a row and setData fills the
 * holder that getView stored in the shared viewHolder field. Avatars load through
 * AsyncImageLoader002: setData records the ImageView against its URL in the loader's map and asks
 * for the bitmap, and the callback later searches that map for every view waiting on the returned
 * URL. The sex icon goes to the right of the nickname and is chosen by comparing the sex field
 * with a fixed string.
 */
package com.xm.yueyueplayer.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyueplayer.entity.HotUserVO;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YueDianTaiUserHotAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Holder of the row being bound, set in getView and read by setData right after.
	 */
	private ViewHolder viewHolder;
	private List<HotUserVO> yueUserInfos;
	private AsyncImageLoader002 asyncImageLoader002;
	
	public YueDianTaiUserHotAdapter(Context context, List<HotUserVO> yueYueUserInfos){	
		
		mContext = context;
		yueUserInfos = yueYueUserInfos;
		// One loader per adapter; its ImageView-to-URL map is what the callback later walks to
		// find where each bitmap goes.
		asyncImageLoader002 = new AsyncImageLoader002(mContext);
	}
	@Override
	public int getCount() {
		// A null list yields zero rows.
		return yueUserInfos != null ? yueUserInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return yueUserInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.yue_diantai_userhot_list_item, null);
			viewHolder.ivUserIcon = (ImageView) convertView.findViewById(R.id.iv_yue_diantai_userIcon);
			viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_yue_diantai_userHot_number);
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_yue_diantai_userHot_userName);
			viewHolder.tvAttitionTime = (TextView) convertView.findViewById(R.id.tv_yue_diantai_attitionTime);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
			
		setData(position);		
				
		return convertView;
	}
	
	/*
	 * 给控件填充数据 
	 */
	private void setData(int position){
		
		HotUserVO yueUserInfo = yueUserInfos.get(position);

		// Rank is the zero-based position plus one, so the first row shows 1 and the tenth shows
		// 10.
		viewHolder.tvNumber.setText(position+1+"");
		viewHolder.tvUserName.setText(yueUserInfo.getNickname());
		viewHolder.tvAttitionTime.setText("热度:"+yueUserInfo.getHot());
		//获取头像地址
		String mUrl = yueUserInfo.getHeadImage();
		viewHolder.ivUserIcon.setTag(mUrl);
		// Registering the view under its URL before loading lets the callback find it; a recycled
		// view gets its entry set to the new URL here.
		asyncImageLoader002.putImageViewMap(viewHolder.ivUserIcon, mUrl);
		//加载图片
		asyncImageLoader002.loadBitmap(mUrl, imageCallback002);
		// Only an exact match with the string shown picks the girl icon; any other value, null
		// included, gets the boy icon.
		if("女".equals(yueUserInfo.getSex())){
			
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.sex_girl);
			//此控件不指定边界则不显示
			drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.tvUserName.setCompoundDrawables(null, null, drawable, null);
		}else{
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.sex_boy);
			//此控件不指定边界则不显示
			drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.tvUserName.setCompoundDrawables(null, null, drawable, null);
		}
	}
	

	
	/**
	 * Runs when a bitmap arrives; a null bitmap is ignored, so the view keeps whatever it showed
	 * before.
	 */
	private AsyncImageLoader002.ImageCallback002 imageCallback002 = new AsyncImageLoader002.ImageCallback002() {
		
		@Override
		public void imageLoaded002(Bitmap mBitmap	, String imageUrl) {
			
			if(mBitmap != null){
				Log.d("", "显示图片中。。");
				Map<ImageView, String> map = asyncImageLoader002.getImageViewMap();
				// Every map entry waiting on the returned URL is updated, so rows that share an
				// avatar address all get it from one load.
				Iterator<Map.Entry <ImageView, String>> i = map.entrySet().iterator();
				while(i.hasNext()){					
					Map.Entry <ImageView, String> e =  i.next();
					if(e != null && e.getValue() != null) {
						if(e.getValue().equals(imageUrl)) {
							//缩放图片
							Bitmap zoomBitmap = Util.zoomInBitmap(mBitmap, 80, 80);
							//将圆角显示到界面
							Bitmap cornerBitmap = Draw2roundUtils.toRoundCorner(zoomBitmap, 2);
							// The bitmap is first scaled to 80 by 80 and then given rounded
							// corners with radius 2 before it is set on the view.
							e.getKey().setImageBitmap(cornerBitmap);
							if(zoomBitmap != null)
								zoomBitmap.recycle();
							if(cornerBitmap != null)
								zoomBitmap.recycle();
						}
					}
				}
				
				
			}
		}
	};
	
	class ViewHolder{
		ImageView ivUserIcon;
		TextView tvAttitionTime;
		TextView tvNumber;
		TextView tvUserName;
	}

	
}
