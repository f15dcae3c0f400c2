/*
 * Loads a user's activity feed page by page into a ListView. execute sends a timestamp token, the
 * user's id and either a beginTime (when setRequestTime supplied one) or the page number through
 * AsyncActionValueLoader. The callback stores the total page count in ListViewConstant and passes
 * the JSON array to iniResult. iniResult builds one PersonalDynamicInfo per element, choosing the
 * concrete class from its resourceType, and appends it to the shared mArrayList. Page 1 binds
 * mBaseAdapter and the caller's item listener and, when a keep key is set, publishes the list and
 * adapter to AppManager; later pages refresh and remove the loading footer. A null response shows
 * a timeout adapter with a one-tap retry.
 */
package com.xml.yueyueplayer.personal.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.xm.yueyueplayer.online.util.AsyncActionValueLoader.ActionValueCallback;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPersonalDynamicInfo {

	private AppManager mAppManager;
	private ListView mListView;
	private ArrayList<PersonalDynamicInfo> mArrayList;
	private BaseAdapter mBaseAdapter;
	/**
	 * Installed only after page 1 loads, replacing whatever listener the list had.
	 */
	private OnItemClickListener mOnItemClickListener;
	private UserInfo mUserInfo;
	private View mFooterView;
	/**
	 * Defaults to 0; only 1 selects the first-page behaviour, even when beginTime is sent instead
	 * of page.
	 */
	private int mPage;
	/**
	 * Only its emptiness matters: a non-empty key makes page 1 publish its list and adapter to
	 * AppManager.
	 */
	private String mKey;
	private String date;

	public GetPersonalDynamicInfo(AppManager mAppManager, ListView mListView,
			ArrayList<PersonalDynamicInfo> mArrayList, BaseAdapter mBaseAdapter) {
		this.mAppManager = mAppManager;
		this.mListView = mListView;
		this.mArrayList = mArrayList;
		this.mBaseAdapter = mBaseAdapter;
	}

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public void setUserInfo(UserInfo mUserInfo) {
		this.mUserInfo = mUserInfo;
	}

	public void setFooterView(View mFooterView) {
		this.mFooterView = mFooterView;
	}

	public void setRequestPage(int mPage) {
		this.mPage = mPage;
	}

	public void setKeepkey(String mKey) {
		this.mKey = mKey;
	}

	public void execute(String mUrl) {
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
			// beginTime and page are exclusive: once a date is set, page is no longer sent, though
			// mPage still decides how results are shown.
			if (!TextUtils.isEmpty(date)) {
				params.add(new BasicNameValuePair("beginTime", date));
			} else {
				params.add(new BasicNameValuePair("page", mPage + ""));
			}
			// setUserInfo must have been called before execute, since the id is read here.
			params.add(new BasicNameValuePair("userid", mUserInfo
					.getYueyueId() + ""));
			go(mUrl, params);
		}
	}

	private void go(final String mUrl, final List<NameValuePair> params) {
		AsyncActionValueLoader loader = new AsyncActionValueLoader(params, mUrl);
		loader.loadActionValue(new ActionValueCallback() {
			@Override
			public void actionValueLoaded(ActionValue mActionValue) {
				if (mActionValue != null) {
					ListViewConstant.totalPage = mActionValue.getTotlePage();
					String result = mActionValue.getResult();
					iniResult(result);
				} else {
					if (mListView.getFooterViewsCount() > 0
							&& mFooterView != null) {
						ListViewConstant.loadFinish = true;
						mListView.removeFooterView(mFooterView);
					}
					mListView.setAdapter(new Adapter_connectTimeOut(mAppManager));
					// The retry handler restores this listener first, so the retry prompt replaces
					// it only until one tap.
					final OnItemClickListener previousListener = mListView.getOnItemClickListener();
					mListView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							mListView.setOnItemClickListener(previousListener);
							if (mPage == 1) {
								mListView.setAdapter(new Adapter_dataDownloading(mAppManager));
							} else {
								mListView.setAdapter(mBaseAdapter);
							}
							go(mUrl, params);
						}
					});
				}
				System.out.println("用户动态数据:::////" + mActionValue);
			}
		});
	}

	/**
	 * An empty string, "[]" and "null" all count as no data; on later pages this still refreshes
	 * the adapter and ends loading.
	 */
	private void iniResult(String result) {
		if (TextUtils.isEmpty(result) || "[]".equals(result)
				|| "null".equals(result)) {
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
			try {
				JSONArray jsonArray = new JSONArray(result);
				PersonalDynamicInfo mPersonalDynamicInfo;
				for (int i = 0; i < jsonArray.length(); i++) {
					// Reset on each pass so an element never inherits the previous element's
					// object.
					mPersonalDynamicInfo = null;
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					int id = jsonObject.getInt("dynamicId");
					int praise = jsonObject.getInt("praise");
					int comment = jsonObject.getInt("comment");
					String action = jsonObject.getString("action");
					String resourceType = jsonObject.getString("resourceType");
					String dynamicTime = jsonObject.getString("dynamicTime");
					JSONObject resource = jsonObject.getJSONObject("resource");
					// resourceType picks both the Gson target class and the suffix added to
					// action; specialalbm and songList share the same suffix.
					if ("song".equals(resourceType)) {
						action += "单曲";
						mPersonalDynamicInfo = new Gson().fromJson(
								resource.toString(), Song.class);
					} else if ("special".equals(resourceType)) {
						action += "专辑";
						mPersonalDynamicInfo = new Gson().fromJson(
								resource.toString(), Special.class);
					} else if ("specialalbm".equals(resourceType)) {
						action += "歌单";
						mPersonalDynamicInfo = new Gson().fromJson(
								resource.toString(), SpecialAlbum.class);
					} else if ("songList".equals(resourceType)) {
						action += "歌单";
						mPersonalDynamicInfo = new Gson().fromJson(
								resource.toString(), SongList.class);
					}

					// These values come from the outer element, not from resource, and are set
					// after parsing, so they override any same-named values Gson read.
					mPersonalDynamicInfo.setDynamicId(id);
					mPersonalDynamicInfo.setAction(action);
					mPersonalDynamicInfo.setDate(dynamicTime);
					mPersonalDynamicInfo.setPraise(praise);
					mPersonalDynamicInfo.setComment(comment);
					mArrayList.add(mPersonalDynamicInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mPage == 1) {
				mListView.setAdapter(mBaseAdapter);
				mListView.setOnItemClickListener(mOnItemClickListener);
				if (!TextUtils.isEmpty(mKey)) {
					mAppManager.setPersonalDynamic_arrayList(mArrayList);
					mAppManager.setPersonalDynamic_adapter(mBaseAdapter);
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

	public void setRequestTime(String date) {
		this.date = date;
	}
}
