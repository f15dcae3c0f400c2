/*
 * Loads the song lists of one style into a ListView, one page per request. execute sends the
 * ciphertext, page and styleId params, so setSpecialStyleInfo and setRequestPage must come first,
 * and go posts them through AsyncActionValueLoader. A reply updates the shared
 * ListViewConstant.totalPage and feeds its result JSON to iniResult. iniResult appends to the
 * caller's list, and on page 1 it installs the adapter and the click listener given through
 * setOnItemClickListener. A missing reply shows a timeout row; tapping it restores the old
 * listener and retries.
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
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.info.SpecialStyleInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetSpecialsofOneStyle {
	
	private AppManager mAppManager;
	private View mFooterView;
	private ListView mListView;
	private SpecialStyleInfo mSpecialStyleInfo;
	private ArrayList<SongList> mArrayList;
	private BaseAdapter mBaseAdapter;
	private int mPage;
	/**
	 * It is set through setOnItemClickListener and applied only when page 1 loads with data; if it
	 * is null there, the list's click listener is cleared.
	 */
	private AdapterView.OnItemClickListener listener;

	public GetSpecialsofOneStyle(AppManager appManager, ListView listview,ArrayList<SongList> arraylist,BaseAdapter baseAdapter) {
		mAppManager = appManager;
		mListView = listview;
		mArrayList=arraylist;
		mBaseAdapter=baseAdapter;
	}

	public void setSpecialStyleInfo(SpecialStyleInfo specialStyleInfo) {
		mSpecialStyleInfo = specialStyleInfo;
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
			params.add(new BasicNameValuePair("ciphertext", Base64Coder
					.encode(Calendar.getInstance().getTimeInMillis() + "")));
			// For example, setRequestPage(3) sends page=3, and the same value later picks the
			// branch in iniResult.
			params.add(new BasicNameValuePair("page", mPage+""));
			params.add(new BasicNameValuePair("styleId", mSpecialStyleInfo.getId() + ""));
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
							ListViewConstant.totalPage = mActionValue
									.getTotlePage();
							String result = mActionValue.getResult();
							iniResult(result);
						} else {
							
							if(mListView.getFooterViewsCount()>0&&mFooterView!=null){
								ListViewConstant.loadFinish=true;
								mListView.removeFooterView(mFooterView);
							}
							// The footer is removed before the timeout row is shown, so a retry on
							// a later page reloads without it.
							mListView.setAdapter(new Adapter_connectTimeOut(mAppManager));
							// A tap on the retry row puts the previous item click listener back.
							final AdapterView.OnItemClickListener previousListener = mListView.getOnItemClickListener();
							mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									mListView.setOnItemClickListener(previousListener);
									// Page 1 has no rows yet, so it shows the downloading row;
									// later pages put the loaded adapter back so the earlier rows
									// stay visible during the retry.
									if (mPage == 1) {
										mListView.setAdapter(new Adapter_dataDownloading(mAppManager));
									} else {
										mListView.setAdapter(mBaseAdapter);
									}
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
			ArrayList<SongList> newsongs = new Gson().fromJson(result, type);
			// New rows are appended and never replace old ones; the caller clears the list when it
			// restarts from page 1.
			mArrayList.addAll(newsongs);
			if (mPage == 1) {
				mListView.setAdapter(mBaseAdapter);
				mListView.setOnItemClickListener(listener);
			} else {
				// Later pages refresh the adapter, then remove the footer and set loadFinish, even
				// when rows arrived.
				mBaseAdapter.notifyDataSetChanged();
				if(mListView.getFooterViewsCount()>0&&mFooterView!=null){
					ListViewConstant.loadFinish=true;
					mListView.removeFooterView(mFooterView);
				}
			}
		}else if(mPage == 1) {//如果第一次没有抓取任何数据
			
			// An empty first page shows the no-data placeholder, and the stored listener is not
			// installed.
			mListView.setAdapter(new Adapter_noData(mAppManager));
			
		}else{
		
			// An empty later page ends paging: the rows remain and the footer is removed.
			mBaseAdapter.notifyDataSetChanged();
			if(mListView.getFooterViewsCount()>0&&mFooterView!=null){
				ListViewConstant.loadFinish=true;
				mListView.removeFooterView(mFooterView);
			}
		}

	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener mItemClickListener){
		listener=mItemClickListener;
	}
}
