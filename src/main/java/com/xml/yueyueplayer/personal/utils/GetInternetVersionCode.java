/*
 * Fetches the latest app version from a server and either shows it in a list or opens an update
 * dialog. When online, execute posts a timestamp token and the installed version code through
 * AsyncActionValueLoader, and the callback hands the JSON result to iniResult. iniResult parses
 * one VersionInfo. With a ListView it appends that entry to the shared mVersionInfoList and
 * rebinds mBaseAdapter; without one it starts DialogActivity carrying the version number, download
 * URL and message. A null response puts a timeout adapter on the list, and tapping it repeats the
 * same request.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.DialogActivity;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader.ActionValueCallback;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.info.VersionInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetInternetVersionCode {
	private AppManager mAppManager;
	/**
	 * May be null; null means no list is shown, so a result opens DialogActivity instead.
	 */
	private ListView mListView;
	private ArrayList<String> mArrayList;
	private ArrayList<VersionInfo> mVersionInfoList;
	private BaseAdapter mBaseAdapter;

	public GetInternetVersionCode(AppManager mAppManager, ListView mListView,
			ArrayList<String> mArrayList,
			ArrayList<VersionInfo> mVersionInfoList, BaseAdapter mBaseAdapter) {
		this.mAppManager = mAppManager;
		this.mListView = mListView;
		this.mArrayList = mArrayList;
		this.mVersionInfoList = mVersionInfoList;
		this.mBaseAdapter = mBaseAdapter;
	}

	public void execute(String mUrl) {
		if (!Draw2roundUtils.isNetAvailable(mAppManager)) {
			if (mListView != null) {
				// Offline, the first entry is appended again before rebinding, so mVersionInfoList
				// must hold at least one item here or get(0) throws.
				mVersionInfoList.add(mVersionInfoList.get(0));
				mListView.setAdapter(mBaseAdapter);
			}
		} else {
			List<NameValuePair> params = new ArrayList<>();
			// The token is the Base64 of the current epoch milliseconds written as decimal text,
			// e.g. a clock of 12345 ms sends the Base64 of the string "12345".
			params.add(new BasicNameValuePair("ciphertext", Base64Coder
					.encode(Calendar.getInstance().getTimeInMillis() + "")));
			params.add(new BasicNameValuePair("version", String.valueOf(installedVersionCode())));
			go(mUrl, params);
		}
	}

	/** 本机安装的版本号：服务器只在它的版本更高时回答新版本 */
	private int installedVersionCode() {
		try {
			return mAppManager.getPackageManager().getPackageInfo(mAppManager.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package reports 0, so the request still carries a number.
			return 0;
		}
	}

	private void go(final String mUrl, final List<NameValuePair> params) {
		AsyncActionValueLoader loader = new AsyncActionValueLoader(params,
				mUrl);
		loader.loadActionValue(new ActionValueCallback() {

			@Override
			public void actionValueLoaded(ActionValue mActionValue) {
				if (mActionValue != null) {
					String result = mActionValue.getResult();
					iniResult(result);
				} else {
					if (mListView != null) {
						mListView
								.setAdapter(new Adapter_connectTimeOut(
										mAppManager));
						mListView
								.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Each tap swaps in a downloading placeholder and resends
										// the original params, including the original timestamp
										// token; this click listener stays installed after the
										// retry.
										mListView
												.setAdapter(new Adapter_dataDownloading(
														mAppManager));
										go(mUrl, params);
									}
								});
					}
				}
			}
		});
	}

	private void iniResult(String result) {
		// An empty result does nothing in either mode.
		if (!TextUtils.isEmpty(result)) {
			VersionInfo mVersionInfo = new Gson().fromJson(result,
					VersionInfo.class);
			if (mListView != null) {
				mVersionInfoList.add(mVersionInfo);
				// The server's message is also copied onto entry 0, so that entry carries it as
				// well as the newly appended one.
				mVersionInfoList.get(0).setVersionsMes(
						mVersionInfo.getVersionsMes());
				mListView.setAdapter(mBaseAdapter);
			} else {
				Intent intent = new Intent();
				// NEW_TASK lets startActivity succeed when mAppManager is not an Activity context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("VersionCode", mVersionInfo.getVersionsNum());
				intent.putExtra("DownloadUrl", mVersionInfo.getVersionsUrl());
				intent.putExtra("versionsMsg", mVersionInfo.getVersionsMes());
				intent.setClass(mAppManager, DialogActivity.class);
				mAppManager.startActivity(intent);
			}
		}
	}
}
