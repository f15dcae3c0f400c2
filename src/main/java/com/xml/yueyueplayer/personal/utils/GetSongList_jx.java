/*
 * Loads the song-list section chosen by mKey into a ListView, page by page, caching page 1.
 * execute first looks up the result stored under mKey by CommonKeeper and, for page 1 only,
 * renders it without touching the network; otherwise it requests the page through go. A successful
 * response updates the shared static ListViewConstant.totalPage, stores page-1 text back in the
 * cache and passes it to iniResult. iniResult picks the JSON shape by mKey, appends to the backing
 * list, and either installs the adapter or refreshes it. Callers set the key, page, footer and
 * click listener before calling execute.
 */
package com.xml.yueyueplayer.personal.utils;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader.ActionValueCallback;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.info.HotestInfo;
import com.xml.yueyueplayer.personal.info.SpecialStyleInfo;
import com.xml.yueyueplayer.personal.login.CommonKeeper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 精选的获取工具类
 * 
 */

public class GetSongList_jx {

	private BaseAdapter mBaseAdapter;
	private AppManager mAppManager;
	private ArrayList<SongList> mArrayList;
	private OnItemClickListener mOnItemClickListener;
	private ListView mListView;
	/**
	 * Selects the cache entry and, in iniResult, both the JSON format and the AppManager slot. A
	 * key other than the four compared strings adds no rows but still reaches the adapter step.
	 */
	private String mKey;
	private View mFooterView;
	private int mPage;

	public GetSongList_jx(AppManager mAppManager, ListView mListView,
			ArrayList<SongList> arrayList, BaseAdapter mBaseAdapter) {
		super();
		this.mAppManager = mAppManager;
		this.mListView = mListView;
		this.mArrayList = arrayList;
		this.mBaseAdapter = mBaseAdapter;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	public void setKeepkey(String key) {
		this.mKey = key;
	}

	public void setFooterView(View mFootView) {
		this.mFooterView = mFootView;
	}

	public void setRequestPage(int page) {
		this.mPage = page;
	}

	public void execute(final String Url) {
		String result = CommonKeeper.getResult(mAppManager, mKey);
		// A cached page 1 is used whenever it is non-empty. Later pages therefore always go to the
		// network, and page 1 only does when nothing is cached.
		if (!TextUtils.isEmpty(result) && mPage == 1) {
			iniResult(result);
		} else {
			if (Draw2roundUtils.isNetAvailable(mAppManager)) {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ciphertext", Base64Coder
						.encode(""
								+ String.valueOf(Calendar.getInstance()
										.getTimeInMillis()))));
				// The network request sends the page number as text; for example, page 3 becomes
				// "3".
				params.add(new BasicNameValuePair("page", mPage + ""));
				go(Url, params);
			} else {
				mListView.setAdapter(new Adapter_noInternet(mAppManager));
				if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
					ListViewConstant.loadFinish = true;
					mListView.removeFooterView(mFooterView);
				}
			}
		}

	}

	private void go(final String Url, final List<NameValuePair> params) {
		new AsyncActionValueLoader(params, Url)
				.loadActionValue(new ActionValueCallback() {

					@Override
					public void actionValueLoaded(ActionValue actionValue) {
						if (actionValue != null) {
							// totalPage is a static shared by all loaders, so the value left there
							// belongs to whichever response arrived last.
							ListViewConstant.totalPage = actionValue
									.getTotlePage();
							Log.e("afdfdfd", mKey + "页数://"
									+ ListViewConstant.totalPage);
							final String result = actionValue.getResult();
							// Only page 1 is cached, so the cache holds the first page's raw JSON
							// and never a merged list.
							if (mPage == 1) {
								CommonKeeper.keepResult(mAppManager, mKey,
										result);
							}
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
							// The current listener is saved so a retry tap can restore it before
							// reloading. While reloading, page 1 shows a downloading placeholder,
							// and later pages return to the real adapter with the rows already
							// loaded.
							final OnItemClickListener previousListener = mListView.getOnItemClickListener();
							mListView
									.setOnItemClickListener(new OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											mListView.setOnItemClickListener(previousListener);
											if (mPage == 1) {
												mListView.setAdapter(new Adapter_dataDownloading(mAppManager));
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
		// The literal "null" is skipped like empty text, so nothing is appended and the view is
		// left unchanged, footer included.
		if (!TextUtils.isEmpty(result) && !result.equals("null")) {
			if ("精选推荐".equals(mKey)) {
				Type listType = new TypeToken<ArrayList<SpecialAlbum>>() {
				}.getType();
				Gson gson = new Gson();
				final ArrayList<SongList> special_recommond = gson.fromJson(
						result, listType);
				// Rows are appended and never cleared, so reloading page 1 into a non-empty list
				// would duplicate its rows.
				mArrayList.addAll(special_recommond);
			} else if ("精选专辑".equals(mKey)) {
				Type listType = new TypeToken<ArrayList<Special>>() {
				}.getType();
				Gson gson = new Gson();
				final ArrayList<SongList> arrayList = gson.fromJson(result,
						listType);
				mArrayList.addAll(arrayList);
			} else if ("精选最热".equals(mKey)) {
				iniHotest(result);
			} else if ("精选分类".equals(mKey)) {
				Type listType = new TypeToken<ArrayList<SpecialStyleInfo>>() {
				}.getType();
				Gson gson = new Gson();
				final ArrayList<SongList> arrayList = gson.fromJson(result,
						listType);
				mArrayList.addAll(arrayList);
			}

			if (mPage == 1) {
				mListView.setAdapter(mBaseAdapter);
				mListView.setOnItemClickListener(mOnItemClickListener);
				// On page 1, the backing list itself is also handed to AppManager under the slot
				// for this key.
				if ("精选推荐".equals(mKey)) {
					mAppManager.setData_jx_recommond(mArrayList);
				} else if ("精选专辑".equals(mKey)) {
					mAppManager.setData_jx_special(mArrayList);
				} else if ("精选最热".equals(mKey)) {
					mAppManager.setData_jx_hotest(mArrayList);
				} else if ("精选分类".equals(mKey)) {
					mAppManager.setData_jx_fenlei(mArrayList);
				}
			} else {
				mBaseAdapter.notifyDataSetChanged();
				if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
					ListViewConstant.loadFinish = true;
					mListView.removeFooterView(mFooterView);
				}
			}
		}
	}

	/**
	 * Each array element becomes one HotestInfo row holding its "date" and "week" strings and its
	 * "spcialList" array parsed as SpecialAlbum entries. For example, a two-element array adds two
	 * rows, each grouping its own albums.
	 */
	private void iniHotest(String result) {
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				HotestInfo hotestInfo = new HotestInfo();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String date = jsonObject.getString("date");
				String week = jsonObject.getString("week");
				hotestInfo.setDate(date);
				hotestInfo.setWeek(week);
				final JSONArray jsonArray2 = jsonObject
						.getJSONArray("spcialList");

				Type listType = new TypeToken<ArrayList<SpecialAlbum>>() {
				}.getType();
				Gson gson = new Gson();
				final ArrayList<SongList> arrayList = gson.fromJson(
						jsonArray2.toString(), listType);

				hotestInfo.setmSpecialAlbum(arrayList);
				mArrayList.add(hotestInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
