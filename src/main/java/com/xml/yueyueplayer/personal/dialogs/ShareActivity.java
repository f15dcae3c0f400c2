/*
 * Screen where the user types a comment and sends the PersonalDynamicInfo from its intent to the
 * target named by the info's share2 label. onCreate builds a Handler whose messages 0 and 1 show a
 * success toast and close the screen, then wires the title bar action, the invite button, the
 * cover image and a broadcast receiver. share002 shows a progress dialog and dispatches on share2:
 * the two 微博 labels go through ShareUtis together with the handler, and 分享给大家 starts
 * AsyncTask_share2yueyue after storing the text in ShareUtis.content. Text broadcast under the
 * getResult action is appended to the comment box, and a new intent starts another share.
 */
package com.xml.yueyueplayer.personal.dialogs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.InviteFriendActivity;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.login.ShareUtis;
import com.xml.yueyueplayer.personal.utils.AsyncTask_share2yueyue;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

/**
 * 分享到新浪微博、腾讯微博或分享给大家的界面
 * */
public class ShareActivity extends Activity {

	private Context mContext;
	private PersonalDynamicInfo mPersonalDynamicInfo;
	private View parent;
	private EditText edit_say;
	/**
	 * Created again on each share002 call; onDestroy dismisses it if it is still showing, so the
	 * window does not outlive the activity.
	 */
	private Dialog_downling dialog_downling;
	private AppManager appManager;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		parent = getLayoutInflater().inflate(R.layout.activity_share, null);
		setContentView(parent);

		mPersonalDynamicInfo = (PersonalDynamicInfo) getIntent()
				.getSerializableExtra(Constant.PERSONAL_DYNAMIC_INFO);

		appManager = (AppManager) getApplicationContext();

		// This handler is passed to ShareUtis in share002; what 0 and 1 each toast a success
		// message and finish the screen, and any other value is ignored.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					Toast.makeText(appManager, "分享到新浪微博成功", Toast.LENGTH_SHORT)
							.show();
					finish();
					break;
				case 1:
					Toast.makeText(appManager, "分享到腾讯微博成功", Toast.LENGTH_SHORT)
							.show();
					finish();
					break;
				default:
					break;
				}
			};
		};

		iniTop();
		iniAddFriends();

		// Registered after iniTop has looked up edit_say, because the receiver appends to that
		// field.
		iniBroadCast();
	}

	private ResutBroad resutBroad;

	private void iniBroadCast() {
		resutBroad = new ResutBroad();
		IntentFilter filter = new IntentFilter("getResult");
		// Stays registered for the whole life of the activity, not only while it is in the
		// foreground, and is unregistered in onDestroy.
		registerReceiver(resutBroad, filter);
	}

	private void iniAddFriends() {
		Button bt_2friends = (Button) findViewById(R.id.bt_2friends);
		// The invite button is hidden for the 分享给大家 target and stays visible for every other
		// label.
		if ("分享给大家".equals(mPersonalDynamicInfo.getShare2())) {
			bt_2friends.setVisibility(View.GONE);
		}

		bt_2friends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShareActivity.this,
						InviteFriendActivity.class);

				// inviteType is added only for the two 微博 labels; for any other label the invite
				// screen starts without that extra.
				if ("分享到新浪微博"
						.equals(mPersonalDynamicInfo.getShare2())) {
					intent.putExtra("inviteType", "sina");
				} else if ("分享到腾讯微博"
						.equals(mPersonalDynamicInfo.getShare2())) {
					intent.putExtra("inviteType", "tencent");
				}

				startActivity(intent);

			}
		});

		// 根据url加载图片并显示在image_specialIcon上

		final ImageView image_specialIcon = (ImageView) findViewById(R.id.image_specialIcon);
		// Stays null when the item matches none of the four types or a Song has no Special;
		// otherwise it is the resource base plus the image name, e.g. a Special whose image is
		// a.jpg gives the base URL followed by a.jpg.
		String imageUrl = null;
		if (mPersonalDynamicInfo instanceof Song) {
			Special special = ((Song) mPersonalDynamicInfo).getSpecial();
			if (special != null) {
				imageUrl = "http://www.musicsite.example/Resources/"
						+ special.getSpecialImage();
			}
		} else if (mPersonalDynamicInfo instanceof Special) {
			imageUrl = "http://www.musicsite.example/Resources/"
					+ ((Special) mPersonalDynamicInfo).getSpecialImage();
		} else if (mPersonalDynamicInfo instanceof SpecialAlbum) {
			imageUrl = "http://www.musicsite.example/Resources/"
					+ ((SpecialAlbum) mPersonalDynamicInfo).getSpecialImage();
		} else if (mPersonalDynamicInfo instanceof SongList) {
			imageUrl = "http://www.musicsite.example/Resources/"
					+ ((SongList) mPersonalDynamicInfo).getSongListImage();
		}

		// isEmpty covers both the null and the empty case, so no load is started without a URL.
		if (!TextUtils.isEmpty(imageUrl)) {
			new AsyncImageLoader002().loadBitmap(imageUrl,
					new AsyncImageLoader002.ImageCallback002() {

						@Override
						public void imageLoaded002(Bitmap mBitmap, String imageUrl) {
							// The callback can arrive later, so a null bitmap is skipped rather
							// than clearing the view.
							if (mBitmap != null && image_specialIcon != null) {
								image_specialIcon.setImageBitmap(mBitmap);
							}
						}
					});
		}

	}

	private void iniTop() {
		View.OnClickListener share = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share002();
			}
		};

		// Without the info the title bar is not set up, so the share action is never wired;
		// edit_say is still looked up below.
		if (mPersonalDynamicInfo != null) {
			String share2 = mPersonalDynamicInfo.getShare2();
			// share2 becomes the title text, and 分享 is the action label whose click calls
			// share002.
			Draw2roundUtils.iniTitle(this, parent, share2, "分享", share);
		}

		edit_say = (EditText) findViewById(R.id.edit_say);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog_downling != null && dialog_downling.isShowing()) {
			dialog_downling.dismiss();
		}
		// resutBroad is set in onCreate, so this releases the receiver registered there.
		if (resutBroad != null) {
			unregisterReceiver(resutBroad);
		}
	}

	/** 用于更新信息的广播接收者 */
	class ResutBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("getResult".equals(intent.getAction())) {
				String result = intent.getStringExtra("getResult");
				// Appends rather than replaces, so each broadcast adds to whatever the user has
				// already typed.
				edit_say.append(result);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent delivered to this instance starts a share with the current text, the same
		// as pressing the title action.
		share002();
	}

	private void share002() {
		// Shown before dispatch and not dismissed in this method; onDestroy dismisses it if it is
		// still open.
		dialog_downling = new Dialog_downling(mContext, 0);
		dialog_downling.show();

		if (mPersonalDynamicInfo != null) {
			String share2 = mPersonalDynamicInfo.getShare2();
			String string = "" + edit_say.getText().toString();
			Log.e("你输入的内容是:::///", string);

			// A label matching none of the three branches sends nothing, but the progress dialog
			// above has already been shown.
			if ("分享到新浪微博".equals(share2)) {

				ShareUtis.share2sina(this, appManager, mPersonalDynamicInfo,
						string, handler);

				System.out.println("分享到新浪微博");

			} else if ("分享到腾讯微博".equals(share2)) {
				ShareUtis.share2Tecent(this, appManager, mPersonalDynamicInfo,
						string, handler);
				System.out.println("分享到腾讯微博");

			} else if ("分享给大家".equals(share2)) {
				String mUrl = "http://www.musicsite.example/MusicDataInt/social/addShare.action?";
				// The task receives only the info and the URL, so the typed text reaches it
				// through the static ShareUtis.content, which must be set before execute.
				ShareUtis.content = string;
				new AsyncTask_share2yueyue(this, mPersonalDynamicInfo)
						.execute(new String[] { mUrl });
			}
		}

	}
}
