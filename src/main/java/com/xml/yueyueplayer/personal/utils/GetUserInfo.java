/*
 * Loads a list of YueYueBindUserInfo records for the logged-in user from a URL and shows them in a
 * ListView supplied by the caller. execute checks the network, builds the request parameters and
 * passes them to go. On a response, go's asynchronous callback parses the data into the caller's
 * list and installs the caller's adapter; on a null result it shows a timeout row that retries on
 * tap. setUserInfo must be called before execute, because execute reads the user's id.
 */
package com.xml.yueyueplayer.personal.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.dialogs.Dialog_downling;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.info.YueYueBindUserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetUserInfo {

	private ListView mListView;
	private AppManager mAppManager;
	private ArrayList<YueYueBindUserInfo> mArrayList;
	private BaseAdapter mBaseAdapter;
	private UserInfo mUserInfo;
	// 进度
	private Dialog_downling dialog_downling;
	
	public GetUserInfo(AppManager mAppManager, ListView mListView,
			ArrayList<YueYueBindUserInfo> mArrayList, BaseAdapter mBaseAdapter) {
		this.mAppManager = mAppManager;
		this.mListView = mListView;
		this.mArrayList = mArrayList;
		this.mBaseAdapter = mBaseAdapter;
	}

	/**
	 * 获得当前登录用户
	 * @param mUserInfo
	 */
	public void setUserInfo(UserInfo mUserInfo) {
		this.mUserInfo = mUserInfo;
	}

	public void execute(final String mUrl) {
		if (!Draw2roundUtils.isNetAvailable(mAppManager)) {
			mListView.setAdapter(new Adapter_noInternet(mAppManager));
		} else {
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			// ciphertext is the current time in milliseconds, written as a decimal string and
			// Base64-encoded, so each execute call sends a new value.
			params.add(new BasicNameValuePair("ciphertext", Base64Coder
					.encode(Calendar.getInstance().getTimeInMillis() + "")));
			params.add(new BasicNameValuePair("userid", mUserInfo.getYueyueId()
					+ ""));

			go(mUrl, params);
		}
	}

	/**
	 * 请求网络获取返回值
	 * 
	 * @param params
	 * @param mUrl
	 */
	private void go(final String mUrl,final List<NameValuePair> params) {
		new AsyncActionValueLoader(params, mUrl)
				.loadActionValue(new AsyncActionValueLoader.ActionValueCallback() {
					@Override
					public void actionValueLoaded(ActionValue mActionValue) {
						if (mActionValue != null) {
							Draw2roundUtils.setUserInfo(mAppManager, mAppManager, mUserInfo,mActionValue);

							String result = mActionValue.getExtra();
							iniResult(result);

						} else {
							mListView
									.setAdapter(new Adapter_connectTimeOut(
											mAppManager));
							mListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											// The listener removes itself first, so more taps
											// during the retry start no second request; the retry
											// resends the same params, including the original
											// ciphertext.
											mListView.setOnItemClickListener(null);
											mListView
													.setAdapter(new Adapter_dataDownloading(
															mAppManager));
											// 重新请求
											go(mUrl,params);
										}
									});
						}
					}
				});
	}

	private void iniResult(String result) {
		// An empty extra leaves the list and adapter untouched but still closes the dialog. For
		// example, an extra holding a JSON array of two objects appends two entries after any the
		// caller's list already had, then shows mBaseAdapter.
		if (!TextUtils.isEmpty(result)) {
			Type type = new TypeToken<ArrayList<YueYueBindUserInfo>>() {
			}.getType();
			ArrayList<YueYueBindUserInfo> result002 = (ArrayList<YueYueBindUserInfo>) new Gson()
					.fromJson(result, type);
			mArrayList.addAll(result002);
			mListView.setAdapter(mBaseAdapter);
		}
		// This is reached only after a non-null response, so after a failed request the dialog
		// stays open until a retry gets one.
		if (dialog_downling != null) {
			dialog_downling.dismiss();
		}
	}


	/**
	 * 显示进度的对话框
	 * @param dialog_downling
	 */
	public void setDialog(Dialog_downling dialog_downling) {
		this.dialog_downling = dialog_downling;
	}
}
