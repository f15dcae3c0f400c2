/*
 * Shares a PersonalDynamicInfo item to Sina Weibo, Tencent Weibo or WeChat. Each public entry
 * point first stores its activity, handler, app manager and item in static fields, then builds
 * content and imageUrl through iniContetAndImageUrl. share2Sina002 and share2Tecent002 read only
 * those statics, so they depend on an entry point having run first. When no user is logged in, or
 * the platform token is missing or expired, the entry point starts a login through LoginUtils
 * instead of posting. All state is static, so each new share overwrites whatever an earlier one
 * left.
 */
package com.xml.yueyueplayer.personal.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.AsyncTask_share2yueyue;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareUtis {

	/**
	 * 变量：微博授权对象
	 */
	private static Oauth2AccessToken oauth2AccessToken;
	/**
	 * These fields are shared by every entry point and read later by the posting methods; each
	 * call replaces the previous values.
	 */
	public static Activity shareActivity;
	public static AppManager appManager;
	public static Handler handler;
	public static PersonalDynamicInfo mPersonalDynamicInfo;
	/**
	 * Built per item by iniContetAndImageUrl; the Sina and Tencent paths prepend the user name to
	 * content just before posting.
	 */
	public static String content, imageUrl;

	public static void share2sina(Activity shareActivity,
			AppManager appManager, PersonalDynamicInfo mPersonalDynamicInfo,
			String comment, Handler handler) {
		ShareUtis.appManager = appManager;
		ShareUtis.handler = handler;
		// Content is built before the login check, so it is already set when the method falls
		// through to a login instead of posting.
		iniContetAndImageUrl(mPersonalDynamicInfo, comment);
		ShareUtis.shareActivity = shareActivity;
		ShareUtis.mPersonalDynamicInfo = mPersonalDynamicInfo;
		System.out.println("imageUrl////" + imageUrl);
		UserInfo loginUserInfo = appManager.getLoginUserInfo();
		oauth2AccessToken = appManager.getOauth2AccessToken();
		// Three outcomes: with no logged-in user, a login starts with a null mode; with a
		// logged-in user but a null or invalid token, a login starts in "bind2share" mode;
		// otherwise the post goes out at once.
		if (loginUserInfo != null) {
			if (oauth2AccessToken != null && oauth2AccessToken.isSessionValid()) {
				String userName = loginUserInfo.getUserName();
				// For a user named U sharing a song, content becomes U followed by the 【分享了单曲】
				// text.
				content = userName + content;
				share2Sina002();
			}else {
				LoginUtils.weiboSsoLoginSina(shareActivity, "bind2share");
			}
		}else {
			LoginUtils.weiboSsoLoginSina(shareActivity, null);
			
		}
		
	}



	/**
	 * Branches on the item's runtime type in the order Song, Special, SpecialAlbum, SongList. A
	 * null item or any other type fails every instanceof check and gets the generic invite text.
	 * Each branch appends the comment directly before the player link with no separator, and the
	 * link's type parameter and id identify the item.
	 */
	private static void iniContetAndImageUrl(
			PersonalDynamicInfo mPersonalDynamicInfo, String comment) {
		if (mPersonalDynamicInfo instanceof Song) {
			// The Song branch dereferences getSinger() and getSpecial(), so both must be non-null
			// or a NullPointerException is thrown.
			Song mSong = (Song) mPersonalDynamicInfo;
			content = "【分享了单曲】:" + mSong.getSongName() + "【歌手】:"
					+ mSong.getSinger().getSingerName() + "【专辑】:"
					+ mSong.getSpecial().getSpecialName() + "【评论】:" + comment
					+ "http://www.music-share.example/player?type=song&id="
					+ mSong.getSongId();
			imageUrl = "http://www.music-share.example/Resources/"
					+ mSong.getSpecial().getSpecialImage();
		} else if (mPersonalDynamicInfo instanceof Special) {

			Special mSpecial = (Special) mPersonalDynamicInfo;
			content = "【分享了专辑】:" + mSpecial.getSpecialOrigin() + "【评论】:"
					+ comment + "http://www.music-share.example/player?type=special&id="
					+ mSpecial.getSpecialId();
			imageUrl = "http://www.music-share.example/Resources/"
					+ mSpecial.getSpecialImage();
		} else if (mPersonalDynamicInfo instanceof SpecialAlbum) {

			SpecialAlbum mSpecialAlbum = (SpecialAlbum) mPersonalDynamicInfo;
			content = "【分享了专辑】:" + mSpecialAlbum.getSpecialTitle() + "【评论】:"
					+ comment + "http://www.music-share.example/player?type=specialalbm&id="
					+ mSpecialAlbum.getId();
			imageUrl = "http://www.music-share.example/Resources/"
					+ mSpecialAlbum.getSpecialImage();
		} else if (mPersonalDynamicInfo instanceof SongList) {

			SongList mSongList = (SongList) mPersonalDynamicInfo;
			content = "【分享了歌单】:" + mSongList.getSongListIntro() + "【评论】:"
					+ comment + "http://www.music-share.example/player?type=songlist&id="
					+ mSongList.getSongListId();
			imageUrl = "http://www.music-share.example/Resources/"
					+ mSongList.getSongListImage();
		} else {
			// 未知类型
			imageUrl = "http://music-share.example/";
			content = "一起来玩乐音乐圈吧,下载个apk!!!!" + comment + imageUrl;
		}
	}

	/******************************************************************************************************************************************/
	private static String requestFormat = "json";
	private static WeiboAPI weiboAPI;

	/**
	 * Posts content as a status to the Sina statuses/update endpoint with the app key and the
	 * stored token. oauth2AccessToken must be non-null, which share2sina checks before calling
	 * this. The response goes to MySinaShareRequestListener with what code 0, while the Tencent
	 * path uses 1, so one handler can tell the two apart.
	 */
	public static void share2Sina002() {
		System.out.println("Oauth2AccessToken///" + oauth2AccessToken);

		String url = "https://api.weibo.com/2/statuses/update.json";
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", LoginUtils.AppKey_sina);
		bundle.add("access_token", oauth2AccessToken.getToken());
		bundle.add("status", content);
		AsyncWeiboRunner.request(url, bundle, "POST",
				new MySinaShareRequestListener(shareActivity, handler, 0));
	}

	/**
	 * 分享
	 */
	private static void share2yueyue() {
		String mUrl = "http://www.music-share.example/MusicDataInt/social/addShare.action?";
		new AsyncTask_share2yueyue(shareActivity, mPersonalDynamicInfo)
				.execute(mUrl);

	}

	public static void share2Tecent(Activity shareActivity,
			AppManager appManager, PersonalDynamicInfo mPersonalDynamicInfo,
			String comment, Handler handler) {
		ShareUtis.appManager = appManager;
		ShareUtis.handler = handler;
		iniContetAndImageUrl(mPersonalDynamicInfo, comment);
		ShareUtis.shareActivity = shareActivity;
		ShareUtis.mPersonalDynamicInfo = mPersonalDynamicInfo;
		System.out.println("imageUrl////" + imageUrl);
		UserInfo loginUserInfo = appManager.getLoginUserInfo();
		AccountModel accountModel = appManager.getAccountModel();
		// The WeiboAPI is created even when accountModel is null and is kept in a static field for
		// share2Tecent002, which must therefore run after this method.
		weiboAPI = new WeiboAPI(accountModel);
		// Same three outcomes as the Sina path, using the Tencent AccountModel and the SDK's
		// expiry check in place of the Sina token.
		if (loginUserInfo != null) {
			System.out.println("用户信息:/" + loginUserInfo);
			System.out.println("腾讯微博accountModel:/" + accountModel);
			System.out.println("腾讯微博weiboAPI过期:/"
					+ weiboAPI.isAuthorizeExpired(shareActivity));
			if (accountModel != null
					&& !weiboAPI.isAuthorizeExpired(shareActivity)) {
				String userName = loginUserInfo.getUserName();
				content = userName + content;
				share2Tecent002();
				System.out.println("腾讯微博的令牌没有过期/////");
			} else {
				LoginUtils.weiboLogin_tecent(shareActivity, "bind2share");
				System.out.println("绑定腾讯微博");
			}
		} else {
			LoginUtils.weiboLogin_tecent(shareActivity, null);
			System.out.println("这次登陆腾讯微博");
		}

	}

	/**
	 * URL-encodes content as UTF-8 and sends it with imageUrl through the WeiboAPI built in
	 * share2Tecent; the callback posts what code 1. Java always supports UTF-8, so the catch
	 * branch does not run in practice.
	 */
	public static void share2Tecent002() {
		String encodedurl = null;
		try {
			encodedurl = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		weiboAPI.addPicUrl(shareActivity, encodedurl, requestFormat, 0.0,
				0.0, imageUrl, 0, 0, new MyTecentHttpCallback_shareResult(
						shareActivity, handler, 1), null, 4);
		System.out.println("腾讯微博最后一步分享/////");
	}

	/***********************************************************************************************************************************************/
	public static void share2weixinOneFriend(Activity shareActivity,
			AppManager appManager, PersonalDynamicInfo mPersonalDynamicInfo,
			String comment, Handler handler) {
		ShareUtis.appManager = appManager;
		ShareUtis.handler = handler;
		iniContetAndImageUrl(mPersonalDynamicInfo, comment);
		ShareUtis.shareActivity = shareActivity;
		ShareUtis.mPersonalDynamicInfo = mPersonalDynamicInfo;
		System.out.println("imageUrl////" + imageUrl);
		// Nothing is sent, and no message is shown, when the WeChat app is not installed.
		IWXAPI weixin_login = LoginUtils.weixin_login(shareActivity, null);
		
		

		if (weixin_login.isWXAppInstalled()) {
			WXMusicObject music = new WXMusicObject();
			music.musicUrl = "http://files.example/~user/music/sample.mp3";

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = music;
			msg.title = "Music Title Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long";
			msg.description = "Music Album Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long";

			Bitmap thumb = BitmapFactory.decodeResource(
					shareActivity.getResources(), R.drawable.yueku_newlist);
			msg.thumbData = Util.bmpToByteArray(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is "music" followed by the current time in milliseconds, so
			// requests made in different milliseconds get distinct ids.
			req.transaction = buildTransaction("music");
			req.message = msg;
			req.scene = 1;
			weixin_login.sendReq(req);
		}

	}

	/**
	 * Scales the album_big drawable to 90x90 with separate width and height factors, so the aspect
	 * ratio is not kept: a 180x120 source gets factors 0.5 and 0.75. The JPEG compression only
	 * feeds the size log; the method returns the scaled Bitmap, not the bytes.
	 */
	private static Bitmap getBitmap(Activity shareActivity) {
		Bitmap bmp = BitmapFactory.decodeResource(
				shareActivity.getResources(), R.drawable.album_big);
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = 90f / width;
		float scaleHeight = 90f / height;
		matrix.postScale(scaleWidth, scaleHeight);
		// 缩放到 90x90
		bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] byteArray = baos.toByteArray();
		double kB = byteArray.length / 1024;
		System.out.println("WX share image height is " + bmp.getHeight()
				+ ",weidth is " + bmp.getWidth() + ",config is "
				+ bmp.getConfig());
		System.out.println("WX share image size is " + kB);
		return bmp;
	}

	/**
	 * A null type yields only the millisecond time as a string.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
