/*
 * Screen for choosing followed users to send an item to privately. onCreate reads the
 * PersonalDynamicInfo from the intent, sets up a title bar whose next-step action opens
 * ShareActivity_privateLetter_sub with the info and the selected users, and starts GetUserFriends
 * on page 1 of the follow list. The selected users and the text box sit in public static fields
 * that any code can reach without an instance, and onDestroy clears both.
 */
package com.xml.yueyueplayer.personal.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Adapter_privateLetter002;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;
import com.xml.yueyueplayer.personal.utils.GetUserFriends;

import java.util.ArrayList;

/**
 * 专门分享给朋友或自己的关注的界面
 * */

public class ShareActivity_privateLetter extends Activity implements
		View.OnClickListener {

	private PersonalDynamicInfo mPersonalDynamicInfo;
	private View parent;
	/**
	 * Static, so it can be reached without an instance; it is assigned in iniListView and blanked
	 * in onDestroy.
	 */
	public static EditText mEditText;
	private TextView tv_song;
	private TextView tv_singer;
	private ImageView image_album;
	private AppManager appManager;
	/**
	 * One static list shared by every instance: the next-step action reads it as the selection,
	 * and onDestroy empties it.
	 */
	public static ArrayList<UnLoginUserInfo> arrayList = new ArrayList<UnLoginUserInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		parent = getLayoutInflater().inflate(
				R.layout.activity_share_private_letter, null);
		setContentView(parent);

		mPersonalDynamicInfo = (PersonalDynamicInfo) getIntent()
				.getSerializableExtra(Constant.PERSONAL_DYNAMIC_INFO);

		appManager = (AppManager) getApplicationContext();

		iniTop();

		iniListView();
	}

	private void iniListView() {

		mEditText = (EditText) findViewById(R.id.editText1);

		ListView mListView = (ListView) findViewById(R.id.common_listview_lv);
		// The same list object goes to both the user adapter and GetUserFriends, so the adapter
		// shows whatever ends up in it.
		ArrayList<UnLoginUserInfo> mArrayList = new ArrayList<UnLoginUserInfo>();
		BaseAdapter adapter_userGuanZhuActivity = new Adapter_privateLetter002(
				this, mArrayList);

		// The list view starts out with the loading adapter; the user adapter is not set here but
		// is handed to GetUserFriends along with the list view.
		mListView.setAdapter(new Adapter_dataDownloading(this));

		GetUserFriends getUserFriends = new GetUserFriends(appManager,
				mListView, mArrayList, adapter_userGuanZhuActivity);
		// Asks for the first page of follows for the user returned by
		// appManager.getLoginUserInfo().
		getUserFriends.setRequestPage(1);
		getUserFriends.setUserInfo(appManager.getLoginUserInfo());

		String url_userTofollow = "http://www.musicsite.example/MusicDataInt/social/follows.action?";
		getUserFriends.execute(url_userTofollow);
	}

	private void iniClick() {
		Button bt_share2sina = (Button) findViewById(R.id.bt_share2sina);
		Button bt_share2tecent = (Button) findViewById(R.id.bt_share2tecent);

		bt_share2sina.setOnClickListener(this);
		bt_share2tecent.setOnClickListener(this);

	}

	private void iniTop() {

		// With no info the title bar is not set up, so there is no next-step action at all.
		if (mPersonalDynamicInfo != null) {
			String share2 = mPersonalDynamicInfo.getShare2();
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Moves on only when the static selection holds at least one user; otherwise a
					// toast says that no user is selected.
					if (arrayList.size() != 0) {
						Intent intent = new Intent(
								ShareActivity_privateLetter.this,
								ShareActivity_privateLetter_sub.class);

						intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO,
								mPersonalDynamicInfo);
						// The whole static selection list goes in as a Serializable extra together
						// with the item.
						intent.putExtra(Constant.USER, arrayList);

						startActivity(intent);
					} else {
						Toast.makeText(ShareActivity_privateLetter.this,
								"你未选中用户!!!", Toast.LENGTH_SHORT).show();
					}

				}
			};
			// share2 is the title text, and 下一步 is the action label bound to the listener above.
			Draw2roundUtils.iniTitle(this, parent, share2, "下一步", listener);

		}
	}

	private void iniView() {
		image_album = (ImageView) findViewById(R.id.image_album);
		tv_song = (TextView) findViewById(R.id.tv_song);
		tv_singer = (TextView) findViewById(R.id.tv_singer);

		String imageUrl = "http://www.musicsite.example/Resources/";
		String bitTitle = null;
		String subTitle = null;

		if (mPersonalDynamicInfo instanceof Song) {

			Song mSong = (Song) mPersonalDynamicInfo;

			imageUrl = imageUrl + mSong.getSpecial().getSpecialImage();
			bitTitle = mSong.getSongName();
			subTitle = mSong.getSinger().getSingerName();
		} else if (mPersonalDynamicInfo instanceof Special) {

			Special mSpecial = (Special) mPersonalDynamicInfo;
			imageUrl = imageUrl + mSpecial.getSpecialImage();
			bitTitle = mSpecial.getSpecialName();
			subTitle = mSpecial.getSinger().getSingerName();
		} else if (mPersonalDynamicInfo instanceof SpecialAlbum) {

			SpecialAlbum mSpecialAlbum = (SpecialAlbum) mPersonalDynamicInfo;
			imageUrl = imageUrl + mSpecialAlbum.getSpecialImage();
			bitTitle = mSpecialAlbum.getSpecialTitle();
			subTitle = null;
		} else if (mPersonalDynamicInfo instanceof SongList) {

			SongList mSongList = (SongList) mPersonalDynamicInfo;
			imageUrl = imageUrl + mSongList.getSongListImage();
			bitTitle = mSongList.getSongListTitle();
			subTitle = "创建者";
		}

		new AsyncImageLoader002().loadBitmap(imageUrl,
				new AsyncImageLoader002.ImageCallback002() {

					@Override
					public void imageLoaded002(Bitmap mBitmap, String imageUrl) {
						if (mBitmap != null) {
							image_album.setImageBitmap(mBitmap);
						}
					}
				});

		tv_song.setText(bitTitle);
		tv_singer.setText(subTitle);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_share2sina:
			mPersonalDynamicInfo.setShare2("分享到新浪微博");
			break;
		case R.id.bt_share2tecent:
			mPersonalDynamicInfo.setShare2("分享到腾讯微博");
			break;
		default:
			break;
		}

		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO, mPersonalDynamicInfo);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared static state so the next instance starts with an empty box and no
		// selected users; mEditText is set in iniListView during onCreate.
		mEditText.setText(null);
		arrayList.clear();
	}

}
