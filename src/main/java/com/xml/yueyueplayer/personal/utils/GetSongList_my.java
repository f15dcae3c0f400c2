/*
 * Fetches the logged-in user's own song lists and shows them in a ListView. execute sends the user
 * id from AppManager's login info, and go loads the data asynchronously, offering a tap-to-retry
 * placeholder on failure. iniResult then parses the JSON into SongList items, appends them and
 * installs the adapter. There is no paging, footer or cache here.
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
import com.xm.yueyueplayer.entity.SongList;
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
 * desc : 我的的获取工具类
 * 
 */

public class GetSongList_my {

	private BaseAdapter mBaseAdapter;
	private AppManager mAppManager;
	private ArrayList<SongList> mArrayList;
	private OnItemClickListener mOnItemClickListener;
	private ListView mListView;

	public GetSongList_my(AppManager mAppManager, ListView mListView,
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

	public void execute(final String Url) {
		if (Draw2roundUtils.isNetAvailable(mAppManager)) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ciphertext", Base64Coder
					.encode(""
							+ String.valueOf(Calendar.getInstance()
									.getTimeInMillis()))));
			// The user id comes from AppManager's current login info and is sent as text.
			params.add(new BasicNameValuePair("userId", ""
					+ mAppManager.getLoginUserInfo().getYueyueId()));
			go(Url, params);
		} else {
			mListView.setAdapter(new Adapter_noInternet(mAppManager));
		}

	}

	private void go(final String Url, final List<NameValuePair> params) {
		new AsyncActionValueLoader(params, Url)
				.loadActionValue(new ActionValueCallback() {

					@Override
					public void actionValueLoaded(ActionValue actionValue) {
						if (actionValue != null) {
							final String result = actionValue.getResult();
							iniResult(result);
						} else {
							// On a null result, the rows of the timeout placeholder become retry
							// buttons: a tap shows a downloading placeholder and resends the same
							// params. The retry listener is not restored; it is only replaced once
							// iniResult installs mOnItemClickListener.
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
		// Only empty text is rejected. Any other response, including an empty JSON array, installs
		// the adapter and passes the list to AppManager.
		if (!TextUtils.isEmpty(result)) {
			Type listType = new TypeToken<ArrayList<SongList>>() {
			}.getType();
			Gson gson = new Gson();
			final ArrayList<SongList> special_recommond = gson.fromJson(result,
					listType);
			// Rows are appended rather than replaced, so running execute again on the same list
			// would add the same song lists a second time.
			mArrayList.addAll(special_recommond);
			mListView.setAdapter(mBaseAdapter);
			mListView.setOnItemClickListener(mOnItemClickListener);
			mAppManager.setData_MySongList(mArrayList);
		}
	}

}
