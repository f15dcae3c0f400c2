/*
 * Binds followed users to rows with avatar, nickname, signature and sex icon, and opens
 * ChatActivity for a user when the row's message icon is tapped. Each row's data is read from
 * YueYueUserInfo entries and copied onto the base UnLoginUserInfo fields that the chat click later
 * reads. Avatars come from the application's shared AsyncImageLoader002: the cache is checked
 * first, and otherwise an async download runs whose result is kept only if the icon's tag still
 * matches.
 */
package com.xml.yueyueplayer.personal.utils;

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

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.ChatActivity;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.info.YueYueUserInfo;

import java.util.ArrayList;

public class Adapter_userGuanZhuActivity extends BaseAdapter {

	private ArrayList<UnLoginUserInfo> arrayList;
	private Context context;
	private AppManager mAppManager;
	private AsyncImageLoader002 asyncImageLoader002;

	public Adapter_userGuanZhuActivity(Context context, ArrayList<UnLoginUserInfo> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		// Requires the app's Application to be an AppManager; the loader, and its cache, are
		// shared with other adapters.
		mAppManager = (AppManager) context.getApplicationContext();
		asyncImageLoader002 = mAppManager.getAsyncImageLoader002();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_userguanzhu_activity, null);
			//usericon
			viewHolder.userIcon = (ImageView) convertView.findViewById(R.id.image_usericon);
			//username
			viewHolder.userName = (TextView) convertView.findViewById(R.id.tv_username);
			//usersign
			viewHolder.userSign = (TextView) convertView.findViewById(R.id.tv_usersign);
			//userSex
			viewHolder.userSex = (ImageView) convertView.findViewById(R.id.image_usersex);
			//发私信按钮
			viewHolder.sendMess = (ImageView) convertView.findViewById(R.id.iv_myfriends_message);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the message click listener below can capture it.
		final UnLoginUserInfo userInfo = arrayList.get(position);
		//用户url
		String userUrl = null;
		String userName = null;
		String userSign = null;
		String userSex = null;

		// Copying onto the base setters fills getYueyueId and getUserName, which the message click
		// reads. For other entry types the locals stay null, which clears the name and hides the
		// signature and sex icon.
		if (userInfo instanceof YueYueUserInfo) {
			YueYueUserInfo mYueYueUserInfo = (YueYueUserInfo) userInfo;
			int id = mYueYueUserInfo.getId();
			userUrl = mYueYueUserInfo.getHeadImage();
			String titleImage = mYueYueUserInfo.getTitleImage();
			userName = mYueYueUserInfo.getNickname();
			userSign = mYueYueUserInfo.getSign();
			userSex = mYueYueUserInfo.getSex();
			userInfo.setYueyueId(id);
			userInfo.setUserName(userName);
			userInfo.setUserSex(userSex);
			userInfo.setUserSign(userSign);
			userInfo.setUserUrl(userUrl);
			userInfo.setUserBgUrl(titleImage);

		}
		System.out.println("用户名:://" + position + userName);
		System.out.println("用户头像地址:://" + userUrl);
		// The tag is set before any load so the download callback can tell whether this row still
		// shows this URL.
		viewHolder.userIcon.setTag(userUrl);
		if (!TextUtils.isEmpty(userUrl)) {
			Bitmap bitmap = asyncImageLoader002.getBitmapByUrl(userUrl);
			if (bitmap != null) {
				viewHolder.userIcon.setImageBitmap(bitmap);
				System.out.println("不下载头像:/" + userInfo.getTecentUserOpenId());
			} else {
				final ImageView mImageView = viewHolder.userIcon;
				// A reused row drops the previous user's avatar; a late load only fills its own row
				mImageView.setImageDrawable(null);
				asyncImageLoader002.loadBitmap(userUrl, new AsyncImageLoader002.ImageCallback002() {
					@Override
					public void imageLoaded002(Bitmap imageBitmap, String string) {
						if (imageBitmap != null && string.equals(mImageView.getTag())) {
							mImageView.setImageBitmap(imageBitmap);
						}
					}
				});
				System.out.println("下载头像:/" + userUrl);

			}
		} else {
			// With no URL the icon is cleared so a recycled row does not keep the previous user's
			// avatar.
			viewHolder.userIcon.setImageDrawable(null);
		}
		//设置信息
		viewHolder.userName.setText(userName);
		if (!TextUtils.isEmpty(userSign)) {
			viewHolder.userSign.setVisibility(View.VISIBLE);
			viewHolder.userSign.setText(userSign);

		} else {
			viewHolder.userSign.setVisibility(View.GONE);
		}
		// Only the exact strings 男 or 女 show a sex icon; any other value, including null, hides
		// it.
		if ("男".equals(userSex)) {
			viewHolder.userSex.setVisibility(View.VISIBLE);
			viewHolder.userSex.setImageResource(R.drawable.sex_boy);
		} else if ("女".equals(userSex)) {
			viewHolder.userSex.setVisibility(View.VISIBLE);
			viewHolder.userSex.setImageResource(R.drawable.sex_girl);
		} else {
			viewHolder.userSex.setVisibility(View.GONE);
		}

		// The listener is replaced on each bind so the button always targets the user the row
		// shows now.
		viewHolder.sendMess.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The chat address is the numeric id plus "@localhost"; for example, id 42 gives
				// "42@localhost".
				String toJid = userInfo.getYueyueId()+"";
				String toName = userInfo.getUserName();
				intent.putExtra("toJid", toJid+"@localhost");
				intent.putExtra("toName", toName);
				intent.setClass(context, ChatActivity.class); 
				// The adapter holds only a Context, and starting an activity from a non-Activity
				// context requires FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		/** 用户头像 */
		ImageView userIcon;
		/** 用户昵称 */
		TextView userName;
		/** 用户个性签名 */
		TextView userSign;
		/** 用户性别 */
		ImageView userSex;
		/** 发消息按钮 */
		ImageView sendMess;
	}

}
