/*
 * Fetches one page of dated entries for the logged-in user from a URL and shows them in a ListView
 * supplied by the caller, which has a loading footer. execute sends the page number and user id
 * through go, whose asynchronous callback stores the total page count. iniResult then turns each
 * day's JSON object into a StoreInfo holding its typed items and appends it to the caller's list.
 * Page 1 installs the caller's adapter, while later pages refresh it and remove the footer, and a
 * failed request shows a tap-to-retry row. setRequestPage and setUserInfo must be called before
 * execute, and the static ListViewConstant.totalPage and loadFinish are written here.
 */
package com.xml.yueyueplayer.personal.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.info.StoreInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏（个人中心）
 */
public class GetUserStore {

	private ListView mListView;
	private AppManager mAppManager;
	private UserInfo mUserInfo;
	private View mFooterView;
	private int mPage;
	/**
	 * True only between a retry tap and the next callback, so that callback knows the timeout
	 * adapter must be replaced.
	 */
	private boolean mRetrying;
	
	private ArrayList<StoreInfo> mArrayList;
	private BaseAdapter mBaseAdapter;
	
	public GetUserStore(AppManager mAppManager,
			ListView mListView,
			ArrayList<StoreInfo> mArrayList,
			BaseAdapter mBaseAdapter) {
		this.mAppManager = mAppManager;
		this.mListView = mListView;
		this.mArrayList = mArrayList;
		this.mBaseAdapter = mBaseAdapter;
	}
	
	/**
	 * 请求的页数
	 * @param page
	 */
	public void setRequestPage(int page){
		this.mPage = page;
	}
	
	/**
	 * 获得当前登录用户
	 * @param mUserInfo
	 */
	public void setUserInfo(UserInfo mUserInfo){
		this.mUserInfo = mUserInfo;
	}
	
	/**
	 * footerview
	 * @param mFooterView
	 */
	public void setFooterView(View mFooterView){
		this.mFooterView = mFooterView;
	}
	
	public void execute(final String mUrl){
		if(!Draw2roundUtils.isNetAvailable(mAppManager)){
			mListView.setAdapter(new Adapter_noInternet(mAppManager));

			// The footer is removed only when the list has one and a footer view was given;
			// removing it also sets the shared loadFinish flag to true.
			if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
				ListViewConstant.loadFinish = true;
				mListView.removeFooterView(mFooterView);
			}
		}else{
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ciphertext",Base64Coder.encode(Calendar.getInstance().getTimeInMillis()+"")));
			params.add(new BasicNameValuePair("page", mPage+""));
			params.add(new BasicNameValuePair("userid", mUserInfo.getYueyueId()+""));
			
			go(mUrl,params);
		}
	}
	
	/**
	 * 请求网络数据
	 * @param mUrl
	 */
	private void go(final String mUrl,final List<NameValuePair> params){
		new AsyncActionValueLoader(params, mUrl).loadActionValue(new AsyncActionValueLoader.ActionValueCallback() {
							
			@Override
			public void actionValueLoaded(ActionValue mActionValue) {
				if(mActionValue != null){
					
					ListViewConstant.totalPage = mActionValue.getTotlePage();
					
					if(mRetrying){
						mRetrying = false;
						// The timeout adapter is still showing during a retry; page 1 gets its
						// adapter from iniResult, so only later pages need mBaseAdapter restored
						// here.
						if(mPage != 1){
							mListView.setAdapter(mBaseAdapter);
						}
					}
					
					String result = mActionValue.getResult();
					iniResult(result);
					
				}else{
					// 如果还有页面
					if(mListView.getFooterViewsCount() > 0 && mFooterView != null){
						ListViewConstant.loadFinish = true;
						mListView.removeFooterView(mFooterView);
					}
					
					mListView.setAdapter(new Adapter_connectTimeOut(mAppManager));
					
					// The current listener is saved so the retry tap can put it back before
					// showing the loading row and resending the same params.
					final AdapterView.OnItemClickListener previousListener = mListView.getOnItemClickListener();
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							mListView.setOnItemClickListener(previousListener);
							mRetrying = true;
							mListView.setAdapter(new Adapter_dataDownloading(mAppManager));
							go(mUrl,params);
						}
					});
				}
			}
		});
	}
	
	/**
	 * 解析返回数据
	 * @param result
	 */
	private void iniResult(String result) {
		// The literal string "null" counts as empty. Empty on page 1 shows the no-data adapter; on
		// page 3, for example, the adapter is refreshed and the footer removed.
		if (!TextUtils.isEmpty(result)&&!"null".equals(result)) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				
				for(int i=0;i<jsonArray.length();i++){
					StoreInfo m = new StoreInfo();
					ArrayList<PersonalDynamicInfo> list = new ArrayList<PersonalDynamicInfo>();
					
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String date = jsonObject.getString("date");
					String week = jsonObject.getString("week");
					m.setDate(date);
					m.setWeek(week);
					
					// Each resource's resourceType picks the class its JSON is parsed into; a type
					// matching none of the four adds a null entry to that day's list.
					JSONArray resources = jsonObject.getJSONArray("resources");
					for(int j=0;j<resources.length();j++){
						PersonalDynamicInfo mPersonalDynamicInfo = null;
						
						JSONObject jsonObject2 = resources.getJSONObject(j);
						String resourceType = jsonObject2.getString("resourceType");
						String resource = jsonObject2.getString("resource");
						
						if("song".equals(resourceType)){
							mPersonalDynamicInfo = new Gson().fromJson(resource.toString(), Song.class);
						}else if("special".equals(resourceType)){
							mPersonalDynamicInfo = new Gson().fromJson(resource.toString(), Special.class);
						}else if("specialalbm".equals(resourceType)){
							mPersonalDynamicInfo = new Gson().fromJson(resource.toString(), SpecialAlbum.class);
						}else if("songList".equals(resourceType)){
							mPersonalDynamicInfo = new Gson().fromJson(resource.toString(), SongList.class);
						}
						
						list.add(mPersonalDynamicInfo);
					}
					m.setmPersonalDynamicInfo(list);
					mArrayList.add(m);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(mPage ==1 ){
				mListView.setAdapter(mBaseAdapter);
			}else{
				mBaseAdapter.notifyDataSetChanged();
				
				if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
					ListViewConstant.loadFinish = true;
					mListView.removeFooterView(mFooterView);
				}
			}
		} else {
			if(mPage ==1 ){
				mListView.setAdapter(new Adapter_noData(mAppManager));
			}else{
				mBaseAdapter.notifyDataSetChanged();
				
				if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
					ListViewConstant.loadFinish = true;
					mListView.removeFooterView(mFooterView);
				}
			}
		}
		
		
	}

}
