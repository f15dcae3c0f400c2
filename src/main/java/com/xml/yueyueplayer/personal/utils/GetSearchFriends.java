/*
 * Runs a friend search by keyword against a URL and shows the outcome in a ListView. The caller
 * builds it with the list, adapter and backing ArrayList, sets the keyword, page, footer and click
 * listener, and then calls execute. execute checks the network, go fetches the data
 * asynchronously, and iniResult parses the JSON and updates the view. Whenever loading ends while
 * the footer is attached, the shared static ListViewConstant.loadFinish is set to true and the
 * footer is removed.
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
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader.ActionValueCallback;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.info.YueYueUserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * desc : 搜索朋友工具类
 * 
 */

public class GetSearchFriends {

	private AppManager mAppManager;
	private ListView mListView;
	/**
	 * Backing list shared with mBaseAdapter; iniResult fills it in place so the adapter sees the
	 * new rows.
	 */
	private ArrayList<UnLoginUserInfo> mArrayList;
	private BaseAdapter mBaseAdapter;
	private OnItemClickListener mOnItemClickListener;
	private View mFooterView;
	/**
	 * Page number set by the caller. 1 means a first load, which installs an adapter; any other
	 * value only refreshes the existing adapter and drops the footer. It is only read locally and
	 * is not sent as a request parameter.
	 */
	private int mPage;
	private String keyWork;

	public GetSearchFriends(AppManager mAppManager, ListView mListView,
			ArrayList<UnLoginUserInfo> arrayList, BaseAdapter mBaseAdapter) {
		super();
		this.mAppManager = mAppManager;
		this.mListView = mListView;
		this.mArrayList = arrayList;
		this.mBaseAdapter = mBaseAdapter;
	}

	public void setKeyWord(String keyWord) {
		this.keyWork = keyWord;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	public void setFooterView(View mFootView) {
		this.mFooterView = mFootView;
	}

	public void setRequestPage(int page) {
		this.mPage = page;
	}

	public void execute(final String Url) {
		if (Draw2roundUtils.isNetAvailable(mAppManager)) {

			// The request carries the Base64 of the current time in milliseconds as "ciphertext",
			// plus the search keyword.
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("ciphertext", Base64Coder
					.encode(""
							+ String.valueOf(Calendar.getInstance()
									.getTimeInMillis()))));
			param.add(new BasicNameValuePair("keyword", keyWork));
			go(Url, param);
		} else {
			if (mListView != null) {
				// With no network the list shows a placeholder adapter and the search ends here,
				// with no request and no callback.
				mListView.setAdapter(new Adapter_noInternet(mAppManager));
				if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
					ListViewConstant.loadFinish = true;
					mListView.removeFooterView(mFooterView);
				}
			}
		}

	}

	/**
	 * Url and params are captured as finals so a retry tap can resend the identical request,
	 * including the same timestamp.
	 */
	private void go(final String Url, final List<NameValuePair> params) {
		new AsyncActionValueLoader(params, Url)
				.loadActionValue(new ActionValueCallback() {

					@Override
					public void actionValueLoaded(ActionValue actionValue) {
						if (actionValue != null) {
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
							mListView
									.setOnItemClickListener(new OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											mListView
													.setAdapter(new Adapter_dataDownloading(
															mAppManager));
											go(Url, params);
										}
									});
						}

					}

				});
	}

	private void iniResult(String result) {
		// Empty text, the literal "null" and an empty JSON array all count as no results. On page
		// 1 this shows a no-data placeholder; on later pages it refreshes the adapter and ends
		// loading.
		if (TextUtils.isEmpty(result) || "null".equals(result)
				|| "[]".equals(result)) {
			if (mPage == 1) {
				mListView.setAdapter(new Adapter_noData(mAppManager));
			} else {
				mBaseAdapter.notifyDataSetChanged();
				if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
					ListViewConstant.loadFinish = true;
					mListView.removeFooterView(mFooterView);
				}
			}
		} else {
			Type listType = new TypeToken<ArrayList<YueYueUserInfo>>() {
			}.getType();
			Gson gson = new Gson();
			final ArrayList<YueYueUserInfo> myFriendsList = gson.fromJson(
					result, listType);
			// The list is cleared before adding, so each successful response replaces the rows
			// instead of appending. A page-2 result therefore shows only page-2 rows.
			mArrayList.clear();
			mArrayList.addAll(0, myFriendsList);
			if ((mListView != null)) {
				if (mPage == 1) {
					mListView.setAdapter(mBaseAdapter);
					mListView.setOnItemClickListener(mOnItemClickListener);
				} else {
					mBaseAdapter.notifyDataSetChanged();
					if (mListView.getFooterViewsCount() > 0
							&& mFooterView != null) {
						ListViewConstant.loadFinish = true;
						mListView.removeFooterView(mFooterView);
					}
				}
			}
		}
	}
}
