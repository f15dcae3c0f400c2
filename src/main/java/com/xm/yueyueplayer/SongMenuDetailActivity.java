/*
 * Shows one song list passed in the intent: a header with its cover and intro, then its songs
 * fetched from the server. onCreate builds the views and starts a worker thread running mRunnable.
 * That thread calls getData, which posts the list id and decodes the reply into data, and then
 * sends message 0 or 1 to mHandler. On the main thread, mHandler either sets an Adapter_song over
 * data or shows a failure toast. The play-all button later reads the same data field and hands
 * each song to PlayerService.addSong.
 */
package com.xm.yueyueplayer;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.online.util.AsyncImageLoader;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.svc.PlayerService;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Adapter_song;
import com.xml.yueyueplayer.personal.utils.Constant;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SongMenuDetailActivity extends FragmentActivity {

	private ListView lv;

	private ImageView ivReturn;
	private ImageView ivPlayAll;
	private TextView tvTitle;

	private SongList mSongMenuInfo;

	/**
	 * Form fields for the POST; getData appends the two fields before posting them.
	 */
	private List<NameValuePair> list = new ArrayList<NameValuePair>();
	/**
	 * Songs decoded from the reply. They are written on the worker thread and read on the main
	 * thread only after mHandler gets message 0, or by play-all, which does nothing while this is
	 * still null.
	 */
	private ArrayList<Song> data;
	private ActionValue actionValue;

	private LayoutInflater inflater;

	private View headView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.appManager.getActivities().add(this);

		setContentView(R.layout.common_album_detail);

		// The caller must put a SongList under Constant.SONG_MENU, because its intro, image and id
		// are used below and in getData without a null check.
		mSongMenuInfo = (SongList) getIntent().getSerializableExtra(
				Constant.SONG_MENU);

		lv = (ListView) findViewById(R.id.common_listview_lv);
		// The header is added before any adapter is set, which ListView requires on older Android
		// versions; the adapter arrives later from mHandler.
		iniHeaderView();
		lv.addHeaderView(headView);

		ivReturn = (ImageView) findViewById(R.id.common_album_detail_btn_return);
		ivPlayAll = (ImageView) findViewById(R.id.common_album_detail_iv_play_all);
		ivPlayAll.setVisibility(View.VISIBLE);
		tvTitle = (TextView) findViewById(R.id.common_album_detail_tv_title);
		ivReturn.setOnClickListener(new MainClickListener());
		ivPlayAll.setOnClickListener(new MainClickListener());

		tvTitle.setText(mSongMenuInfo.getSongListIntro());

		// The network call runs off the main thread, and its outcome comes back through mHandler.
		Thread th = new Thread(mRunnable);
		th.start();
	}

	private void iniHeaderView() {
		inflater = LayoutInflater.from(this);
		headView = inflater.inflate(R.layout.common_album_detail_headview,
				null);
		// 可点击、聚焦设为false
		headView.setClickable(false);
		headView.setFocusable(false);
		headView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		final ImageView ivALbumCover = (ImageView) headView
				.findViewById(R.id.common_album_detail_iv_cover);
		TextView tvIntro = (TextView) headView
				.findViewById(R.id.common_album_detail_tv_intro);

		// With no image name the cover keeps its layout default. Otherwise the image loads
		// asynchronously and is scaled to 115 by 115 in the callback, or replaced by album_big if
		// loading gave nothing.
		if (mSongMenuInfo.getSongListImage() != null) {
			/**
			 * 异步加载图片
			 */
			String imageUrl = "http://www.musicsite.example/Resources/"
					+ mSongMenuInfo.getSongListImage();

			AsyncImageLoader imgLoader = new AsyncImageLoader();
			imgLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {

				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
						Bitmap imageBitmap = Util.zoomInBitmap(
								Util.drawableToBitmap(imageDrawable), 115.0F, 115.0F);
						ivALbumCover.setImageBitmap(imageBitmap);
					} else {
						ivALbumCover.setImageResource(R.drawable.album_big);
					}
				}
			});

		}
		tvIntro.setText(mSongMenuInfo.getSongListIntro());

	}

	private boolean getData() {
		boolean result = true;
		// The ciphertext field is the current time in milliseconds as a decimal string,
		// Base64-encoded with Base64Coder.
		list.add(new BasicNameValuePair("ciphertext", Base64Coder
				.encode(Calendar.getInstance().getTimeInMillis() + "")));
		list.add(new BasicNameValuePair("specialAlbmId", mSongMenuInfo
				.getSongListId() + ""));
		// Any exception from the request or from Gson decoding makes the method return false,
		// which the runnable turns into message 1.
		try {
			/*** 得到 数据 list集合 ***/
			Type type = new TypeToken<ArrayList<Song>>() {
			}.getType();
			String url = "http://www.musicsite.example/MusicDataInt/specialAlbm!getClassicalsSong.action?";
			actionValue = DataFetcher.getInstance().invokePost(url, list);
			Gson gson = new Gson();
			data = gson.fromJson(actionValue.getExtra(), type);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			boolean result = getData();
			if (result) {
				mHandler.sendEmptyMessage(0);
			} else {
				mHandler.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * This Handler is created while the activity is built on the main thread, so it is bound to
	 * the main looper and may touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 加入listView
				lv.setAdapter(new Adapter_song(getBaseContext(), data, "新歌"));
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	class MainClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.common_album_detail_btn_return:
				finish();
				break;
			case R.id.common_album_detail_iv_play_all:
				// Each song in data is offered to PlayerService.addSong in order, and the toast
				// counts the calls that returned true; for example, 10 songs with 3 refused shows
				// 7.
				if (data != null) {
					Song song = null;
					int count = 0;
					boolean isSuccess = false;
					for (int i = 0; i < data.size(); i++) {
						song = data.get(i);
						// 调用播放服务中添加歌方法
						isSuccess = PlayerService.addSong(song);
						if (isSuccess) {
							count++;
						}
					}
					Toast.makeText(getApplicationContext(),
							"成功添加" + count + "首", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	}

}
