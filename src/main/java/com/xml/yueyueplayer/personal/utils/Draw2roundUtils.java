/*
 * Provides static helpers for the player's screens. They round bitmap corners, check network and
 * external storage, and wire the shared top title bar. They also toggle the expandable panel under
 * each song row, format dates, and merge server profile data into a UserInfo that is persisted. A
 * further helper fills an auto-advancing advertisement Gallery. setUserInfo pushes the merged user
 * into AppManager and the Sina and Tencent keepers, then broadcasts "updateUserInfoSuccess".
 * iniGallery looks for data in AppManager's cache, then in cached JSON, then asks the server, and
 * hands self-reposting runnables to scheduleGalleryRotation, which keeps one rotation per Gallery
 * in a weak map.
 */
package com.xml.yueyueplayer.personal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.PlayMainActivity;
import com.xm.yueyueplayer.SearchMainActivity;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.AdveritiseInfo;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader.ActionValueCallback;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002.ImageCallback002;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.LoginUserInfo_sina;
import com.xml.yueyueplayer.personal.info.LoginUserInfo_tecent;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.info.YueYueUserInfo;
import com.xml.yueyueplayer.personal.login.CommonKeeper;
import com.xml.yueyueplayer.personal.login.SinaKeeper;
import com.xml.yueyueplayer.personal.login.TecentKeeper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Draw2roundUtils {

	/** 根据传入的图片获取圆角图片 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// ARGB_8888 carries an alpha channel, so the corners cut away below can become
		// transparent.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, width, height);
		RectF rectF = new RectF(rect);
		float roundPx = pixels;
		paint.setAntiAlias(true);
		// Clearing to fully transparent leaves every pixel outside the rounded rectangle at zero
		// alpha.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// The grey rounded rectangle works only as an alpha mask; its colour never shows, because
		// the next draw replaces the covered pixels.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the destination already has alpha, so the bitmap
		// drawn next is clipped to the rounded shape; for example pixels=10 on a 100x100 bitmap
		// gives corners of radius 10 px.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	// 设置登录用户的头像的
	public static void setLoginUserIcon(final ImageView imageView,
			final AppManager appmanager) {
		// Uses the icon cached in AppManager when present; otherwise it loads from the user's URL
		// and caches the result, so later calls skip the download. Without a logged-in user
		// nothing is set.
		Bitmap loginUserIcon = appmanager.getLoginUserIcon();
		UserInfo loginUserInfo = appmanager.getLoginUserInfo();
		if (loginUserInfo != null) {
			String userUrl = loginUserInfo.getUserUrl();
			if (loginUserIcon != null) {
				imageView.setImageBitmap(loginUserIcon);
			} else {
				AsyncImageLoader002 asyncImageLoader = new AsyncImageLoader002(
						appmanager);
				asyncImageLoader.loadBitmap(userUrl,
						new ImageCallback002() {
							@Override
							public void imageLoaded002(Bitmap mBitmap,
									String imageUrl) {
								// A failed load leaves the ImageView as it was and the cache
								// empty, so the next call tries to load again.
								if (mBitmap != null) {
									imageView.setImageBitmap(mBitmap);
									appmanager.setLoginUserIcon(mBitmap);
								}
							}
						});
			}
		}
	}

	/**
	 * 判断网络连接状况,如果没有网络连接
	 */
	public static boolean isNetAvailable(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and that case counts as
		// unavailable.
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo == null) {
			return false;
		} else {
			return mNetworkInfo.isAvailable();
		}
	}

	/**
	 * 判断SDCard是否存在
	 */
	public static boolean isSdcardAvailable() {
		String sdcard = Environment.getExternalStorageState();
		// Only the fully mounted state counts; read-only or unmounted storage returns false.
		if (Environment.MEDIA_MOUNTED.equals(sdcard)) {
			return true;
		} else {
			return false;
		}
	}

	// 初始化标题栏
	public static void iniTitle(final Context context, View rootview,
			String title) {
		// rootview must contain the common top bar's title, return and search views, because each
		// is used without a null check.
		TextView titleView = (TextView) rootview
				.findViewById(R.id.tv_common_top_infobar_title);
		ImageView return001 = (ImageView) rootview
				.findViewById(R.id.iv_common_top_infobar_return);
		ImageView search001 = (ImageView) rootview
				.findViewById(R.id.iv_common_top_search);
		titleView.setText(title);

		OnClickListener clickListener001 = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inside MainActivity the return action opens the left menu instead of closing the
				// screen; other activities finish; any other context makes the click do nothing.
				if (context instanceof MainActivity) {
					((MainActivity) context).showLeft();
				} else if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		};

		return001.setOnClickListener(clickListener001);
		titleView.setOnClickListener(clickListener001);
		// search0001按钮点击事件
		search001.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchMainActivity.class);
				context.startActivity(intent);
			}
		});
	}

	// 初始化标题栏
	public static void iniTitle(final Context context, View rootview,
			String title, final int resid, View.OnClickListener clickListener) {
		
		TextView titleView = (TextView) rootview
				.findViewById(R.id.tv_common_top_infobar_title);
		ImageView return001 = (ImageView) rootview
				.findViewById(R.id.iv_common_top_infobar_return);
		ImageView search001 = (ImageView) rootview
				.findViewById(R.id.iv_common_top_search);
		// A resid of 0 means no custom icon, so the search button is hidden; any other value
		// replaces its image.
		if (resid != 0) {
			search001.setImageResource(resid);
		} else {
			search001.setVisibility(View.GONE);
		}
		// A null listener falls back to opening the search screen, as the three-argument overload
		// does.
		if (clickListener != null) {
			search001.setOnClickListener(clickListener);
		} else {
			search001.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SearchMainActivity.class);
					context.startActivity(intent);
				}
			});
		}
		titleView.setText(title);

		// The return button and the title share this listener, so tapping either one goes back or
		// opens the menu.
		OnClickListener clickListener001 = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context instanceof MainActivity) {
					((MainActivity) context).showLeft();
				} else if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		};
		return001.setOnClickListener(clickListener001);
		titleView.setOnClickListener(clickListener001);
	}

	// 初始化标题栏
		public static void iniTitle(final Context context, View rootview,
				String bigtitle, String subtitle, OnClickListener clickListener) {
			ImageView return001 = (ImageView) rootview
					.findViewById(R.id.iv_common_top_infobar_return);
			TextView title001 = (TextView) rootview
					.findViewById(R.id.tv_common_top_infobar_title);
			TextView title002 = (TextView) rootview
					.findViewById(R.id.tv_common_top_infobar_subtitle);
			title001.setText(bigtitle);
			// An empty or null subtitle hides the subtitle view if the layout has one; otherwise
			// the subtitle shows the text and gets the caller's listener.
			if(TextUtils.isEmpty(subtitle)){
				if(title002!=null){
					title002.setVisibility(View.GONE);
				}
			}else{
				title002.setText(subtitle);
				title002.setOnClickListener(clickListener);
			}
			OnClickListener clickListener001 = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (context instanceof MainActivity) {
						((MainActivity) context).showLeft();
					} else if (context instanceof Activity) {
						((Activity) context).finish();
					}
				}
			};
			// The title and the return button share the back or menu behaviour, while the subtitle
			// keeps its own listener.
			return001.setOnClickListener(clickListener001);
			title001.setOnClickListener(clickListener001);
		}

	/** 获取手机屏幕信息 */
	public static Display getDefaultDisplay(Context context) {
		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display mDefaultDisplay = mWindowManager.getDefaultDisplay();
		return mDefaultDisplay;
	}

	/**
	 * 当前页面跳转时的切换动画
	 * 
	 * @param mActivity
	 */
	public static void startAnimation(Activity mActivity) {
		// Constant.isActivityPause selects the pause animation pair instead of the normal
		// enter/exit pair; call this right after startActivity or finish, since
		// overridePendingTransition applies to the transition that is pending.
		if (Constant.isActivityPause) {
			mActivity.overridePendingTransition(R.anim.pause_enter,
					R.anim.pause_exit);
		} else {
			mActivity.overridePendingTransition(R.anim.enter, R.anim.exit);
		}
	}

	// 网络连接失败或者没有请求到数据的时候,需要特殊显示同一提示
	public static void connectFaild(ListView listView) {
		// The message appears only when the ListView's empty view is a TextView; any other empty
		// view is left unchanged.
		View empty = listView.getEmptyView();
		if (empty instanceof TextView) {
			((TextView) empty).setText("网络连接失败,请先检查网络.......");
		}
	}
	public static void haveNoData(ListView listView) {
		View empty = listView.getEmptyView();
		if (empty instanceof TextView) {
			((TextView) empty).setText("sorry!你没有任何动态!!!");
		}
	}

	/**
	 * Binds one song row: its arrow and bottom panel go into the shared tops and bottoms lists at
	 * the same index, and the panel starts collapsed. The frame layout's tag holds this row's
	 * expanded state as a Boolean, and flag's tag records whether a panel was opened; flag must
	 * already hold a Boolean before the first click.
	 */
	public static void iniClick(final Context mContext,
			final Adapter_song.MusicViewHolder musicViewHolder, final int position,
			final ArrayList<TextView> tops,
			final ArrayList<HorizontalScrollView> bottoms,
			final TextView flag, final ArrayList<Song> musics, String title) {
		tops.add(musicViewHolder.tv_down);
		final Song song= musics.get(position);
		musicViewHolder.bottom.setSong(song);
		bottoms.add(musicViewHolder.bottom);
		musicViewHolder.frameLayout_showBottom.setTag(false);
		musicViewHolder.tv_down.setBackgroundResource(R.drawable.like_right);
		musicViewHolder.bottom.setVisibility(View.GONE);
		// GONE together with zero-size layout params keeps the collapsed panel from taking any
		// room in the row.
		musicViewHolder.bottom.setLayoutParams(new LayoutParams(0, 0));

		musicViewHolder.frameLayout_showBottom
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Boolean show = (Boolean) musicViewHolder.frameLayout_showBottom
								.getTag();
						// Expanding first collapses the registered panels when flag says one was
						// opened before, then opens this row's panel at full width and wrapped
						// height.
						if (show == false) {
							// 展开当前item的bottom
							if ((Boolean) flag.getTag()) {
								hideOtherItemBottom();
							}
							musicViewHolder.bottom.setVisibility(View.VISIBLE);
							musicViewHolder.bottom.setLayoutParams(new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
							flag.setTag(true);
							musicViewHolder.frameLayout_showBottom.setTag(true);
							musicViewHolder.tv_down
									.setBackgroundResource(R.drawable.like_right);
						} else {
							// 否则变为不可见,不可点击
							musicViewHolder.bottom.setVisibility(View.GONE);
							musicViewHolder.bottom.setLayoutParams(new LayoutParams(
									0, 0));
							musicViewHolder.frameLayout_showBottom
									.setTag(false);
							musicViewHolder.tv_down
									.setBackgroundResource(R.drawable.like_right);
						}
					}

					// 隐藏其他item的bottom
					private void hideOtherItemBottom() {
						// 首先判断那些view不可用,如果不可用则删除trem

						for (int i = 0; i < bottoms.size(); i++) {
							// tops and bottoms are read with the same index, so they rely on being
							// filled in pairs, as done at the top of iniClick.
							HorizontalScrollView bottom01 = bottoms.get(i);
							TextView down = tops.get(i);
							if (bottom01 != null) {
								bottom01.setVisibility(View.GONE);
								bottom01.setLayoutParams(new LayoutParams(0, 0));
								System.out.println("装有多少个:" + bottoms.size());
								down.setBackgroundResource(R.drawable.like_right);
							} else {
								bottoms.remove(i);
								System.out.println("装有多少个:" + bottoms.size());
							}
						}
					}
				});

		// 添加头部图片的点击事件,
		musicViewHolder.top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Focus is turned off while launching and restored in the finally block of the
				// launch branch.
				musicViewHolder.top.setFocusable(false);
				// 开始点击事件
				long startTime = System.currentTimeMillis();
				String localpath00 = Environment.getExternalStorageDirectory().toString();
				String songPath = song.getSongPath();
				// Playback starts when a network is available or when the song path lies under
				// external storage, that is, a local file; otherwise only a log line is printed.
				if (Draw2roundUtils.isNetAvailable(mContext)
						|| songPath.contains(localpath00)) {

					try {
						Intent i = new Intent(mContext, PlayMainActivity.class);
						// A song without a singer takes the singer of the list entry at the
						// clicked view's tag, so top's tag must then hold an Integer position.
						if(song.getSinger()==null){
							song.setSinger(musics.get((Integer) v.getTag()).getSinger());
						}
						i.putExtra("Song", song);
						mContext.startActivity(i);
						long endTime = System.currentTimeMillis();
						System.out.println("程序运行时间： " + (endTime - startTime)
								+ "ms");
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} finally {
						musicViewHolder.top.setFocusable(true);
					}
				} else {
					System.out.println("没有网络,且歌曲的路径不在本地//" + songPath
							+ "----" + localpath00);
				}
			}
		});
	}

	// 获取当前日期
	public static String getDate() {
		// System.currentTimeMillis()获取的是从1970年到现在的毫秒数
		long currentTimeMillis = System.currentTimeMillis();
		System.out.println(currentTimeMillis);
		Date d1 = new Date(currentTimeMillis);
		System.out.println(d1);
		// Only month and day are kept; a date of March 5 formats as 03月05日 in the default time
		// zone.
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		String s = format.format(d1);
		System.out.println(s);
		return s;
	}

	// 格式化给定的时间
	public static String getDate(long currentTimeMillis) {
		System.out.println(currentTimeMillis);
		Date d1 = new Date(currentTimeMillis);
		System.out.println(d1);
		// The default time zone applies; getDate(0) gives 1970/01/01 00:00:00 when that zone is
		// UTC.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String s = format.format(d1);
		System.out.println(s);
		return s;
	}

	public static int getStatusBarHeight(Context context) {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, sbar = 0;
		try {
			// Reads the platform's internal dimen class through reflection to get the resource id
			// of the status bar height, then converts it to pixels with the app's resources. Any
			// failure is printed and 0 is returned, so callers should treat 0 as unknown.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	// 设置用户信息
	public static void setUserInfo(Context context, AppManager mAppManager,
			UserInfo mUserInfo, ActionValue actionValue001) {
		//获得基本信息
		String actionResult = actionValue001.getResult();
		// The result is a JSON object of the YueYue profile; when it is empty, mUserInfo keeps its
		// current basic fields.
		if(!TextUtils.isEmpty(actionResult)){
			String result = actionResult;
			YueYueUserInfo fromJson = new Gson().fromJson(result,
					YueYueUserInfo.class);
			mUserInfo.setYueyueId(fromJson.getId());
			mUserInfo.setUserName(fromJson.getNickname());
			mUserInfo.setUserSex(fromJson.getSex());
			mUserInfo.setUserSign(fromJson.getSign());
			mUserInfo.setUserUrl(fromJson.getHeadImage());
			mUserInfo.setUserBgUrl(fromJson.getTitleImage());
			System.out.println("000用户信息///" + result);
		}
		//获得扩展信息
		String actionExtra = actionValue001.getExtra();
		// The extra is a JSON array of bound platform accounts, each with tp, uid, accessToken and
		// expiredTime. A missing key throws JSONException, which ends the loop for the remaining
		// entries but not the method.
		if(!TextUtils.isEmpty(actionExtra)){
			try {
				String extra=actionExtra;
				JSONArray mArray= new JSONArray(extra);
				for (int i = 0; i < mArray.length(); i++) {
					JSONObject jsonObject = mArray.getJSONObject(i);
					
					String tp = jsonObject.getString("tp");
					String uid = jsonObject.getString("uid");
					String accessToken = jsonObject.getString("accessToken");
					String expiredTime = jsonObject.getString("expiredTime");
					// tp values other than sina and tencent are read but ignored.
					if ("sina".equals(tp)) {
						mUserInfo.setSinaUserId(Long.valueOf(uid));
						mUserInfo.setSinaAccessToken(accessToken);
						mUserInfo.setSinaExpiredTime(expiredTime);
						System.out.println("000用户绑定新浪平台////"+tp);
					} else if ("tencent".equals(tp)) {
						mUserInfo.setTecentUserOpenId(uid);
						mUserInfo.setTecentAccessToken(accessToken);
						mUserInfo.setTecentExpiredTime(expiredTime);
						System.out.println("000用户绑定腾讯平台////"+tp);
						// Only the Tencent expiry is also written to shared preferences, under
						// EXPIRES_IN, through the Tencent SDK helper.
						Util.saveSharePersistent(context, "EXPIRES_IN", expiredTime);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		
		
		//保存用户账户信息
		String sinaExpiredTime = mUserInfo.getSinaExpiredTime();
		String sinaAccessToken = mUserInfo.getSinaAccessToken();
		Oauth2AccessToken mOauth2AccessToken=null;
		// Tokens are built from mUserInfo after the merge, so values from an earlier login survive
		// when the extra lacks that platform. A Sina token needs both access token and expiry;
		// otherwise AppManager receives null.
		if (TextUtils.isEmpty(sinaExpiredTime)|| TextUtils.isEmpty(sinaAccessToken)) {
			mOauth2AccessToken = null;
			System.out.println("新浪的令牌为空:::///");
		} else {
			mOauth2AccessToken = new Oauth2AccessToken(sinaAccessToken,sinaExpiredTime);
			System.out.println("新浪的令牌有效:::///"+mOauth2AccessToken.isSessionValid());
		}
		//腾讯的用户信息
		String tecentExpiredTime = mUserInfo.getTecentExpiredTime();
		String tecentAccessToken = mUserInfo.getTecentAccessToken();
		AccountModel accountModel =null;
		if (TextUtils.isEmpty(tecentExpiredTime)
				|| TextUtils.isEmpty(tecentAccessToken)) {
			accountModel = null;
		} else {
			// The Tencent AccountModel is built from the access token alone; the expiry only
			// decides whether it is built.
			accountModel = new AccountModel(tecentAccessToken);
			System.out.println("腾讯微博有效期setUserInfo///"+tecentExpiredTime);
		}
		// AppManager is updated before the broadcast, so receivers that read it see the new user
		// and tokens.
		mAppManager.setLoginUserInfo(mUserInfo);
		mAppManager.setOauth2AccessToken(mOauth2AccessToken);
		mAppManager.setAccountModel(accountModel);
		//如果登录信息更新, 发送广播
		Intent intent = new Intent("updateUserInfoSuccess");
		context.sendBroadcast(intent);
		
		
		// 保存用户信息
		if(mUserInfo instanceof LoginUserInfo_sina){
			SinaKeeper.keepUserInfo(context, mUserInfo); // 保存用户的信息
			if (mOauth2AccessToken != null) {
				SinaKeeper.keepSinaAccessToken(context, mOauth2AccessToken); // 保存新浪令牌
			}
			if(accountModel != null){
				SinaKeeper.keepTecentAccessToken(context, accountModel);
			}
			System.out.println("000sina入口用户信息 保存////"+mUserInfo);
			UserInfo readUserInfo = TecentKeeper.readUserInfo(context);
			if(readUserInfo==null){
				
			}else{
				if (readUserInfo.getYueyueId() == mUserInfo.getYueyueId()) {
					TecentKeeper.keepUserInfo(context, mUserInfo); // 保存用户的信息
					if (mOauth2AccessToken != null) {
						TecentKeeper.keepSinaAccessToken(context, mOauth2AccessToken); // 保存新浪令牌
					}
					if(accountModel != null){
						TecentKeeper.keepTecentAccessToken(context, accountModel);
					}
				}
			}
		}else if(mUserInfo instanceof LoginUserInfo_tecent){
			TecentKeeper.keepUserInfo(context, mUserInfo); // 保存用户的信息
			if (mOauth2AccessToken != null) {
				TecentKeeper.keepSinaAccessToken(context, mOauth2AccessToken); // 保存新浪令牌
			}
			if(accountModel != null){
				TecentKeeper.keepTecentAccessToken(context, accountModel);
			}
			System.out.println("000tecent入口用户信息保存////"+mUserInfo);
			UserInfo readUserInfo = SinaKeeper.readUserInfo(context);
			if(readUserInfo==null){
				
			}else{
				if(readUserInfo.getYueyueId()==mUserInfo.getYueyueId()){
					SinaKeeper.keepUserInfo(context, mUserInfo); // 保存用户的信息
					if (mOauth2AccessToken != null) {
						SinaKeeper.keepSinaAccessToken(context, mOauth2AccessToken); // 保存新浪令牌
					}
					if(accountModel!=null){
						SinaKeeper.keepTecentAccessToken(context, accountModel);
					}
				}
			}
		}
	}
	
	
	/**
	 * 将Bitmap压缩为PNG格式的字节数组, 失败时返回null
	 */
	public static byte[] bitmap2bytes(Bitmap bitmap) {
			
			Bitmap icon=bitmap;
			// Width times height times 4 presizes the stream to the raw ARGB size, for example
			// 40000 bytes for 100x100; this is only the starting capacity, and PNG output may be
			// smaller or larger.
			int size = icon.getWidth() * icon.getHeight() * 4;
			ByteArrayOutputStream out = new ByteArrayOutputStream(size);
			byte[] buffer = null;
			try {
				icon.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();

				// The bytes are taken only after compress succeeds; on IOException the method logs
				// and returns null.
				buffer = out.toByteArray();
			} catch (IOException e) {
				Log.w("Favorite", "Could not write icon");
			}
			
			return buffer;
		}
	
	//初始化Gallery的数据
	public static void iniGallery(final AppManager mAppManager,final Gallery header,
			final BaseAdapter adapter_gallery,final ArrayList<AdveritiseInfo> post_gallery){
		// One item-click listener is shared by whichever branch below sets the adapter.
		final OnItemClickListener mOnItemClickListener = new OnItemClickListener_gallery(mAppManager);
		//先从AppManager中取数据
		BaseAdapter gallery_adapter = mAppManager.getGallery_adapter();
		final ArrayList<AdveritiseInfo> gallery_poster = mAppManager.getGallery_poster();
		// The adapter and poster list cached in AppManager skip parsing and network, but only when
		// both are non-null.
		if (gallery_adapter != null && gallery_poster != null) {
			header.setAdapter(gallery_adapter);
			header.setOnItemClickListener(mOnItemClickListener);
			// 每隔2000毫秒
			scheduleGalleryRotation(header, new Runnable() {
				@Override
				public void run() {
					int selectedItemPosition = header.getSelectedItemPosition();
					if(gallery_poster.size()!=0){
						// Advances one item and wraps around; with 3 posters the selection goes 0,
						// 1, 2, 0, and an empty list keeps it at 0.
						header.setSelection((selectedItemPosition +1 )%gallery_poster.size() );
					}else{
						header.setSelection(0);
					}
					// The runnable posts itself again, so the rotation repeats every 2000 ms.
					// scheduleGalleryRotation replaces an earlier loop on the same Gallery and
					// pauses the loop while the Gallery is detached.
					header.postDelayed(this, 2000);
				}
			});
		} else {
			// Next, the JSON cached under the 新歌广告 key is used, which avoids the network request.
			String result = CommonKeeper.getResult(mAppManager,
					"新歌广告");
			if (!TextUtils.isEmpty(result)) {
				Type type = new TypeToken<ArrayList<AdveritiseInfo>>() {}
				.getType();
				ArrayList<AdveritiseInfo> mList002=new Gson().fromJson(result, type);//解析
				// Parsed posters are appended to the caller's post_gallery, and the adapter and
				// list are stored in AppManager so later calls take the first branch.
				post_gallery.addAll(mList002);
				header.setAdapter(adapter_gallery);
				header.setOnItemClickListener(mOnItemClickListener);
				//保存
				mAppManager.setGallery_post(post_gallery);
				mAppManager.setGallery_adapter(adapter_gallery);
			} else {
				// 服务器连接配置
				String mUrl = "http://www.musicserver.example/MusicDataInt/advertisement.action?";
				//  客户端获取当前日期秒数
				Calendar instance = Calendar.getInstance();
				// The current time in milliseconds, Base64-encoded with Base64Coder, is the only
				// request parameter and is sent as ciphertext.
				long timeInMillis = instance.getTimeInMillis();
				// 参数拼接
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// 参数加密
				String encode = Base64Coder.encode(new StringBuilder(String
						.valueOf(timeInMillis)).toString());
				//初始化服务器请求参数
				params.add(new BasicNameValuePair("ciphertext", encode));
				AsyncActionValueLoader mAsyncActionValueLoader = new
						AsyncActionValueLoader(params, mUrl);
				mAsyncActionValueLoader.loadActionValue(new ActionValueCallback() {
					@Override
					public void actionValueLoaded(ActionValue mActionValue) {
						// A null response leaves the Gallery without this adapter; the rotation
						// below still runs and keeps selecting 0 while post_gallery is empty.
						if (mActionValue != null) {
							String result = mActionValue.getResult();
							// The raw result is cached before parsing, so the next call can use
							// the cached-JSON branch without the network.
							CommonKeeper.keepResult(mAppManager, "新歌广告", result);
							Type type = new TypeToken<ArrayList<AdveritiseInfo>>() {}
							.getType();
							ArrayList<AdveritiseInfo> mList002=new Gson().fromJson(result, type);//解析
							post_gallery.addAll(mList002);
							header.setAdapter(adapter_gallery);
							header.setOnItemClickListener(mOnItemClickListener);
							//保存
							mAppManager.setGallery_post(post_gallery);
							mAppManager.setGallery_adapter(adapter_gallery);
						}
					}
				});
			}
			// 每隔2000毫秒
			scheduleGalleryRotation(header, new Runnable() {
				@Override
				public void run() {
					int selectedItemPosition = header.getSelectedItemPosition();
					if(post_gallery.size()!=0){
						header.setSelection((selectedItemPosition +1 )%post_gallery.size() );
					}else{
						header.setSelection(0);
					}
					header.postDelayed(this, 2000);
				}
			});
		}
	}

	/**
	 * Maps each Gallery to its current rotation runnable. Weak keys let a discarded Gallery drop
	 * out. Weak values keep the map from holding the runnable, which the attach listener and the
	 * view's message queue hold.
	 */
	private static final Map<Gallery, WeakReference<Runnable>> sGalleryRotations = new WeakHashMap<Gallery, WeakReference<Runnable>>();

	// Starts the rotation after 2000 ms, replacing an earlier one on the same Gallery.
	// It stops while the Gallery is detached and starts again when it is attached.
	private static void scheduleGalleryRotation(Gallery header, final Runnable rotation) {
		// A rotation still registered for this Gallery is removed from its queue, so two loops do
		// not advance the same Gallery.
		WeakReference<Runnable> oldRef = sGalleryRotations.get(header);
		Runnable old = oldRef != null ? oldRef.get() : null;
		if (old != null) {
			header.removeCallbacks(old);
		}
		sGalleryRotations.put(header, new WeakReference<Runnable>(rotation));
		// Each call adds a listener; a listener whose runnable is no longer the one in the map
		// removes itself on the next attach.
		header.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Removing before posting keeps repeated attach events from stacking extra copies
				// of the loop.
				v.removeCallbacks(rotation);
				WeakReference<Runnable> current = sGalleryRotations.get(v);
				if (current != null && current.get() == rotation) {
					v.postDelayed(rotation, 2000);
				} else {
					v.removeOnAttachStateChangeListener(this);
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Dropping the pending tick on detach pauses the loop, because the runnable only
				// reposts itself when it runs.
				v.removeCallbacks(rotation);
			}
		});
		// The first tick runs 2000 ms after scheduling, and each tick then posts the next one.
		header.postDelayed(rotation, 2000);
	}
	
	
}
