/*
 * Edits a song list's title, intro and cover image. The MySongList and a cover bitmap arrive as
 * intent extras. Tapping the title or intro swaps its TextView for an EditText. Back, or a tap on
 * the top bar, either closes the open editor or, when none is open, starts a thread that POSTs the
 * edits, returns the updated list as the result and finishes. A cover change goes through an
 * IPopupWindow and is uploaded right away with UploadImage.
 */
package com.xm.yueyueplayer.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.MySongList;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.CommonActivity002;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.UploadImage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditGeDanActivity extends CommonActivity002 {
	private static final int GetData_SUCCED = 0;
	private static final int NOT_DATA = 5;
	private static final int NET_ERROR = 6;

	private Context mContext;
	private Object imgPath;
	private MySongList mSongList;

	private View parent;
	private UserInfo userInfo;
	private Bitmap albumIcon;

	private AppManager appManager;

	private TextView tvAlumName;
	private TextView tvAlumIntro;
	private EditText editAlumName;
	private EditText editAlumIntro;
	private ImageView ivAlbumIcon;

	private String albumName;
	private String albumIntro;
	private String updataIconPath;
	private int albumID;

	private EditGeDanClickListener editGeDanClickListener = new EditGeDanClickListener();
	/**
	 * isEditName and isEditIntro record which editor is open. Both can be set if both fields are
	 * tapped, and then the name is closed first.
	 */
	private boolean isEditName = false;
	private boolean isEditIntro = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.edit_gedan_view, null);
		setContentView(parent);

		mContext = this;
		appManager = (AppManager) getApplicationContext();
		userInfo = appManager.getLoginUserInfo();
		getIntentData();
		initTop();
		init();
	}

	/**
	 * The intent must carry an "Album" extra, because its title, intro and id are read without a
	 * null check.
	 */
	private void getIntentData() {
		albumIcon = (Bitmap) getIntent().getParcelableExtra("AlbumIcon");
		mSongList = (MySongList) getIntent().getSerializableExtra("Album");
		albumName = mSongList.getSongListTitle();
		albumIntro = mSongList.getSongListIntro();
		albumID = mSongList.getSongListId();

	}

	private void initTop() {
		if (mSongList != null) {
			ImageView image_return = (ImageView) parent
					.findViewById(R.id.iv_common_top_infobar_return);
			TextView title001 = (TextView) parent
					.findViewById(R.id.tv_common_top_infobar_title);
			TextView subTitle = (TextView) parent
					.findViewById(R.id.tv_common_top_infobar_subtitle);
			subTitle.setVisibility(View.GONE);

			title001.setText(mSongList.getSongListTitle());

			image_return.setOnClickListener(onClickListener);
			title001.setOnClickListener(onClickListener);
		}
	}

	private void init() {
		ivAlbumIcon = (ImageView) findViewById(R.id.iv_edit_gedan_icon);
		TextView tvChangeIcon = (TextView) findViewById(R.id.tv_edit_gedan_icon_txt);
		tvAlumName = (TextView) findViewById(R.id.tv_edit_gedan_name);
		tvAlumIntro = (TextView) findViewById(R.id.tv_edit_gedan_intro);
		editAlumName = (EditText) findViewById(R.id.edit_edit_gedan_name);
		editAlumIntro = (EditText) findViewById(R.id.edit_edit_gedan_intro);

		String songListImage = mSongList.getSongListImage();
		// A relative name is prefixed with the resource base URL. For example, "a.jpg" becomes
		// ".../Resources/a.jpg", while any value containing "http" anywhere is used unchanged.
		if (!songListImage.contains("http"))
			songListImage = "http://www.musicserver.example/Resources/" + songListImage;
		new AsyncImageLoader002().loadBitmap(songListImage,
				new AsyncImageLoader002.ImageCallback002() {

					@Override
					public void imageLoaded002(Bitmap mBitmap, String imageUrl) {
						if (mBitmap != null) {
							ivAlbumIcon.setImageBitmap(mBitmap);
						}

					}
				});
		tvChangeIcon.setOnClickListener(editGeDanClickListener);
		ivAlbumIcon.setOnClickListener(editGeDanClickListener);
		tvAlumName.setOnClickListener(editGeDanClickListener);
		tvAlumIntro.setOnClickListener(editGeDanClickListener);

		tvAlumName.setText(albumName);
		tvAlumIntro.setText(albumIntro);

	}

	private void showEditText(EditText editText, TextView textView) {
		editText.setVisibility(View.VISIBLE);
		editText.setText(textView.getText());
		textView.setVisibility(View.GONE);
	}

	/**
	 * This copies the edited text back into the TextView and into albumName or albumIntro, chosen
	 * by the flags. The caller clears the flag only after this call, so the flag is still set
	 * while the field is saved.
	 */
	private void closeEditText(EditText editText, TextView textView) {
		editText.setVisibility(View.GONE);
		textView.setText(editText.getText().toString());
		textView.setVisibility(View.VISIBLE);
		if (isEditName) {
			albumName = editText.getText().toString();
		} else if (isEditIntro) {
			albumIntro = editText.getText().toString();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press with no editor open uploads, sets the result and finishes before passing
		// the key to super. Other keys return false without calling super.
		boolean isHandle = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isEditName) {
				closeEditText(editAlumName, tvAlumName);
				isEditName = false;
			} else if (isEditIntro) {
				closeEditText(editAlumIntro, tvAlumIntro);
				isEditIntro = false;
			} else {
				uploadAndSetResult();
				isHandle = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			isHandle = false;
			break;
		}

		return isHandle;
	}

	@Override
	protected void onDestroy() {
		Log.d(albumName, albumName);
		super.onDestroy();
	}

	private void uploadImage() {
		if (Util.isHasNetAvailable(mContext) && userInfo != null) {
			UploadImage uploadImage = new UploadImage(mContext, null);
			uploadImage.setUserInfo(userInfo);
			uploadImage.setImageUrl(imgPath.toString());
			uploadImage.setImageType("songList");
			uploadImage.excute();
		}

	}

	/**
	 * This runs on its own thread and reads albumName and albumIntro, which are set on the UI
	 * thread before the thread starts. On an HTTP 200 it stores "EidtUpdata" = 1 in the default
	 * shared preferences.
	 */
	private Runnable editCententUpload = new Runnable() {

		public void run() {
			if (Util.isHasNetAvailable(mContext)) {
				String mUrl = "http://www.musicserver.example/MusicDataInt/songlist/updatesonglist.action?";
				List<NameValuePair> myParams = new ArrayList<NameValuePair>();
				// 编码
				myParams.add(new BasicNameValuePair("ciphertext", Base64Coder
						.encode(Calendar.getInstance().getTimeInMillis() + "")));
				myParams.add(new BasicNameValuePair("id", albumID + ""));
				myParams.add(new BasicNameValuePair("name", albumName));

				// The image URL sent is whatever the song list holds now, which may be a relative
				// name.
				updataIconPath = mSongList.getSongListImage();
				myParams.add(new BasicNameValuePair("imageurl", updataIconPath));
				myParams.add(new BasicNameValuePair("intro", albumIntro));

				ActionValue actionValue = DataFetcher.getInstance().invokePost(
						mUrl, myParams);
				if ((actionValue != null)
						&& (actionValue.getResultCode() == 200)) {
					SharedPreferences pref = PreferenceManager
							.getDefaultSharedPreferences(mContext
									.getApplicationContext());
					SharedPreferences.Editor mEditor = pref.edit();
					mEditor.putInt("EidtUpdata", 1);
					mEditor.commit();
				}
			}
		}
	};

	/**
	 * This mirrors the back-key branch of onKeyDown for clicks on the top bar.
	 */
	private void backAction() {
		if (isEditName) {
			closeEditText(editAlumName, tvAlumName);
			isEditName = false;
		} else if (isEditIntro) {
			closeEditText(editAlumIntro, tvAlumIntro);
			isEditIntro = false;
		} else {
			uploadAndSetResult();
		}
	}

	private void uploadAndSetResult() {
		// The upload thread is started and not awaited, so finish() runs while the POST may still
		// be in progress.
		Thread thread = new Thread(editCententUpload);// 上传歌单修改的信息
		thread.start();
		Intent intent = new Intent();
		mSongList.setSongListIntro(albumIntro);
		mSongList.setSongListTitle(albumName);
		mSongList.setSongListImage(mSongList.getSongListImage());
		System.out.println("歌单背景图片地址:::///" + mSongList.getSongListImage());
		intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO, mSongList);
		// -1 is Activity.RESULT_OK. The caller receives the edited MySongList under
		// Constant.PERSONAL_DYNAMIC_INFO.
		setResult(-1, intent);
		finish();
		Log.d("", "finish");
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d("", "onclick");
			// Every view using this listener, the return icon and the title, ends up in
			// backAction.
			switch (v.getId()) {
			default:
				backAction();
				break;
			}
		}
	};

	private class EditGeDanClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_edit_gedan_icon:
				showPopupWindow("修改歌单图片");
				break;
			case R.id.tv_edit_gedan_icon_txt:
				showPopupWindow("修改歌单图片");
				break;
			case R.id.tv_edit_gedan_name:
				showEditText(editAlumName, tvAlumName);
				isEditName = true;
				break;
			case R.id.tv_edit_gedan_intro:
				showEditText(editAlumIntro, tvAlumIntro);
				isEditIntro = true;
				break;
			}
		}
	}

	/**
	 * The override shows the chosen bitmap at once and uploads it together with the song list
	 * under the "songList" image type.
	 */
	public void showPopupWindow(String who) {
		IPopupWindow iPopupWindow = new IPopupWindow(parent, who) {
			@Override
			public void handleResult(Bitmap mBitmap, String picPath) {
				super.handleResult(mBitmap, picPath);
				ivAlbumIcon.setImageBitmap(mBitmap);

				UploadImage uploadImage = new UploadImage(mContext,
						null);
				uploadImage.setUserInfo(userInfo);
				uploadImage.setSongList(mSongList);
				uploadImage.setImageUrl(picPath);
				uploadImage.setImageBitmap(mBitmap);
				uploadImage.setImageType("songList");
				uploadImage.excute();
			}
		};
		setIPopupWindow(iPopupWindow);
	}
}
