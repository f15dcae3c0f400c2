/*
 * Loads the songs of one song collection into a ListView and fills the header's play, comment and
 * share counts. Callers set the header, footer, dynamic info and page, then call execute. execute
 * picks a Special, SpecialAlbum or SongList id, and go posts the params through
 * AsyncActionValueLoader. The reply's extra field holds the song array, which iniResult handles,
 * and its result field holds a SongList, which initTopResult handles. Failures swap in placeholder
 * adapters and drop the footer, setting the static ListViewConstant.loadFinish flag that other
 * loaders also write.
 */
package com.xml.yueyueplayer.personal.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetSongofSongList {
	private AppManager mAppManager;
	private View mFooterView;
	private View mHeaderView;
	private ListView mListView;
	private PersonalDynamicInfo mPersonalDynamicInfo;
	/**
	 * This is the caller's list; this class only appends to it and never clears it, so a restart
	 * from the first page needs the caller to empty it.
	 */
	private ArrayList<Song> mArrayList;
	private BaseAdapter mBaseAdapter;
	/**
	 * It only steers the branches in iniResult; this request never sends it to the server.
	 */
	private int mPage;

	public GetSongofSongList(AppManager appManager, ListView listview, ArrayList<Song> arraylist, BaseAdapter baseAdapter) {
		mAppManager = appManager;
		mListView = listview;
		mArrayList = arraylist;
		mBaseAdapter = baseAdapter;
	}

	public void setheardView(View heardView) {
		mHeaderView = heardView;
	}

	public void setPersonalDynamicInfo(PersonalDynamicInfo personalDynamicInfo) {
		mPersonalDynamicInfo = personalDynamicInfo;
	}

	public void setFooterView(View footerView) {
		mFooterView = footerView;
	}

	public void setRequestPage(int page) {
		mPage = page;
	}

	/**
	 * With a null info or an info of another type, only the ciphertext param is sent, with no type
	 * or id.
	 */
	public void execute(String url) {
		// 判断网络是否可用
		if (!Draw2roundUtils.isNetAvailable(mAppManager)) {
			mListView.setDivider(null);
			mListView.setAdapter(new Adapter_noInternet(mAppManager));
			// The footer is removed only when one is attached and a footer view was given;
			// loadFinish is a static flag shared with the other loaders.
			if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
				ListViewConstant.loadFinish = true;
				mListView.removeFooterView(mFooterView);
			}

		} else {
			List<NameValuePair> params = new ArrayList<>();
			// The current time in milliseconds goes through Base64Coder.encode once per execute,
			// so a retry resends the same value.
			params.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(Calendar.getInstance().getTimeInMillis() + "")));
			if (mPersonalDynamicInfo instanceof Special) {
				params.add(new BasicNameValuePair("type", "special"));
				params.add(new BasicNameValuePair("id", ((Special) mPersonalDynamicInfo).getSpecialId() + ""));

			} else if (mPersonalDynamicInfo instanceof SpecialAlbum) {
				params.add(new BasicNameValuePair("type", "specialalbm"));
				params.add(new BasicNameValuePair("id", ((SpecialAlbum) mPersonalDynamicInfo).getId() + ""));

			} else if (mPersonalDynamicInfo instanceof SongList) {
				params.add(new BasicNameValuePair("type", "songlist"));
				params.add(new BasicNameValuePair("id", ((SongList) mPersonalDynamicInfo).getSongListId() + ""));

			}
			go(url, params);
		}
	}

	private void go(final String url, final List<NameValuePair> params) {
		new AsyncActionValueLoader(params, url).loadActionValue(new AsyncActionValueLoader.ActionValueCallback() {

			@Override
			public void actionValueLoaded(
					ActionValue mActionValue) {
				// extra is parsed before result, so the song rows are already appended even if
				// binding the header then throws.
				if (mActionValue != null) {
					String result = mActionValue.getResult();
					String extra = mActionValue.getExtra();
					iniResult(extra);
					initTopResult(result);
				} else {

					if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
						ListViewConstant.loadFinish = true;
						mListView.removeFooterView(mFooterView);
					}
					mListView.setAdapter(new Adapter_connectTimeOut(mAppManager));
					// The current listener is kept so the retry tap can restore it before
					// reloading.
					final AdapterView.OnItemClickListener previousListener = mListView.getOnItemClickListener();
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							mListView.setOnItemClickListener(previousListener);
							mListView.setAdapter(new Adapter_dataDownloading(mAppManager));
							// The retry reuses the same url and the same params object, including
							// the original ciphertext.
							go(url, params);
						}
					});
				}

			}
		});
	}

	/**
	 * The header must have TextViews stored as tags under these ids; a null header will throw
	 * here.
	 */
	private void initTopResult(String result) {
		Type type = new TypeToken<SongList>() {
		}.getType();
		// Gson returns null for a null or empty string, and the early return then leaves the
		// header untouched.
		SongList songlist = new Gson().fromJson(result, type);
		if (songlist == null) {
			return;
		}
		// For example, a listen count of 1200 becomes "1200" and is set on the TextView stored
		// under tv_gedan_play.
		String play = songlist.getListen() + "";
		String comment = songlist.getComentnum() + "";
		String share = songlist.getSharenum() + "";
		if (!TextUtils.isEmpty(play)) {
			((TextView) mHeaderView.getTag(R.id.tv_gedan_play)).setText(play);
		}
		if (!TextUtils.isEmpty(comment)) {
			((TextView) mHeaderView.getTag(R.id.tv_gedan_comment)).setText(comment);
		}
		if (!TextUtils.isEmpty(share)) {
			((TextView) mHeaderView.getTag(R.id.tv_gedan_share)).setText(share);
		}
	}

	private void iniResult(String result) {
		// The "null" check matters because Gson parses that literal to null, and addAll(null)
		// would throw.
		if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
			Type type = new TypeToken<ArrayList<Song>>() {
			}.getType();
			ArrayList<Song> newsongs = new Gson().fromJson(result, type);
			mArrayList.addAll(newsongs);
			// Every non-empty batch resets the adapter and adds the footer again, whatever mPage
			// holds.
			mListView.setAdapter(mBaseAdapter);
			mListView.addFooterView(mFooterView);

		} else if (mPage == 1) {// 如果第一次没有抓取任何数据

			// An empty first page shows the no-data placeholder, and the footer is left as it is.
			mListView.setAdapter(new Adapter_noData(mAppManager));

		} else {

			// An empty later page ends paging: the loaded rows stay, the footer is removed and
			// loadFinish is set.
			mBaseAdapter.notifyDataSetChanged();
			if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
				ListViewConstant.loadFinish = true;
				mListView.removeFooterView(mFooterView);
			}
		}

	}
}
