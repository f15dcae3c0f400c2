/*
 * Edits one song list. The list id and its songs arrive as intent extras and are shown in a
 * checkable adapter with a select-all toggle. The delete icon starts a background thread that
 * reads the checked positions from the adapter's static selection map, posts the matching song ids
 * to the server and, on a 200 reply, removes those songs on the main thread. The handler then
 * clears the checks, shows a toast, returns the shortened list with result code 1 and finishes.
 * isDeleting blocks a second delete while one is running.
 */
package com.xm.yueyueplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xm.yueyueplayer.adpater.ListManagerAlbumAdapter;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ManagerAlbumActivity extends Activity {

	private Context mContext;
	private ListManagerAlbumAdapter adapter;
	private List<Song> mySongList;
	private CheckedTextView chk_manager_selectAll;
	/**
	 * Message code for a missing network; DELECT_SUCCED, value 0, is the success code.
	 */
	private static final int NET_ERROR = 6;
	private String songListID = "";
	private MainClickListener mainClickListener = new MainClickListener();
	/**
	 * Set when a delete starts. Failure paths clear it on the main thread; the success path leaves
	 * it set because the activity finishes.
	 */
	private boolean isDeleting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_manager_album);
		getIntentData();
		initView();

	}

	/**
	 * 获取歌单id和其中的歌曲
	 */
	private void getIntentData() {
		songListID = getIntent().getStringExtra("songListId");
		// Without a "SongList" extra, mySongList stays null and initView shows neither the count
		// nor the list.
		mySongList = (List<Song>) getIntent().getSerializableExtra("SongList");
	}

	/**
	 * 主界面初始化界面
	 */
	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_common_top_infobar_title);
		ImageView ivDelect = (ImageView) findViewById(R.id.iv_common_top_search);
		TextView tvNum = (TextView) findViewById(R.id.tv_manager_song_num);
		chk_manager_selectAll = (CheckedTextView) findViewById(R.id.chk_manager_selectAll);
		if (mySongList != null) {
			tvNum.setText("共" + mySongList.size() + "首歌曲");
			ListView lvSongs = (ListView) findViewById(R.id.common_listview_lv);
			adapter = new ListManagerAlbumAdapter(this, mySongList);
			lvSongs.setAdapter(adapter);
		}
		tvTitle.setText("管理歌曲");
		ivDelect.setImageResource(R.drawable.common_delect);
		tvTitle.setOnClickListener(mainClickListener);
		ivDelect.setOnClickListener(mainClickListener);
		chk_manager_selectAll.setOnClickListener(mainClickListener);

	}

	/**
	 * 标题：返回；删除图标：删除选中的歌曲；全选框：全选或取消全选
	 */
	class MainClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_common_top_infobar_title:
				finish();
				break;
			case R.id.iv_common_top_search:
				// Ignores taps while a delete thread is still running.
				if (isDeleting) {
					break;
				}
				isDeleting = true;
				Thread thread = new Thread(delectAlbumSongThread);
				thread.start();
				break;
			case R.id.chk_manager_selectAll:
				selectAll();
				break;

			default:
				break;
			}

		}
	}

	/**
	 * 全选或取消全选
	 */
	private void selectAll() {
		// The checkbox state is read before it is flipped: checked means every check is cleared,
		// unchecked means every song is selected.
		if (chk_manager_selectAll.isChecked()) {
			adapter.initCheckState();
			adapter.notifyDataSetChanged();
			chk_manager_selectAll.setChecked(false);
		} else {
			adapter.selectAll();
			chk_manager_selectAll.setChecked(true);

		}
	}

	/**
	 * 返回刷新后的歌单集合并关闭界面
	 */
	private void setResultOnDestroy() {
		Intent intent = new Intent();
		intent.putExtra("SongList", (Serializable) mySongList);
		// Result code 1 returns the list under "SongList", the same key used for the incoming
		// extra.
		setResult(1, intent);
		finish();
	}

	protected static final int DELECT_SUCCED = 0;
	private Runnable delectAlbumSongThread = new Runnable() {
		@Override
		public void run() {
			if (Util.isHasNetAvailable(mContext)) {
				// 网络链接正常，则继续运行
				List<NameValuePair> myParams = new ArrayList<NameValuePair>();
				myParams.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(Calendar.getInstance()
						.getTimeInMillis() + "")));
				myParams.add(new BasicNameValuePair("id", songListID));
				// Each entry maps a position in mySongList to its checked state; only entries
				// whose value is true are deleted.
				HashMap<Integer, Boolean> hashMap = ListManagerAlbumAdapter.getIsSelected();
				hashMap.containsKey(true);
				Iterator<Map.Entry<Integer, Boolean>> iter = hashMap.entrySet().iterator();
				int key;
				boolean val;
				String deleteIds = "";
				ArrayList<Integer> deleteIdsArr = new ArrayList<Integer>();

				while (iter.hasNext()) {
					Map.Entry<Integer, Boolean> entry = iter.next();
					key = entry.getKey();
					val = entry.getValue();
					if (val) {
						Log.d("", "--" + key);
						deleteIdsArr.add(key);
						// Builds a comma-separated id string with a trailing comma. For example,
						// checked positions 1 and 3 holding song ids 11 and 42 give "11,42,".
						deleteIds += mySongList.get(key).getSongId() + ",";
					}
				}
				// 移除选中的歌曲，从后往前移除以免下标错位
				Collections.sort(deleteIdsArr, Collections.reverseOrder());
				final ArrayList<Integer> removeIds = deleteIdsArr;
				// A length above 1 means at least one song was selected; with none selected, no
				// request is sent.
				if (deleteIds.length() > 1) {
					deleteIds.substring(deleteIds.length());
					Log.d("", deleteIds + "--" + songListID);
					myParams.add(new BasicNameValuePair("deleteIds", deleteIds + ""));
					String mUrl = "http://www.music-service.example/MusicDataInt/songlist/deleteSong.action?";
					ActionValue actionValue = DataFetcher.getInstance().invokePost(mUrl, myParams);
					if (actionValue != null && actionValue.getResultCode() == 200) {
						// 在主线程里移除：列表正用着这些歌曲
						mHandler.post(new Runnable() {
							public void run() {
								for (int _index : removeIds) {
									mySongList.remove(_index);
								}
							}
						});
						mHandler.sendEmptyMessage(0);
						// Returning here skips clearing isDeleting, since the success handler
						// closes the screen.
						return;
					}
				}
			} else {
				// 网络连接不正常，提醒用户检查网络
				mHandler.sendEmptyMessage(NET_ERROR);
			}
			// Reached when there is no network, nothing is selected, or the request fails; the
			// guard is cleared on the main thread.
			mHandler.post(new Runnable() {
				public void run() {
					isDeleting = false;
				}
			});
		}
	};
	/**
	 * Created during field initialisation on the UI thread, so both its messages and the runnables
	 * posted to it run on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELECT_SUCCED:
				// The checks are cleared because the positions they referred to have shifted after
				// the removal.
				adapter.initCheckState();
				adapter.notifyDataSetChanged();
				Toast.makeText(mContext, R.string.common_delect_succed, Toast.LENGTH_SHORT).show();
				setResultOnDestroy();
				break;
			case NET_ERROR:
				Toast.makeText(mContext, "请检查您的网络！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		};
	};
}
