/*
 * Loads pages of new songs into a ListView and keeps page 1 cached. execute serves page 1 from the
 * CommonKeeper cache when one exists; otherwise it checks connectivity and posts the page number
 * with a timestamp token through AsyncActionValueLoader. The callback records the server's total
 * page count in ListViewConstant, caches a fresh page 1, and passes the JSON array to iniResult,
 * which appends the songs to the shared mArrayList. Page 1 binds mBaseAdapter and publishes the
 * list to AppManager. Later pages only refresh the adapter and drop the loading footer, setting
 * ListViewConstant.loadFinish.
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
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader.ActionValueCallback;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.login.CommonKeeper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetNewSong {

	private AppManager mAppManager;
	private ListView mListView;
	private ArrayList<Song> mArrayList;
	private BaseAdapter mBaseAdapter;
	private View mFooterView;
	/**
	 * Defaults to 0 until setRequestPage is called; every value other than 1 takes the later-page
	 * branches.
	 */
	private int mPage;
	private PersonalDynamicInfo mPersonalDynamicInfo; 

	public GetNewSong(AppManager mAppManager, ListView mListView,
			ArrayList<Song> mArrayList, BaseAdapter mBaseAdapter) {
		this.mAppManager = mAppManager;
		this.mListView = mListView;
		this.mArrayList = mArrayList;
		this.mBaseAdapter = mBaseAdapter;
	}

	public void setPersonalDynamicInfo(
			PersonalDynamicInfo mPersonalDynamicInfo) {
		this.mPersonalDynamicInfo = mPersonalDynamicInfo;
	}

	public void setFooterView(View mFooterView) {
		this.mFooterView = mFooterView;
	}

	public void setRequestPage(int mPage) {
		this.mPage = mPage;
	}

	public void execute(String mUrl) {
		String result = CommonKeeper.getResult(mAppManager, "新歌");
		// A cache hit skips the network entirely, so ListViewConstant.totalPage is not updated on
		// this path.
		if (!TextUtils.isEmpty(result) && mPage == 1) {
			iniResult(result);
		} else {
			if (!Draw2roundUtils.isNetAvailable(mAppManager)) {
				mListView.setAdapter(new Adapter_noInternet(mAppManager));
				// Both checks guard removeFooterView, and loadFinish is set only when a footer is
				// actually removed.
				if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
					ListViewConstant.loadFinish = true;
					mListView.removeFooterView(mFooterView);
				}
			} else {
				List<NameValuePair> params = new ArrayList<>();
				params.add(new BasicNameValuePair("ciphertext", Base64Coder
						.encode(Calendar.getInstance().getTimeInMillis() + "")));
				params.add(new BasicNameValuePair("page", mPage + ""));
				go(mUrl, params);
			}
		}
	}

	private void go(final String mUrl, final List<NameValuePair> params) {
		AsyncActionValueLoader loader = new AsyncActionValueLoader(params,
				mUrl);
		loader.loadActionValue(new ActionValueCallback() {
			@Override
			public void actionValueLoaded(ActionValue mActionValue) {
				if (mActionValue != null) {
					ListViewConstant.totalPage = mActionValue.getTotlePage();
					String result = mActionValue.getResult();
					if (mPage == 1) {
						// Only page 1 is cached, under the same key execute reads, so later pages
						// are always fetched.
						CommonKeeper.keepResult(mAppManager, "新歌", result);
					}
					iniResult(result);
				} else {
					if (mListView.getFooterViewsCount() > 0
							&& mFooterView != null) {
						ListViewConstant.loadFinish = true;
						mListView.removeFooterView(mFooterView);
					}
					mListView
							.setAdapter(new Adapter_connectTimeOut(mAppManager));
					// The current listener is saved so the one-shot retry handler can put it back
					// before retrying.
					final OnItemClickListener previousListener = mListView.getOnItemClickListener();
					mListView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							mListView.setOnItemClickListener(previousListener);
							// Page 1 shows a downloading placeholder while retrying. Later pages
							// rebind the existing adapter, whose earlier items are still in
							// mArrayList.
							if (mPage == 1) {
								mListView.setAdapter(new Adapter_dataDownloading(mAppManager));
							} else {
								mListView.setAdapter(mBaseAdapter);
							}
							go(mUrl, params);
						}
					});
				}
			}
		});
	}

	private void iniResult(String result) {
		if (!TextUtils.isEmpty(result) && !"null".equals(result)
				&& !"[]".equals(result)) {
			Type type = new TypeToken<ArrayList<Song>>() {
			}.getType();
			ArrayList<Song> newsongs = new Gson().fromJson(result, type);
			// Songs are appended, not replaced, so a page-1 load onto a non-empty list keeps the
			// older items.
			mArrayList.addAll(newsongs);
			if (mPage == 1) {
				mListView.setAdapter(mBaseAdapter);
				mAppManager.setDataNewSong(mArrayList);
			} else {
				mBaseAdapter.notifyDataSetChanged();
				if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
					ListViewConstant.loadFinish = true;
					mListView.removeFooterView(mFooterView);
				}
			}
		} else {
			// An empty later page changes nothing, leaving the footer in place.
			if (mPage == 1) {
				mListView.setAdapter(new Adapter_noData(mAppManager));
			}
		}
	}
}
