/*
 * Shows the songs of a song list or album received in the intent as a PersonalDynamicInfo, and
 * lets the user play, download, comment on, share, collect or edit it. initop reads the runtime
 * type to set gedanType, commentType, albumId and the title button. iniListView then adds a header
 * and starts a GetSongofSongList task with mArrayList, and initListBottom reads gedanType, so it
 * has to run after initop. Clicks from several views go through one MainClickListener keyed by
 * view id, and both the edit and the managing screen report back through onActivityResult.
 * Constant.isActivityPause is a static flag shared with other screens that tracks the pause state.
 */
package com.xm.yueyueplayer.personal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.ManagerAlbumActivity;
import com.xm.yueyueplayer.entity.MySongList;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.fragment.play;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyueplayer.online.util.AsyncUploadAlbumListen;
import com.xm.yueyueplayer.personal.customView.ListView_fantan;
import com.xm.yueyueplayer.svc.DownService;
import com.xm.yueyueplayer.svc.PlayerService;
import com.xm.yueyuexmplayer.CommonActivity003;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.dialogs.Dialog_downling;
import com.xml.yueyueplayer.personal.dialogs.Dialog_share;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Adapter_song;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;
import com.xml.yueyueplayer.personal.utils.GetSongofSongList;
import com.xml.yueyueplayer.personal.utils.Store2database;

import java.util.ArrayList;

public class UserGeDan_GeDanActivity extends CommonActivity003 {
	/**
	 * Request code for both the edit screen and the managing screen; onActivityResult also
	 * compares the result code against this value.
	 */
	private static final int EDITRESULT = 0x0001;
	private UserGeDan_GeDanActivity mContext;
	private AppManager mAppManager;
	private View parent;
	// header and footer
	private View vListBottom;
	private View vListTop;
	private ImageView ivTopBg;
	private ImageView ivIcon;
	private TextView tvPlay;
	private TextView tvIntro;
	private ArrayList<Song> mArrayList;
	private BaseAdapter mBaseAdapter = null;
	private MainClickListener clickListener = new MainClickListener();
	private ListView_fantan mListView;
	/**
	 * 0 marks an editable MySongList and 1 any other list; it picks the bottom button's text and
	 * what that button does.
	 */
	private int gedanType = 1;
	private int albumId;
	private PersonalDynamicInfo mPersonalDynamicInfo;
	/**
	 * Sent with albumId to the comment screen and to the listen-count upload; each type sets it in
	 * initop.
	 */
	private String commentType = "";
	private UserInfo loginUserInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Constant.isActivityPause = false;
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.gedan_list, null);
		vListBottom = getLayoutInflater()
				.inflate(R.layout.gedan_list_bottom, null);
		vListTop = getLayoutInflater().inflate(R.layout.gedan_list_top, null);
		setContentView(parent);
		mContext = this;
		mAppManager = (AppManager) getApplicationContext();
		mPersonalDynamicInfo = (PersonalDynamicInfo) getIntent().getSerializableExtra(Constant.PERSONAL_DYNAMIC_INFO);
		
		initop();
		iniListView();
		initListBottom();
		iniPlayer();
	}

	private void iniPlayer() {
		new play(this, parent);
	}

	/**
	 * Picks the screen's mode from the runtime type of mPersonalDynamicInfo, testing the branches
	 * in order so a value matching several types takes the first. If no branch matches, gedanType
	 * stays 1, commentType stays empty and albumId stays 0. Only the MySongList branch gets an
	 * edit title icon, makes the add icon visible and makes the search icon open the edit screen.
	 * The other branches get a collect icon bound to storeClickListener.
	 */
	private void initop() {
		if (mPersonalDynamicInfo instanceof Special) {
			gedanType = 1;
			commentType = "special";
			albumId = ((Special) mPersonalDynamicInfo).getSpecialId();
			Draw2roundUtils.iniTitle(this, parent, ((Special) mPersonalDynamicInfo).getSpecialName(), R.drawable.btn_collect
					, storeClickListener);
			
		} else if (mPersonalDynamicInfo instanceof SpecialAlbum) {
			gedanType = 1;
			commentType = "specialAlbm";
			albumId = ((SpecialAlbum) mPersonalDynamicInfo).getId();
			Draw2roundUtils.iniTitle(this, parent, ((SpecialAlbum) mPersonalDynamicInfo).getSpecialTitle(), R.drawable.btn_collect, storeClickListener);
			
		} else if (mPersonalDynamicInfo instanceof MySongList) {
			gedanType = 0;
			commentType = "songlist";
			albumId = ((MySongList) mPersonalDynamicInfo).getSongListId();
			Draw2roundUtils.iniTitle(this,
					parent,
					((MySongList) mPersonalDynamicInfo).getSongListTitle(),
					R.drawable.common_edit_content, clickListener);
			// In this mode the search icon is reused as the edit entry: MainClickListener maps its
			// id to startEditActivity.
			ImageView image_search = (ImageView) parent
					.findViewById(R.id.iv_common_top_search);
			image_search.setOnClickListener(clickListener);
			ImageView iv_common_top_add = (ImageView) parent.findViewById(R.id.iv_common_top_add);
			iv_common_top_add.setVisibility(View.VISIBLE);
			iv_common_top_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopUpWindow(parent);
				}
			});
		} else if (mPersonalDynamicInfo instanceof SongList) {
			gedanType = 1;
			commentType = "songlist";
			albumId =  ((SongList) mPersonalDynamicInfo).getSongListId();
			Draw2roundUtils.iniTitle(this, parent, ((SongList) mPersonalDynamicInfo).getSongListTitle(), R.drawable.btn_collect, storeClickListener);
		}
	
	}

	/**
	 * Special uses the two-label Adapter_song and SongList the one-label form. The list first
	 * shows a loading adapter, and GetSongofSongList receives the header, the footer, the backing
	 * list and the real adapter.
	 */
	private void iniListView() {
		mListView = (ListView_fantan) findViewById(R.id.common_listview_lv);
		initListHead(vListTop);
		mListView.addHeaderView(vListTop);
		mArrayList = new ArrayList<Song>();
		if (mPersonalDynamicInfo instanceof Special) {
			mBaseAdapter = new Adapter_song(this, mArrayList,
					"新歌", "专辑"); 
		}else if (mPersonalDynamicInfo instanceof SongList) {
			mBaseAdapter = new Adapter_song(this, mArrayList,
					"新歌"); 
		}
		mListView.setAdapter(new Adapter_dataDownloading(mContext));
		String mUrl = "http://www.musicservice.example/MusicDataInt/songlist/genericsonglist.action?";
		GetSongofSongList getSongofSongList = new GetSongofSongList(mAppManager, mListView, mArrayList, mBaseAdapter);
		getSongofSongList.setFooterView(vListBottom);
		getSongofSongList.setheardView(vListTop);
		getSongofSongList.setPersonalDynamicInfo(mPersonalDynamicInfo);
		getSongofSongList.execute(mUrl);
		
	}

	private void initListBottom() {
		Button btnPlayAll = (Button) vListBottom
				.findViewById(R.id.btn_gedan_PlayAll);
		Button btnDownAll = (Button) vListBottom
				.findViewById(R.id.btn_gedan_DownAll);
		if (gedanType == 0) {
			btnDownAll.setText("管理歌单");
		} else if (gedanType == 1) {
			btnDownAll.setText("下载全部");
		}
		btnPlayAll.setOnClickListener(clickListener);
		btnDownAll.setOnClickListener(clickListener);
	}

	/**
	 * Binds the header views, shows the logged-in user's name and icon, hides the intro when the
	 * item has none and loads the cover picture asynchronously.
	 */
	private void initListHead(View header) {
		ivTopBg = (ImageView) header.findViewById(R.id.iv_gedan_top_bg);
		ivTopBg.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, Constant.defaultDisplay.getHeight() / 2));
		ivIcon = (ImageView) header.findViewById(R.id.iv_gedan_icon);
		TextView tvName = (TextView) header
				.findViewById(R.id.tv_album_author_name);
		tvPlay = (TextView) header.findViewById(R.id.tv_gedan_play);
		TextView tvComment = (TextView) header
				.findViewById(R.id.tv_gedan_comment);
		TextView tvShare = (TextView) header.findViewById(R.id.tv_gedan_share);
		tvIntro = (TextView) header.findViewById(R.id.tv_gedan_describe);
		ImageView ivPlay = (ImageView) header.findViewById(R.id.iv_gedan_play);
		ImageView ivComment = (ImageView) header
				.findViewById(R.id.iv_gedan_comment);
		ImageView ivShare = (ImageView) header.findViewById(R.id.iv_gedan_share);
		// Keeps the header's text views as tags keyed by their own ids, so code that holds only
		// the header view can reach them.
		header.setTag(R.id.tv_gedan_play, tvPlay);
		header.setTag(R.id.tv_gedan_comment, tvComment);
		header.setTag(R.id.tv_gedan_share, tvShare);
		header.setTag(R.id.tv_gedan_describe, tvIntro);
		String imageUrl = null;
		String specialOrigin = "";
		// The intro text and cover path differ per type: Special uses its origin, and SpecialAlbum
		// and SongList use their intro. Any other type leaves imageUrl null and the intro empty,
		// which hides tvIntro below.
		if (mPersonalDynamicInfo instanceof Special) {
			specialOrigin = ((Special) mPersonalDynamicInfo)
					.getSpecialOrigin();
			imageUrl ="http://www.musicservice.example/Resources/" + ((Special) mPersonalDynamicInfo).getSpecialImage();
		} else if (mPersonalDynamicInfo instanceof SpecialAlbum) {
			specialOrigin = ((SpecialAlbum) mPersonalDynamicInfo).getSpecialIntro();
			imageUrl = "http://www.musicservice.example/Resources/" + ((SpecialAlbum) mPersonalDynamicInfo).getSpecialImage();
			
		} else if (mPersonalDynamicInfo instanceof SongList) {
			specialOrigin = ((SongList) mPersonalDynamicInfo).getSongListIntro();
			imageUrl = "http://www.musicservice.example/Resources/" + ((SongList) mPersonalDynamicInfo).getSongListImage();
		}

		
		
		Bitmap loginUserIcon = mAppManager.getLoginUserIcon();
		loginUserInfo = mAppManager.getLoginUserInfo();
		// With no logged-in user, the name and icon keep their layout defaults. Otherwise a cached
		// icon is used when present, and Draw2roundUtils sets it when it is not.
		if (loginUserInfo == null) {
			
		}else {
			tvName.setText(loginUserInfo.getUserName());
			if (loginUserIcon != null) {
				ivIcon.setImageBitmap(loginUserIcon);
			} else {
				Draw2roundUtils.setLoginUserIcon(ivIcon, mAppManager);
			}
		}
		if (TextUtils.isEmpty(specialOrigin)) {
			tvIntro.setVisibility(View.GONE);
		}else {
			tvIntro.setText(specialOrigin);
		}
		
		ivComment.setOnClickListener(clickListener);
		ivPlay.setOnClickListener(clickListener);
		ivShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A yueyueId of 0 is treated the same as no login, here and in the comment and
				// collect handlers.
				if (loginUserInfo == null || loginUserInfo.getYueyueId() == 0) {
					Toast.makeText(mContext, "请先登陆!!!", Toast.LENGTH_SHORT).show();
				}else {
					Dialog_share dialog_share = new Dialog_share(mContext, 0, mPersonalDynamicInfo);
					dialog_share.show();
				}
			}
		});

		
		
		// The bitmap arrives in a callback. A null bitmap leaves the header unchanged; otherwise
		// it becomes the background and is also given to the list view together with the header.
		new AsyncImageLoader002(imageUrl).loadBitmap(imageUrl,
				new AsyncImageLoader002.ImageCallback002() {
					@Override
					public void imageLoaded002(Bitmap mBitmap, String imageUrl) {
						if (mBitmap != null) {
							ivTopBg.setImageBitmap(mBitmap);
							mListView.setListHeader(vListTop, mBitmap);
						}
					}
				});
	}

	protected void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Constant.isActivityPause = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Draw2roundUtils.startAnimation(this);
	}

	/**
	 * One instance serves the search icon, both bottom buttons and the header's play and comment
	 * icons, telling them apart by view id; any other id does nothing.
	 */
	class MainClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_common_top_search:
				startEditActivity();
				break;
			case R.id.btn_gedan_PlayAll:
				playAll();
				break;
			// The same button opens the managing screen for an own list (gedanType 0) and
			// downloads every song for other lists (gedanType 1).
			case R.id.btn_gedan_DownAll:
				if (gedanType == 0) {
					manageList();
				} else if (gedanType == 1) {
					downAll();
				}
				break;
			case R.id.iv_gedan_play:
				playAll();
				break;
			case R.id.iv_gedan_comment:
				startCommentActivity();
				break;
			}
		}
	}
	/**
	 * Needs a login with a nonzero yueyueId; the comment screen gets albumId and commentType as
	 * extras.
	 */
	private void startCommentActivity() {
		if (loginUserInfo == null || loginUserInfo.getYueyueId() == 0) {
			Toast.makeText(mContext, "请先登录!!!!", Toast.LENGTH_LONG).show();
		}else {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), UserGeDan_pinglunActivity.class);
			intent.putExtra("albumID", albumId);
			intent.putExtra("commentType", commentType);
			startActivity(intent);
		}
	}
	//编辑我的歌单
	private void startEditActivity() {
		Intent intent = new Intent();
		intent.setClass(this, EditGeDanActivity.class);
		// The cast holds because only the MySongList branch of initop wires the search icon to
		// this path.
		intent.putExtra("Album", (MySongList)mPersonalDynamicInfo);
		startActivityForResult(intent, EDITRESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("TAG", "onActivityResult" + requestCode + "-" + resultCode);
		// RESULT_OK comes back from the edit screen with the changed MySongList. A result code
		// equal to EDITRESULT (1) comes back from the managing screen with the new song list; the
		// result code is what tells the two apart, since both screens were started with the same
		// request code.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				PersonalDynamicInfo personalDynamicInfo = (PersonalDynamicInfo)data.getSerializableExtra(Constant.PERSONAL_DYNAMIC_INFO);
				String songListIntro = ((MySongList)personalDynamicInfo).getSongListIntro();
				String songListTitle = ((MySongList)personalDynamicInfo).getSongListTitle();
				
				tvIntro.setText(songListIntro);
				Draw2roundUtils.iniTitle(this,
						parent,
						((MySongList) personalDynamicInfo).getSongListTitle(),
						R.drawable.common_edit_content, clickListener);
				
				// Writes EidtUpdata = 1 to the default shared preferences with a synchronous
				// commit.
				SharedPreferences mPerferences = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor mEditor = mPerferences.edit();
				mEditor.putInt("EidtUpdata", 1);
				mEditor.commit();
				//标题，图像，简介
				
				MySongList mSongList = (MySongList) mPersonalDynamicInfo;
				mSongList.setSongListTitle(songListTitle);
				mSongList.setSongListIntro(songListIntro);
				String songListImage = ((MySongList)personalDynamicInfo).getSongListImage();
				mSongList.setSongListImage(songListImage);
				
				//异步加载歌单的封面
				if (!songListImage.contains("http")) {
					songListImage = "http://www.musicservice.example/Resources/" + songListImage;
				}
				new AsyncImageLoader002(songListImage).loadBitmap(songListImage,
						new AsyncImageLoader002.ImageCallback002() {
							@Override
							public void imageLoaded002(Bitmap mBitmap, String imageUrl) {
								if (mBitmap != null) {
									ivTopBg.setImageBitmap(mBitmap);
								}
							}
						});
				
			}
		}else if (resultCode == EDITRESULT) {
			if (data != null) {
				ArrayList<Song> newSongList = (ArrayList<Song>)data.getSerializableExtra("SongList");
				// Clears and refills the same list object that was handed to the adapter and to
				// GetSongofSongList, then tells the adapter to redraw.
				mArrayList.clear();
				mArrayList.addAll(newSongList);
				mBaseAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Opens the managing screen with the current songs and the list id as a string, e.g. id 42 is
	 * sent as "42". The reply arrives in onActivityResult under EDITRESULT.
	 */
	private void manageList() {
		Intent intent = new Intent();
		intent.setClass(this, ManagerAlbumActivity.class);
		intent.putExtra("SongList", mArrayList);
		intent.putExtra("songListId", new StringBuilder().append(((MySongList)mPersonalDynamicInfo).getSongListId()).toString());
		startActivityForResult(intent, EDITRESULT);
	}

	/**
	 * Queues every loaded song in PlayerService; j ends equal to the list size, so with 12 songs
	 * the toast reports 12. The listen count is uploaded, together with tvPlay, only when at least
	 * one song was queued.
	 */
	private void playAll() {
		if (mArrayList != null) {
			int j = 0;
			for (Song song : mArrayList) {
				PlayerService.addSong(song);
				j++;
			}
			//上传数据
			if (j != 0) {
				AsyncUploadAlbumListen uploadAlbumListen = new AsyncUploadAlbumListen();
				uploadAlbumListen.upLoadLitenNum(commentType, albumId, tvPlay);
			}
			Toast.makeText(mContext, "成功添加" + j + "首", Toast.LENGTH_SHORT).show();
		}
	}

	private void downAll() {
		DownService.downLoadAll(mContext, mArrayList);
	}
	
	/**
	 * Handles the collect button. An item already in the app-wide list (matched by contains, i.e.
	 * equals) only gets a toast. A logged-in user gets a progress dialog and a Store2database task
	 * that receives that list, its adapter and this item. Anyone else is asked to log in.
	 */
	private View.OnClickListener storeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			ArrayList<PersonalDynamicInfo> personalDynamic_arrayList = mAppManager.getPersonalDynamic_arrayList();
			if (personalDynamic_arrayList != null && personalDynamic_arrayList.contains(mPersonalDynamicInfo)) {
				Toast.makeText(mContext, "该歌单存在!无需添加!!!!", Toast.LENGTH_SHORT).show();
			}else if (loginUserInfo != null && loginUserInfo.getYueyueId() != 0){
				Dialog_downling dialog_downling = new Dialog_downling(mContext, 0);
				dialog_downling.show();
				Store2database store2database = new Store2database(mAppManager, null,  mAppManager.getPersonalDynamic_arrayList(), mAppManager.getPersonalDynamic_adapter());
				store2database.setDialog(dialog_downling);
				store2database.setPersonalDynamicInfo(mPersonalDynamicInfo);
				store2database.execute("http://www.musicservice.example/MusicDataInt/social/addFavor.action?");
			}else {
				Toast.makeText(mContext, "请先登录!!!", Toast.LENGTH_LONG).show();
			}
		}
	};

}
