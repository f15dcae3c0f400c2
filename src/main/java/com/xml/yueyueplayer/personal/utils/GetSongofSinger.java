/*
 * Pages through the songs of one singer into a ListView. The caller sets the singer, page and
 * footer, then calls execute, which sends the page number and singer id. go loads the data
 * asynchronously, updates the shared ListViewConstant.totalPage and hands the JSON to iniResult.
 * iniResult appends Song items and either installs the adapter on page 1 or refreshes it on later
 * pages. Loading ends by setting ListViewConstant.loadFinish and removing the footer.
 */
package com.xml.yueyueplayer.personal.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader.ActionValueCallback;
import com.xm.yueyueplayer.util.Base64Coder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * desc : 获取歌手下面的歌曲的工具类
 * 
 */

public class GetSongofSinger {

	private BaseAdapter mBaseAdapter;
	private AppManager mAppManager;
	/**
	 * Must be set before execute, which reads its id to build the request.
	 */
	private Singer mSinger;
	private ArrayList<Song> mArrayList;
	private ListView mListView;
	private View mFooterView;
	/**
	 * 1 marks the first page, which installs adapters; higher pages only refresh mBaseAdapter.
	 */
	private int mPage;

	public GetSongofSinger(AppManager mAppManager, ListView mListView,
			ArrayList<Song> arrayList, BaseAdapter mBaseAdapter) {
		super();
		this.mAppManager = mAppManager;
		this.mListView = mListView;
		this.mArrayList = arrayList;
		this.mBaseAdapter = mBaseAdapter;
	}

	public void setSinger(Singer singer) {
		this.mSinger = singer;
	}

	public void setFooterView(View mFootView) {
		this.mFooterView = mFootView;
	}

	public void setRequestPage(int page) {
		this.mPage = page;
	}

	public void execute(final String Url) {
		if (Draw2roundUtils.isNetAvailable(mAppManager)) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ciphertext", Base64Coder
					.encode(""
							+ String.valueOf(Calendar.getInstance()
									.getTimeInMillis()))));
			params.add(new BasicNameValuePair("page", mPage + ""));
			// singerId is sent as text; for example, an id of 42 becomes "42".
			params.add(new BasicNameValuePair("singerId", ""
					+ mSinger.getSingerId()));
			go(Url, params);
		} else {
			mListView.setAdapter(new Adapter_noInternet(mAppManager));
			if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
				ListViewConstant.loadFinish = true;
				mListView.removeFooterView(mFooterView);
			}
		}

	}

	private void go(final String Url, final List<NameValuePair> params) {
		new AsyncActionValueLoader(params, Url)
				.loadActionValue(new ActionValueCallback() {

					@Override
					public void actionValueLoaded(ActionValue actionValue) {
						if (actionValue != null) {
							ListViewConstant.totalPage = actionValue
									.getTotlePage();
							final String result = actionValue.getResult();
							iniResult(result);
						} else {
							if (mListView.getFooterViewsCount() > 0
									&& mFooterView != null) {
								ListViewConstant.loadFinish = true;
								mListView.removeFooterView(mFooterView);
							}
							mListView
									.setAdapter(new Adapter_connectTimeOut(
											mAppManager));
							// The current listener is saved and restored on a retry tap, so the
							// list's own click handling returns as soon as the reload starts.
							// Meanwhile page 1 shows a downloading placeholder, and later pages
							// redisplay the rows already loaded.
							final OnItemClickListener previousListener = mListView
									.getOnItemClickListener();
							mListView
									.setOnItemClickListener(new OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											mListView
													.setOnItemClickListener(previousListener);
											if (mPage == 1) {
												mListView
														.setAdapter(new Adapter_dataDownloading(
																mAppManager));
											} else {
												mListView.setAdapter(mBaseAdapter);
											}
											go(Url, params);
										}
									});
						}

					}

				});
	}

	private void iniResult(String result) {
		// Empty text or the literal "null" means there are no more songs. On a later page,
		// loadFinish is set even when no footer is attached, whereas the other branches set it
		// only while removing the footer.
		if (TextUtils.isEmpty(result) || "null".equals(result)) {
			if (mPage == 1) {
				mListView.setAdapter(new Adapter_noData(mAppManager));
			} else {
				mBaseAdapter.notifyDataSetChanged();
				ListViewConstant.loadFinish = true;
				if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
					mListView.removeFooterView(mFooterView);
				}
			}
		} else {
			Type listType = new TypeToken<ArrayList<Song>>() {
			}.getType();
			Gson gson = new Gson();
			final ArrayList<Song> newsongs = gson.fromJson(result, listType);
			// Songs are appended to the shared list, so pages accumulate: page 2's songs follow
			// page 1's.
			mArrayList.addAll(newsongs);
			// No click listener is installed here, so row taps keep whatever listener the ListView
			// already has.
			if (mPage == 1) {
				mListView.setAdapter(mBaseAdapter);
			} else {
				mBaseAdapter.notifyDataSetChanged();
				if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
					ListViewConstant.loadFinish = true;
					mListView.removeFooterView(mFooterView);
				}
			}
		}

	}
}
