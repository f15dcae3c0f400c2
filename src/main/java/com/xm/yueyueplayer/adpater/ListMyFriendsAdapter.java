/*
 * Shows one row per friend with nickname, optional signature, a sex icon and an avatar, plus a
 * message button that opens ChatActivity. An avatar already in AsyncImageLoader002's cache is
 * scaled and set right away. Otherwise the icon view is registered with its URL in the loader's
 * map and a load is started. The shared callback later walks that map and fills each view whose
 * URL tag still equals the loaded URL. Setting the icon's tag to the URL on every bind is what
 * keeps recycled rows from showing another friend's avatar.
 */
package com.xm.yueyueplayer.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyueplayer.ChatActivity;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.YueYueUserInfo;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.util.List;
import java.util.Map;

public class ListMyFriendsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds the bitmap cache and the view-to-URL map that the callback reads when a load finishes.
	 */
	private AsyncImageLoader002 asyncImageLoader002;
	private List<YueYueUserInfo> userInfos;
	/**
	 * A single holder field is shared by all rows; after getView it refers to the last bound row.
	 */
	private ViewHolder viewHolder = null;

	public ListMyFriendsAdapter(Context context, List<YueYueUserInfo> infos) {
		
		mContext = context;
		userInfos = infos;
		asyncImageLoader002 = new AsyncImageLoader002(mContext);
	}

	@Override
	public int getCount() {
		
		// A null friend list is shown as an empty list.
		return userInfos != null ? userInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		return userInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_userguanzhu_activity, null);
			viewHolder.userIcon = (ImageView) convertView.findViewById(R.id.image_usericon);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.tv_username);
			viewHolder.userSign = (TextView) convertView.findViewById(R.id.tv_usersign);
			viewHolder.userSex = (ImageView) convertView.findViewById(R.id.image_usersex);
			viewHolder.sendMess = (ImageView) convertView.findViewById(R.id.iv_myfriends_message);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 复用的行也要绑定当前位置
		viewHolder.sendMess.setOnClickListener(new sendMessageListener(position));
		YueYueUserInfo userInfo = userInfos.get(position);
		final String userUrl = userInfo.getUserUrl();
		String userName = userInfo.getNickname();
		String userSign = userInfo.getUserSign();
		String userSex = userInfo.getUserSex();
		
		// Tagging the view with its current URL lets the callback skip loads that were meant for
		// an earlier binding of this view.
		viewHolder.userIcon.setTag(userUrl);
		viewHolder.userName.setText(userName);
		// A null or empty signature hides the line; otherwise it is made visible again, because a
		// recycled row may have been hidden.
		if(TextUtils.isEmpty(userSign)) {
			viewHolder.userSign.setVisibility(View.GONE);
		}else {
			viewHolder.userSign.setVisibility(View.VISIBLE);
			viewHolder.userSign.setText(userSign);
		}
		
		// The constant-first equals also handles a null sex, which falls through to the hidden
		// icon.
		if("男".equals(userSex)) {
			viewHolder.userSex.setVisibility(View.VISIBLE);
			viewHolder.userSex.setImageResource(R.drawable.sex_boy);
		}else if ("女".equals(userSex)) {
			viewHolder.userSex.setVisibility(View.VISIBLE);
			viewHolder.userSex.setImageResource(R.drawable.sex_girl);
		}else {
			viewHolder.userSex.setVisibility(View.GONE);
		}
		Bitmap bitmap = asyncImageLoader002.getBitmapByUrl(userUrl);
		if(bitmap == null) {
			asyncImageLoader002.putImageViewMap(viewHolder.userIcon, userUrl);
			asyncImageLoader002.loadBitmap(userUrl, imageCallback002);
		}else {
			// A cached bitmap is only scaled to 80x80 here, while the callback also rounds its
			// corners.
			Bitmap zoomBitmap = Util.zoomInBitmap(bitmap, 80f, 80f);
			viewHolder.userIcon.setImageBitmap(zoomBitmap);
		}
		return convertView;
	}
	/**
	 * Created once per adapter and shared by every avatar load started in getView.
	 */
	private AsyncImageLoader002.ImageCallback002 imageCallback002 = new AsyncImageLoader002.ImageCallback002() {
		
		@Override
		public void imageLoaded002(Bitmap mBitmap, String imageUrl) {
			
			// The callback updates every registered icon view whose URL and tag still match the
			// loaded image.
			if(mBitmap != null) {
				Map<ImageView, String> map = asyncImageLoader002.getImageViewMap();
				for(Map.Entry<ImageView, String> entry : map.entrySet()) {
					ImageView icon = entry.getKey();
					String tag = entry.getValue();
					// Both the registered URL and the view's current tag must match: a view
					// registered for URL A and then rebound to B has tag B, so the image from A is
					// not set.
					if(icon != null && tag != null && tag.equals(imageUrl) && imageUrl.equals(icon.getTag())) {
						Bitmap zoomBitmap = Util.zoomInBitmap(mBitmap, 80f, 80f);
						// Rounds the scaled avatar's corners with a radius of 2.
						Bitmap cornerBitmap = Draw2roundUtils.toRoundCorner(zoomBitmap, 2);
						icon.setImageBitmap(cornerBitmap);
						if(zoomBitmap != null ) {
							zoomBitmap.recycle();
						}
						if(cornerBitmap != null) {
							zoomBitmap.recycle();
						}
					}
				}
			}
		}
	};
	class ViewHolder {
		ImageView userIcon;
		TextView userName;
		TextView userSign;
		ImageView userSex;
		ImageView sendMess;
	}
	//发送消息
	private class sendMessageListener implements View.OnClickListener {
		
		/**
		 * Fixed at construction; getView sets a new listener on each bind so this matches the
		 * shown friend.
		 */
		private int position;
		
		public sendMessageListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			startChatActivity(position);
		}
	}
	private void startChatActivity(int position) {
		
		Intent intent = new Intent();
		// The chat JID is the friend's id plus "@localhost", so id 7 gives "7@localhost", the same
		// form the message center uses for its own JID.
		String toJid = userInfos.get(position).getId() + "";
		String toName = userInfos.get(position).getNickname();

		intent.putExtra("toJid", toJid + "@localhost");
		intent.putExtra("toName", toName);
		intent.setClass(mContext, ChatActivity.class);
		mContext.startActivity(intent);
	}
}
