/*
 * Shows the cover and titles of a song, album or song list passed in the launching intent, and
 * shares that item to WeChat, either to one chat or to the timeline. onCreate reads the item,
 * fills the views through the matching ini method, then creates and registers the WeChat API and
 * passes it the intent. Each ini method loads the cover asynchronously and posts it through
 * handler2, which stores it in mBitmap and calls share again when a press is still pending in
 * isShare and share2. share builds a music or webpage message with a 90x90 PNG thumbnail, sends it
 * and closes the activity, while onReq and onResp receive WeChat callbacks.
 */
package com.xml.yueyueplayer.personal.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.io.ByteArrayOutputStream;

/**
 * Listens to the two share buttons and implements IWXAPIEventHandler, so api.handleIntent can
 * deliver WeChat requests and responses to onReq and onResp.
 */
public class ShareActivity_weixin extends Activity implements View.OnClickListener,
		IWXAPIEventHandler

{

	private ImageView image_album;
	private TextView tv_song, tv_singer;
	private Handler handler, handler2;

	private AppManager appManager;

	private AsyncImageLoader002 asyncImageLoader002;

	/**
	 * Cover image for the current item. It stays null until the loader reports a bitmap, and while
	 * it is null share falls back to the launcher icon.
	 */
	private Bitmap mBitmap;

	private IWXAPI weixin_login;

	private PersonalDynamicInfo mPersonalDynamicInfo;
	/**
	 * Scope text of the last button press, kept so the image handler can repeat share with the
	 * same target.
	 */
	private String share2;

	private View parent;

	/**
	 * Set by a button press and cleared once a request is sent. The image handlers read it to
	 * decide whether the cover's arrival should trigger a share.
	 */
	private boolean isShare = false;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 // The root view is kept in parent because iniTop passes it to Draw2roundUtils.iniTitle.
		 parent = getLayoutInflater().inflate(R.layout.activity_share_weixin, null);
		
		setContentView(parent);
		Intent intent = getIntent();
		mPersonalDynamicInfo = (PersonalDynamicInfo) intent.getSerializableExtra(Constant.PERSONAL_DYNAMIC_INFO);

		appManager = (AppManager) this.getApplicationContext();
		asyncImageLoader002 = new AsyncImageLoader002();

		// iniTop needs mPersonalDynamicInfo, which is read above. iniView must run before the
		// type-specific methods, since they write to image_album, tv_song and tv_singer.
		iniTop();

		iniView();
		// A null extra or any other type skips cover loading, so mBitmap stays null and the text
		// views keep their layout defaults.
		if (mPersonalDynamicInfo instanceof Song) {
			iniSong();
		} else if (mPersonalDynamicInfo instanceof Special) {
			iniSpecial();

		} else if (mPersonalDynamicInfo instanceof SpecialAlbum) {
			iniSpecialAlbum();

		} else if (mPersonalDynamicInfo instanceof SongList) {
			iniSongList();

		}
		iniButton();

		// share reads api, and it runs only after a button press has set isShare, which happens
		// after onCreate has assigned this field.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID"); 
		// 将该app注册到微信
		api.registerApp("YOUR_WEIXIN_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	private void iniSpecialAlbum() {
		SpecialAlbum mSpecialAlbum = (SpecialAlbum) mPersonalDynamicInfo;
		String imageUrl = "http://www.musicsite.example/Resources/" + mSpecialAlbum.getSpecialImage();
		if (!TextUtils.isEmpty(imageUrl)) {
			System.out.println("推荐歌单图片地址:::" + imageUrl);
			 // Built on the main thread, so handleMessage runs there. This keeps the writes to
			 // mBitmap and the replayed share on the UI thread even when the loader calls back
			 // from elsewhere.
			 handler2 = new Handler() {

				public void handleMessage(android.os.Message msg) {

					mBitmap = (Bitmap) msg.obj;
					System.out.println("推荐歌单bitmap://" + String.valueOf(mBitmap));
					if (isShare) {
						share(share2);
						isShare = false;
					}

				};

			};

			asyncImageLoader002.loadBitmap(imageUrl,
					new AsyncImageLoader002.ImageCallback002() {

						@Override
						public void imageLoaded002(Bitmap mBitmap, String imageUrl) {
							// A null bitmap is dropped, so mBitmap stays null and the thumbnail
							// falls back to the default icon.
							if (mBitmap != null) {
								image_album.setImageBitmap(mBitmap);
								
								Message msg = handler2.obtainMessage(0, mBitmap);
								handler2.sendMessage(msg);
								

							}

						}

					});

			

		}
		// Zero-by-zero layout params collapse both text views, so an album entry shows only its
		// cover.
		tv_song.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		tv_singer.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				


	}

	private void iniSongList() {
		SongList mSongList = (SongList) mPersonalDynamicInfo;
		String imageUrl = "http://www.musicsite.example/Resources/" + mSongList.getSongListImage();
		if (!TextUtils.isEmpty(imageUrl)) {
			System.out.println("歌单图片地址:::" + imageUrl);
			 handler2 = new Handler() {

				public void handleMessage(android.os.Message msg) {

					mBitmap = (Bitmap) msg.obj;
					System.out.println("歌单bitmap://" + String.valueOf(mBitmap));
					if (isShare) {
						share(share2);
						isShare = false;
					}

				};

			};

			asyncImageLoader002.loadBitmap(imageUrl,
					new AsyncImageLoader002.ImageCallback002() {

						@Override
						public void imageLoaded002(Bitmap mBitmap, String imageUrl) {
							if (mBitmap != null) {
								image_album.setImageBitmap(mBitmap);
								
								Message msg = handler2.obtainMessage(0, mBitmap);
								handler2.sendMessage(msg);
								

							}

						}

					});

		}
		tv_song.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		// The title line is collapsed and the song list's intro is shown in the second text view.
		tv_singer.setText(mSongList.getSongListIntro());
				


	}

	private void iniSpecial() {
		Special mSpecial = (Special) mPersonalDynamicInfo;
		String imageUrl = "http://www.musicsite.example/Resources/" + mSpecial.getSpecialImage();
		if (!TextUtils.isEmpty(imageUrl)) {
			System.out.println("专辑图片地址:::" + imageUrl);
			 handler2 = new Handler() {

				public void handleMessage(android.os.Message msg) {

					mBitmap = (Bitmap) msg.obj;
					System.out.println("专辑bitmap://" + String.valueOf(mBitmap));
					if (isShare) {
						share(share2);
						isShare = false;
					}

				};

			};

			asyncImageLoader002.loadBitmap(imageUrl,
					new AsyncImageLoader002.ImageCallback002() {

						@Override
						public void imageLoaded002(Bitmap mBitmap, String imageUrl) {
							if (mBitmap != null) {
								image_album.setImageBitmap(mBitmap);
								image_album.setImageBitmap(mBitmap);
								 
								Message msg = handler2.obtainMessage(0, mBitmap);
								handler2.sendMessage(msg);
								

							}

						}

					});

			

		}
		tv_song.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		Singer singer = mSpecial.getSinger();
		// An album without a singer clears the text instead of failing.
		if (singer != null) {
			tv_singer.setText(singer.getSingerName());
		}else{
			tv_singer.setText(null);
		}
	}

	private void iniButton() {

		Button bt_share2oneFriend = (Button) findViewById(R.id.bt_share2oneFriend);
		Button bt_share2allFriends = (Button) findViewById(R.id.bt_share2allFriends);

		bt_share2oneFriend.setOnClickListener(this);
		bt_share2allFriends.setOnClickListener(this);

	}

	private void iniView() {

		image_album = (ImageView) findViewById(R.id.image_album);
		tv_song = (TextView) findViewById(R.id.tv_song);
		tv_singer = (TextView) findViewById(R.id.tv_singer);

	}

	private void iniSong() {
		Song mSong = (Song) mPersonalDynamicInfo;

		// Assumes getSpecial() returns non-null; below, getSinger() must also be non-null, or the
		// call throws.
		String imageUrl = "http://www.musicsite.example/Resources/" + mSong.getSpecial().getSpecialImage();
		if (!TextUtils.isEmpty(imageUrl)) {
			System.out.println("单曲图片地址:::" + imageUrl);
			 handler2 = new Handler() {

				public void handleMessage(android.os.Message msg) {

					mBitmap = (Bitmap) msg.obj;
					System.out.println("返回的bitmap://" + String.valueOf(mBitmap));
					if (isShare) {
						share(share2);
						isShare = false;
					}

				};

			};

			asyncImageLoader002.loadBitmap(imageUrl,
					new AsyncImageLoader002.ImageCallback002() {

						@Override
						public void imageLoaded002(Bitmap mBitmap, String imageUrl) {
							if (mBitmap != null) {
								image_album.setImageBitmap(mBitmap);
								image_album.setImageBitmap(mBitmap);
								 
								Message msg = handler2.obtainMessage(0, mBitmap);
								handler2.sendMessage(msg);
								

							}

						}

					});

			

		}

		tv_song.setText(mSong.getSongName());
		tv_singer.setText(mSong.getSinger().getSingerName());

	}

	private void iniTop() {

		// Title setup is skipped when the intent carried no item.
		if (mPersonalDynamicInfo != null) {
			String share22 = mPersonalDynamicInfo.getShare2();
			Draw2roundUtils.iniTitle(ShareActivity_weixin.this, parent, share22, null, null);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_share2oneFriend:

			// isShare and share2 are set before the first share attempt. If no request was sent
			// and the cover image arrives later, the handler in the matching ini method replays
			// the share with the same scope.
			isShare = true;
			// The scope text also selects the WeChat scene in share. Only the all-friends text
			// picks the timeline, and any other text goes to a single chat.
			share2 = "某个朋友";
			 share("某个朋友");

			break;
		case R.id.bt_share2allFriends:
			isShare = true;
			share2 = "所有朋友";
			 share("所有朋友");

			break;

		default:
			break;

		}

	}



	/**
	 * Songs are sent as a music object and song lists as a webpage link. For items of any other
	 * type nothing is sent, isShare stays set and the activity stays open.
	 */
	private void share(String scope) {

		if (mPersonalDynamicInfo instanceof Song) {

			// The send depends on registerApp returning true. When it returns false, no request
			// goes out, isShare stays true and the activity remains open.
			if (api.registerApp("YOUR_WEIXIN_APP_ID")) {
				Song mSong = (Song) mPersonalDynamicInfo;
				WXMusicObject music = new WXMusicObject();
				music.musicUrl = "http://www.musicsite.example/Resources/" + mSong.getSongPath();
				
				
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = music;
				// The title joins the song and singer names, e.g. song "A" by singer "B" gives
				// "A-B".
				msg.title = mSong.getSongName() + "-" + mSong.getSinger().getSingerName();
				msg.description = "【分享了单曲】:" + mSong.getSongName() + "【歌手】:"
						+ mSong.getSinger().getSingerName() + "【专辑】:"
						+ mSong.getSpecial().getSpecialName();

				Bitmap thumb;
				if (mBitmap == null) {

					thumb = BitmapFactory.decodeResource(this.getResources(),
							R.drawable.ic_launcher);

				} else {
					thumb = mBitmap;
				}
				// Any source bitmap is scaled to a fixed 90x90 thumbnail. A default source is then
				// recycled, while mBitmap stays usable because the image view still draws it.
				Bitmap thumb002 = Bitmap.createScaledBitmap(thumb, 90, 90, true);
				if (thumb != mBitmap) {
					thumb.recycle();
				}

				msg.thumbData = bmpToByteArray(thumb002, true); // 设置缩略图
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = "所有朋友".equals(scope) ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;
				// 调用api接口发送数据到微信
				api.sendReq(req);
				isShare = false;

				// The activity closes right after a send, and the cleared flag keeps a late image
				// from sending the share again before teardown.
				finish();
			}

		} else if (mPersonalDynamicInfo instanceof SongList) {

			// Special and SpecialAlbum items reach the checks below only if they are also SongList
			// instances, because this branch is entered only on instanceof SongList.
			SongList mSongList = (SongList) mPersonalDynamicInfo;

			Bitmap thumb;
			if (mBitmap == null) {

				thumb = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.ic_launcher);

			} else {
				thumb = mBitmap;
			}
			Bitmap thumb002 = Bitmap.createScaledBitmap(thumb, 90, 90, true);
			if (thumb != mBitmap) {
				thumb.recycle();
			}

			WXWebpageObject web = new WXWebpageObject();
			
			// The first matching test wins, so the specific types are checked before the plain
			// song list, which matches every item in this branch.
			if (mSongList instanceof Special) {
				web.webpageUrl = "http://www.musicsite.example/player?type=special&id=" + ((Special)mSongList).getSpecialId();
			} else if (mSongList instanceof SpecialAlbum) {
				web.webpageUrl = "http://www.musicsite.example/player?type=specialalbm&id=" + ((SpecialAlbum)mSongList).getId();
				
			}else if (mSongList instanceof SongList) {
				web.webpageUrl = "http://www.musicsite.example/player?type=songlist&id=" + mSongList.getSongListId();
			}
			

			WXMediaMessage msg = new WXMediaMessage(web);

			// bmpToByteArray recycles thumb002 after encoding it, so the scaled copy must not be
			// used after this line.
			msg.thumbData = bmpToByteArray(thumb002, true); // 设置缩略图
			if (mSongList instanceof Special) {
				Special mSpecial = (Special) mSongList;
				msg.title = mSpecial.getSpecialName();
				Singer singer = mSpecial.getSinger();
				if (singer != null) {
					msg.description = "【分享了专辑】:" + mSpecial.getSpecialName()
							+ "【歌手】:" + singer.getSingerName();
				}else{
					msg.description = "【分享了专辑】:" + mSpecial.getSpecialName();
					
				}
				

			} else if (mSongList instanceof SpecialAlbum) {
				SpecialAlbum mSpecialAlbum = (SpecialAlbum) mSongList;
				msg.title = mSpecialAlbum.getSpecialTitle();
				msg.description = "【分享了专辑】:" + mSpecialAlbum.getSpecialTitle();
				
			} else if (mSongList instanceof SongList) {
				msg.title = mSongList.getSongListTitle();
				msg.description = "【分享了歌单】:" + mSongList.getSongListTitle();
				
			}
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = "所有朋友".equals(scope) ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
			isShare = false;

			finish();
		}
	}

	/**
	 * Makes a transaction tag from the type and the current time in milliseconds, e.g. "webpage"
	 * at 123 gives "webpage123". A null type gives only the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Encodes the bitmap as PNG into memory and returns the bytes. When needRecycle is true the
	 * caller's bitmap is recycled and becomes unusable.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		// The bytes are copied out before the stream closes. A close failure is only printed, so
		// the encoded result is still returned.
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void onReq(BaseReq req) {
		// Only types 3 and 4 are dispatched, and both targets only log, so the requests have no
		// effect beyond output.
		switch (req.getType()) {
		case 3: // get message from WeChat
			goToGetMsg();
			break;
		case 4: // show message from WeChat
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
		System.out.println("onReq");
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		System.out.println("goToShowMsg");
	}

	private void goToGetMsg() {
		System.out.println("goToGetMsg");
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;

		// Each known error code maps to a string resource. Any other code shows the unknown
		// message, and every response ends in a long toast.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		System.out.println("onResp");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls return this intent, and handleIntent passes any
		// WeChat result in it to onReq or onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
		System.out.println("onNewIntent");
	}

}
