/*
 * Loads a singer's specials into a ListView from a server reply. execute checks the network,
 * builds the ciphertext and singerId params and hands them to go, which posts them through
 * AsyncActionValueLoader. A reply stores its total page count in the shared
 * ListViewConstant.totalPage and passes its result JSON to iniResult. No reply shows a timeout row
 * that retries when tapped. On a connected device setSinger must be called before execute, or
 * reading the singer id throws.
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
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader;
import com.xm.yueyueplayer.util.Base64Coder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetSpecialofSinger {
	private AppManager mAppManager;
	private View mFooterView;
	private ListView mListView;
	private Singer mSinger;
	/**
	 * This is the caller's list; iniResult appends each batch to it and never clears it.
	 */
	private ArrayList<Special> mArrayList;
	private BaseAdapter mBaseAdapter;
	/**
	 * It only steers iniResult; the request carries no page param.
	 */
	private int mPage;

	public GetSpecialofSinger(AppManager appManager, ListView listview,ArrayList<Special> arraylist,BaseAdapter baseAdapter) {
		mAppManager = appManager;
		mListView = listview;
		mArrayList=arraylist;
		mBaseAdapter=baseAdapter;
	}

	public void setSinger(Singer singer) {
		mSinger = singer;
	}

	public void setFooterView(View footerView) {
		mFooterView = footerView;
	}

	public void setRequestPage(int page) {
		mPage = page;
	}

	public void execute(String url) {
		// 判断网络是否可用
		if (!Draw2roundUtils.isNetAvailable(mAppManager)) {
			mListView.setAdapter(new Adapter_noInternet(mAppManager));
			if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
				ListViewConstant.loadFinish = true;
				mListView.removeFooterView(mFooterView);
			}

		} else {
			List<NameValuePair> params = new ArrayList<>();
			// The current time in milliseconds goes through Base64Coder.encode once per execute,
			// so a retry resends it.
			params.add(new BasicNameValuePair("ciphertext", Base64Coder
					.encode(Calendar.getInstance().getTimeInMillis() + "")));
			params.add(new BasicNameValuePair("singerId", mSinger.getSingerId()
					+ ""));
			go(url, params);
		}
	}

	private void go(final String url, final List<NameValuePair> params) {
		new AsyncActionValueLoader(params, url)
				.loadActionValue(new AsyncActionValueLoader.ActionValueCallback() {

					@Override
					public void actionValueLoaded(
							ActionValue mActionValue) {
						if (mActionValue != null) {
							// The page count goes into a static shared field before the result is
							// parsed.
							ListViewConstant.totalPage = mActionValue
									.getTotlePage();
							String result = mActionValue.getResult();
							iniResult(result);
						} else {
							
							if(mListView.getFooterViewsCount()>0&&mFooterView!=null){
								ListViewConstant.loadFinish=true;
								mListView.removeFooterView(mFooterView);
							}
							mListView.setAdapter(new Adapter_connectTimeOut(mAppManager));
							// This listener replaces any existing item click listener and stays
							// installed after the retry starts.
							mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									mListView.setAdapter(new Adapter_dataDownloading(mAppManager));
									go(url,params);
								}
							});
						}

					}
				});
	}

	

	private void iniResult(String result) {
		if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
			Type type = new TypeToken<ArrayList<Special>>() {
			}.getType();
			// Gson parses the array into Special objects; "[]" gives an empty list, which adds
			// nothing but still takes the branches below.
			ArrayList<Special> newsongs = new Gson().fromJson(result, type);
			mArrayList.addAll(newsongs);
			// Page 1 attaches the adapter. Later pages refresh it and, even when new rows arrived,
			// remove the footer and set loadFinish.
			if (mPage == 1) {
				mListView.setAdapter(mBaseAdapter);
			} else {
				mBaseAdapter.notifyDataSetChanged();
				if(mListView.getFooterViewsCount()>0&&mFooterView!=null){
					ListViewConstant.loadFinish=true;
					mListView.removeFooterView(mFooterView);
				}
			}
		}else if(mPage == 1) {//如果第一次没有抓取任何数据
			
			// An empty first page shows the no-data placeholder instead of the adapter.
			mListView.setAdapter(new Adapter_noData(mAppManager));
			
		}else{
		
			mBaseAdapter.notifyDataSetChanged();
			if(mListView.getFooterViewsCount()>0&&mFooterView!=null){
				ListViewConstant.loadFinish=true;
				mListView.removeFooterView(mFooterView);
			}
		}

	}
}
