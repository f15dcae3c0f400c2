/*
 * Fills a list with one user's activity feed: each PersonalDynamicInfo entry shows the owner's
 * avatar and name, an action text, a title, a subtitle, a short date, an optional introduction, a
 * cover image, and comment and praise counts. getItemViewType sorts entries into two row kinds.
 * getView inflates or reuses a row and its holder, binds the fields for the entry's concrete type,
 * then hands the shared parts to iniUserIcon2userName and iniMessage2Praise. Cover images use a
 * loader owned by this adapter, and the avatar uses the application's shared loader.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyueplayer.personal.UserGeDan_pinglunActivity;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.LoginUserInfo;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.info.YueYueUserInfo;

import java.util.ArrayList;

public class Adapter_personal_dynamic extends BaseAdapter {
	private Context context;
	private ArrayList<PersonalDynamicInfo> arrayList;
	private UserInfo userInfo;
	private AppManager appManager;
	private AsyncImageLoader002 asyncImageLoader_fs;//加载好友的头像
	private  AsyncImageLoader002 asyncImageLoader002;//加载专辑，歌曲等图片的loader
	private ArrayList<String> list;
	private Adapter_personal_dynamic mAdapter;
	/**
	 * Holds this adapter so that the praise listener's anonymous class can pass it to
	 * AsyncTaskSubmitPraise.
	 */
	private Adapter_personal_dynamic mBaseAdapter;
    /**
     * The context must be a UserInfoActivity and its application an AppManager, because both are
     * cast without checks; any other context throws ClassCastException here.
     */
    public Adapter_personal_dynamic(Context context,
			ArrayList<PersonalDynamicInfo> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		userInfo = ((UserInfoActivity) context).getUserInfo();
		appManager = (AppManager) context.getApplicationContext();
		asyncImageLoader_fs = appManager.getAsyncImageLoader002();// 加载好友头像
		asyncImageLoader002 = new AsyncImageLoader002();//加载专辑，歌曲等图片
		mBaseAdapter =this;

	}

	@Override
	public int getCount() {
		Log.e("getCount", "");
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("getView", "");
		PersonalDynamicInfo personalDynamicInfo = arrayList.get(position);
		// The row kind chooses which holder is used below; a recycled convertView always has the
		// same kind, because getViewTypeCount reports both kinds to the list.
		int itemType = getItemViewType(position);
		SongHolder songHolder = null;
		SongListHolder songListHolder = null;

		// Both kinds inflate the same layout and differ only in their holder class: the list
		// holder's album field points to the music-name view and its singer field to the
		// music-singer view.
		if (convertView == null) {
			switch (itemType) {
			case 0:
				songHolder = new SongHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item003_personal_dynamic, null);
				songHolder.image_usericon = (ImageView) convertView
						.findViewById(R.id.image_usericon);
				songHolder.tv_username = (TextView) convertView
						.findViewById(R.id.tv_username);
				songHolder.tv_dot = (TextView) convertView
						.findViewById(R.id.tv_dot);
				songHolder.tv_action = (TextView) convertView
						.findViewById(R.id.tv_action);
				songHolder.tv_musicsinger = (TextView) convertView
						.findViewById(R.id.tv_musicsinger);
				songHolder.tv_musicname = (TextView) convertView
						.findViewById(R.id.tv_musicname);
				songHolder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				songHolder.image_singer = (ImageView) convertView
						.findViewById(R.id.image_musicPhP);
				songHolder.tv_introduce = (TextView) convertView
						.findViewById(R.id.tv_introduce);
				songHolder.tv_message_num = (TextView) convertView
						.findViewById(R.id.tv_message_num);
				songHolder.tv_praise_num = (TextView) convertView
						.findViewById(R.id.tv_praise_num);
				songHolder.tvPrasiseAnima = (TextView) convertView.findViewById(R.id.tv_praise_anima); //镂空"+1"效果
				songHolder.linearlayout_message = (LinearLayout) convertView
						.findViewById(R.id.linearlayout_message);
				songHolder.linearlayout_praise = (LinearLayout) convertView
						.findViewById(R.id.linearlayout_praise);
				// The praise container carries its "+1" view as its tag, so the click listener set
				// in iniMessage2Praise can find the view to animate from the clicked View alone.
				songHolder.linearlayout_praise.setTag(songHolder.tvPrasiseAnima);//传值
				convertView.setTag(songHolder);
				break;
			case 1:
				songListHolder = new SongListHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item003_personal_dynamic, null);
				songListHolder.image_usericon = (ImageView) convertView
						.findViewById(R.id.image_usericon);
				songListHolder.tv_username = (TextView) convertView
						.findViewById(R.id.tv_username);
				songListHolder.tv_dot = (TextView) convertView
						.findViewById(R.id.tv_dot);
				songListHolder.tv_action = (TextView) convertView
						.findViewById(R.id.tv_action);
				songListHolder.tv_album = (TextView) convertView
						.findViewById(R.id.tv_musicname);
				songListHolder.tv_singer = (TextView) convertView
						.findViewById(R.id.tv_musicsinger);
				songListHolder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				songListHolder.image_singer = (ImageView) convertView
						.findViewById(R.id.image_musicPhP);
				songListHolder.tv_introduce = (TextView) convertView
						.findViewById(R.id.tv_introduce);
				songListHolder.tv_message_num = (TextView) convertView
						.findViewById(R.id.tv_message_num);
				songListHolder.tv_praise_num = (TextView) convertView
						.findViewById(R.id.tv_praise_num);
				songListHolder.tvPrasiseAnima = (TextView) convertView.findViewById(R.id.tv_praise_anima);
				songListHolder.linearlayout_message = (LinearLayout) convertView
						.findViewById(R.id.linearlayout_message);
				songListHolder.linearlayout_praise = (LinearLayout) convertView
						.findViewById(R.id.linearlayout_praise);
				songListHolder.linearlayout_praise.setTag(songListHolder.tvPrasiseAnima);
				convertView.setTag(songListHolder);
				break;
			}

		} else {
			switch (itemType) {
			case 0:
				songHolder = (SongHolder) convertView.getTag();
				break;
			case 1:
				songListHolder = (SongListHolder) convertView.getTag();
				break;
			}

		}
		// 处理日期
		String date = personalDynamicInfo.getDate();
		// Dates longer than ten characters are cut to month and day: for a value shaped yyyy-MM-dd
		// hh:mm, characters 5 to 9 give MM-dd, the dash becomes 月 and 日 is appended, giving
		// MM月dd日; empty or short dates are shown unchanged.
		if (!TextUtils.isEmpty(date) && date.length() > 10) {
			String substring = date.substring(5, 10);
			String replace = substring.replace("-", "月");
			replace += "日";
			date = replace;
		}

		switch (itemType) {
		case 0:
			// A kind-0 row is bound only when the entry is a Song; getSinger() and getSpecial()
			// are dereferenced directly, so a Song needs both set, and song rows never show an
			// introduction.
			if (personalDynamicInfo instanceof Song) {
				Song song = (Song) personalDynamicInfo;
				songHolder.tv_action.setText(song.getAction());
				songHolder.tv_musicname.setText(song.getSongName());
				songHolder.tv_musicsinger.setText(song.getSinger().getSingerName());
				songHolder.tv_date.setText(date);
				songHolder.tv_introduce.setVisibility(View.GONE);

             //加载歌曲图片
				// 得到图片的URL地址
				String musicPhotoUrl = "http://www.media-host.example/Resources/"
						+ song.getSpecial().getSpecialImage();
				// 先从缓存中取图片
				Bitmap bitmap = asyncImageLoader002
						.getBitmapByUrl(musicPhotoUrl);
				// 回调中使用的图片控件
				final ImageView mImageView = (songHolder.image_singer);
				// The URL is stored as the image view's tag before loading, so the callback can
				// tell whether the row still shows this entry when the bitmap arrives.
				mImageView.setTag(musicPhotoUrl);
				if (bitmap != null) {// 缓存中取到了
					// 把图片加载出来就可以
					songHolder.image_singer.setImageBitmap(bitmap);
				} else {// 异步加载图片
					// 重用的条目先清掉上一条的图，晚到的图只放进自己的条目
					mImageView.setImageDrawable(null);
					asyncImageLoader002.loadBitmap(musicPhotoUrl,
							new AsyncImageLoader002.ImageCallback002() {
								@Override
								public void imageLoaded002(Bitmap mBitmap,
										String imageUrl) {
									// Tag and URL are compared by reference, so the image is set
									// only when the tag still holds the very string object that
									// the loader passes back; a row rebound to another entry
									// carries a different string in its tag.
									if (mBitmap != null && mImageView.getTag() == imageUrl) {
										mImageView.setImageBitmap(mBitmap);
									}
								}
							});
				}
				
				

				// 处理用户头像和名称
				iniUserIcon2userName(songHolder.image_usericon,
						songHolder.tv_username, songHolder.tv_dot);
                //处理评论和赞
				iniMessage2Praise(songHolder.linearlayout_message,
						songHolder.linearlayout_praise,
						songHolder.tv_message_num, songHolder.tv_praise_num,
						personalDynamicInfo);
			}
			break;
		case 1:
			String introduce = null;
			String musicPhotoUrl = null;
			// Three entry types set the title, subtitle, introduction and cover URL here: a
			// Special without a singer gets an empty subtitle, a SpecialAlbum shows its title in
			// both fields, and a SongList shows its creator's nickname or a fixed name. Any other
			// type leaves introduce and musicPhotoUrl null.
			if (personalDynamicInfo instanceof Special) {
				Special mSpecial = (Special) personalDynamicInfo;
				songListHolder.tv_album.setText(mSpecial.getSpecialName());
				Singer singer = mSpecial.getSinger();
				if (singer == null) {
					songListHolder.tv_singer.setText(null);
				} else {
					songListHolder.tv_singer.setText(singer.getSingerName());
				}
				introduce = mSpecial.getSpecialOrigin();
				musicPhotoUrl = "http://www.media-host.example/Resources/"
						+ mSpecial.getSpecialImage();
			} else if (personalDynamicInfo instanceof SpecialAlbum) {
				SpecialAlbum mSpecialAlbum = (SpecialAlbum) personalDynamicInfo;
				songListHolder.tv_album.setText(mSpecialAlbum
						.getSpecialTitle());
				songListHolder.tv_singer.setText(mSpecialAlbum
						.getSpecialTitle());
				
				introduce = mSpecialAlbum.getSpecialIntro();
				musicPhotoUrl = "http://www.media-host.example/Resources/"
						+ mSpecialAlbum.getSpecialImage();
			} else if (personalDynamicInfo instanceof SongList) {
				SongList mSongList = (SongList) personalDynamicInfo;
				songListHolder.tv_album.setText(mSongList
						.getSongListTitle());
				YueYueUserInfo createUser = mSongList.getCreateUser();
				if (createUser != null) {
					songListHolder.tv_singer.setText(createUser
							.getNickname());
				} else {
					songListHolder.tv_singer.setText("王小明");
				}
				
				introduce = mSongList.getSongListIntro();
				musicPhotoUrl = "http://www.media-host.example/Resources/"
						+ mSongList.getSongListImage();
			}
           //加载图片
			Bitmap bitmap = asyncImageLoader002
					.getBitmapByUrl(musicPhotoUrl);
			// 回调中使用的图片控件
			final ImageView mImageView = (songListHolder.image_singer);
			// This follows the same tag-then-load order as song rows: a cached bitmap is shown at
			// once; otherwise the old picture is cleared, and the loaded one is set only if the
			// tag still matches.
			mImageView.setTag(musicPhotoUrl);
			if (bitmap != null) {// 缓存中取到了
				// 把图片加载出来就可以
				songListHolder.image_singer.setImageBitmap(bitmap);
			} else {// 异步加载图片
				// 重用的条目先清掉上一条的图，晚到的图只放进自己的条目
				mImageView.setImageDrawable(null);
				asyncImageLoader002.loadBitmap(musicPhotoUrl,
						new AsyncImageLoader002.ImageCallback002() {
							@Override
							public void imageLoaded002(Bitmap mBitmap,
									String imageUrl) {
								if (mBitmap != null && mImageView.getTag() == imageUrl) {
									mImageView.setImageBitmap(mBitmap);
								}
							}
						});
			}
			songListHolder.tv_action.setText(personalDynamicInfo.getAction());
			songListHolder.tv_date.setText(date);

			// Visibility is set in both branches because a recycled row may come from an entry
			// whose introduction was hidden or shown.
			if (TextUtils.isEmpty(introduce)) {
				songListHolder.tv_introduce.setVisibility(View.GONE);
			} else {
				songListHolder.tv_introduce.setVisibility(View.VISIBLE);
				songListHolder.tv_introduce.setText(introduce);
			}
		//处理头像、名称
			iniUserIcon2userName(songListHolder.image_usericon,
					songListHolder.tv_username, songListHolder.tv_dot);
			//处理消息和赞
			iniMessage2Praise(songListHolder.linearlayout_message,
					songListHolder.linearlayout_praise,
					songListHolder.tv_message_num, songListHolder.tv_praise_num,
					personalDynamicInfo);
			break;
		}
		return convertView;
	}

	// 处理消息和赞
	private void iniMessage2Praise(LinearLayout linearlayout_message,
			LinearLayout linearlayout_praise, TextView tv_message_num,
			TextView tv_praise_num, 
			final PersonalDynamicInfo personalDynamicInfo) {
		// 消息数量
		tv_message_num.setText(personalDynamicInfo.getComment() + "");
		// 赞数量
		tv_praise_num.setText(personalDynamicInfo.getPraise() + "");
		// 给赞添加监听器
		linearlayout_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("praiseClickListener", "praise");
				// Praising needs a logged-in user; without one, only a toast appears, with no
				// animation and no request.
				if (appManager.getLoginUserInfo() == null) {
					Toast.makeText(context, "请先登录!!!", Toast.LENGTH_LONG).show();
					return;
				}
				Animation animaPraise = AnimationUtils.loadAnimation(context,
						R.anim.applaud_animation);
				// This tag is the "+1" TextView that getView stored on the praise container.
				final TextView tvPraise = (TextView) v.getTag();
				//再播放一次动画
				tvPraise.setVisibility(View.VISIBLE);
				tvPraise.startAnimation(animaPraise);
				// The logged-in user's id and the dynamic's id are sent as strings; each click submits
				// again, with nothing here to block repeated clicks.
				AsyncTaskSubmitPraise asyncTaskSubmitPraise = new AsyncTaskSubmitPraise(
						context,mBaseAdapter,personalDynamicInfo);
				String[] params = new String[]{
						appManager.getLoginUserInfo().getYueyueId()+"",
						personalDynamicInfo.getDynamicId()+""};
				asyncTaskSubmitPraise.execute(params);
				//延迟1秒隐藏效果
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						 // The view hidden one second after the click is the one captured at click
						 // time, even if the row has been rebound since.
						 tvPraise.setVisibility(View.GONE);

					}
				}, 1000);
				
				

			}
		});
		//评论的监听
		linearlayout_message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the comment screen for this entry, passing the dynamic id under "albumID"
				// and the fixed type "dynamic" under "commentType".
				Intent intent = new Intent(context, UserGeDan_pinglunActivity.class);
				Integer resourceId = personalDynamicInfo.getDynamicId();
				String resourceType = "dynamic";
				intent.putExtra("albumID", resourceId);
				intent.putExtra("commentType"
						, resourceType);
				System.out.println("评论的东西:::///" + resourceType+resourceId);
				context.startActivity(intent);
				
			}
		});

	}

	// 处理用户头像和名称
	private void iniUserIcon2userName(ImageView image_usericon,
			TextView tv_username, TextView tv_dot) {
		// Every row shows the same avatar and name, taken from the user held since construction
		// and not from the entry.
		iniUserIcon(image_usericon);
        String userName = userInfo.getUserName();
		tv_username.setText(userName);
		// 处理名称过长的问题
		if (!TextUtils.isEmpty(userName) && userName.length() > 3) {
			// The dot view appears only for names longer than three characters: a four-character
			// name shows it, while a three-character or empty name hides it.
			tv_dot.setVisibility(View.VISIBLE);
		} else {
			tv_dot.setVisibility(View.GONE);

		}
	}

	// 处理用户头像
	private void iniUserIcon(final ImageView image_usericon) {
		// 如果是当前
		if (userInfo instanceof LoginUserInfo) {
			// Constant.imagePath is static state shared across the app and is filled only when
			// empty, from external storage, a yueyue folder and the user's name plus .png; once
			// set, this code does not rebuild it for another user.
			if (TextUtils.isEmpty(Constant.imagePath)) {
				// 头像路径
				Constant.imagePath = Environment
						.getExternalStorageDirectory()
						+ "/yueyue/"
						+ userInfo.getUserName() + ".png";
			}

			Draw2roundUtils.setLoginUserIcon(image_usericon, appManager);
		}
		// 如果是对方
		if (userInfo instanceof UnLoginUserInfo) {
			// For another user's feed, the avatar comes from that user's URL through the
			// application-wide loader, cache first and then asynchronously.
			String imageUrl = userInfo.getUserUrl();
			Bitmap bitmap = asyncImageLoader_fs.getBitmapByUrl(imageUrl);
			if (bitmap != null) {
				image_usericon.setImageBitmap(bitmap);
			} else {
				asyncImageLoader_fs.loadBitmap(imageUrl,
						new AsyncImageLoader002.ImageCallback002() {
							@Override
							public void imageLoaded002(Bitmap mBitmap,
									String imageUrl) {
								// Unlike the cover images, this callback has no tag check; since
								// every row shows the same user's avatar, a late bitmap lands on
								// the same picture either way.
								if (mBitmap != null) {
									image_usericon.setImageBitmap(mBitmap);
								}
							}
						});
			}
		}

	}

	@Override
	public int getViewTypeCount() {
		Log.e("getViewTypeCount",
				super.getViewTypeCount() + "");
		// Two kinds, matching the values 0 and 1 returned by getItemViewType; the logged super
		// value is not used.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Log.e("getViewTypeCount", position + "");
		PersonalDynamicInfo personalDynamicInfo = arrayList.get(position);
		// Song maps to 0, SongList maps to 1, and every other type, Special and SpecialAlbum
		// included, maps to 0.
		return personalDynamicInfo instanceof Song ? 0
				: (personalDynamicInfo instanceof SongList ? 1 : 0);
	}

	/**
	 * Views of a song row, found once at inflation and reused whenever the row is recycled.
	 */
	class SongHolder {
		public TextView tv_musicname;
		public ImageView image_usericon;
		public TextView tv_username;
		public TextView tv_dot;
		public TextView tv_action;
		public TextView tv_musicsinger;
		public TextView tv_date;
		public TextView tv_introduce;
		public ImageView image_singer;
		public TextView tv_message_num;
		public TextView tv_praise_num;
		public LinearLayout linearlayout_message;
		public LinearLayout linearlayout_praise;
		public TextView tvPrasiseAnima;// 点赞动画
		
	}

	/**
	 * Views of a list-kind row, cached as the row's tag.
	 */
	class SongListHolder {
		public ImageView image_usericon;
		public TextView tv_username;
		public TextView tv_dot;
		public TextView tv_action;
		public TextView tv_album;
		public TextView tv_by;
		public TextView tv_singer;
		public TextView tv_date;
		public TextView tv_introduce;
		public ImageView image_singer;
		public TextView tv_message_num;
		public TextView tv_praise_num;
		public LinearLayout linearlayout_message;
		public LinearLayout linearlayout_praise;
		public TextView tvPrasiseAnima;// 点赞动画
	}

}
