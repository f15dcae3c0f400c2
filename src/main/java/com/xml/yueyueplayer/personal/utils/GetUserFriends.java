/*
 * Loads a user's friends into a ListView from a paged server reply. execute sends the ciphertext
 * and userId params, so setUserInfo must be called first. go posts them through
 * AsyncActionValueLoader, records the total page count in ListViewConstant.totalPage and hands the
 * result JSON to iniResult. Each ListView call is guarded by a null check: with no list view the
 * users are still appended to the caller's list and the UI steps are skipped. On page 1 the
 * adapter and the stored click listener are attached, and the list can be resized to fit its rows.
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
import com.xm.yueyueplayer.util.Util;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.info.YueYueUserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetUserFriends {
	
	private AppManager mAppManager;
	private View mFooterView;
	private ListView mListView;
	private UserInfo mUserInfo;
	private ArrayList<UnLoginUserInfo> mArrayList;
	/**
	 * It is installed only when page 1 loads with data; a retry listener may take its place before
	 * then.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private BaseAdapter mBaseAdapter;
	/**
	 * It is set by setScollViewHeight; when true, page 1 resizes the list after its adapter is
	 * set.
	 */
	private boolean isMyFriendsView = false;//是哪个页面
	private int mPage;

	public GetUserFriends(AppManager appManager, ListView listview,ArrayList<UnLoginUserInfo> arraylist,BaseAdapter baseAdapter) {
		mAppManager = appManager;
		mListView = listview;
		mArrayList=arraylist;
		mBaseAdapter=baseAdapter;
	}

	public void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public void setFooterView(View footerView) {
		mFooterView = footerView;
	}

	public void setRequestPage(int page) {
		mPage = page;
	}

	public void setScollViewHeight(boolean isMyFriends) {
		isMyFriendsView = isMyFriends;
	}

	public void execute(String url) {
		// 判断网络是否可用
		if (!Draw2roundUtils.isNetAvailable(mAppManager)) {
			// With no list view an offline call does nothing at all.
			if (mListView != null) {
				mListView.setAdapter(new Adapter_noInternet(mAppManager));
				if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
					ListViewConstant.loadFinish = true;
					mListView.removeFooterView(mFooterView);
				}
			}

		} else {
			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("ciphertext", Base64Coder
					.encode(Calendar.getInstance().getTimeInMillis() + "")));
			// getYueyueId supplies the userId; a null mUserInfo throws here.
			params.add(new BasicNameValuePair("userId", mUserInfo
					.getYueyueId() + ""));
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
							
							// Without a list view a failed load does nothing and no retry is
							// offered.
							if(mListView!=null){
								if(mListView.getFooterViewsCount()>0&&mFooterView!=null){
									ListViewConstant.loadFinish=true;
									mListView.removeFooterView(mFooterView);
								}
								mListView.setAdapter(new Adapter_connectTimeOut(mAppManager));
								// This retry listener stays in place of mOnItemClickListener until
								// a successful page 1 installs that one again.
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

					}
				});
	}

	

	private void iniResult(String result) {
		if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
			Type type = new TypeToken<ArrayList<YueYueUserInfo>>() {
			}.getType();
			// Gson builds YueYueUserInfo objects, which addAll accepts, so that type must be a
			// subtype of UnLoginUserInfo.
			ArrayList<YueYueUserInfo> users = new Gson().fromJson(result, type);
			mArrayList.addAll(users);
			if(mListView!=null){
				if (mPage == 1) {
					mListView.setAdapter(mBaseAdapter);
					if (isMyFriendsView) {
						// This runs after setAdapter, when the list already holds the new adapter.
						Util.setListViewHeightBasedOnChildren(mListView);
					}
					mListView.setOnItemClickListener(mOnItemClickListener);
				} else {
					mBaseAdapter.notifyDataSetChanged();
					// Later pages refresh the adapter, then remove the footer and set loadFinish,
					// even when users arrived.
					if(mListView.getFooterViewsCount()>0&&mFooterView!=null){
						ListViewConstant.loadFinish=true;
						mListView.removeFooterView(mFooterView);
					}
				}
			}	
		}else if(mListView!=null){
			// For an empty or "null" result, page 1 shows the no-data placeholder and later pages
			// end paging by removing the footer.
			if(mPage == 1) {//如果第一次没有抓取任何数据
				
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
	
	
}
