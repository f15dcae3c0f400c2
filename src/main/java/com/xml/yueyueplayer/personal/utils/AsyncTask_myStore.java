/*
 * Fetches the logged-in user's favorites from the server on a background thread and shows them in
 * a ListView. doInBackground posts the user id to the URL passed as params[0]. It parses the reply
 * as a JSON array of days, each with date, week and a resources array, and appends one StoreInfo
 * per day to the caller's list. It reports one of three outcomes as a string: "net" with no
 * network, "ok" after a full parse, or null otherwise. onPostExecute picks the view from that
 * string and always dismisses the progress dialog when one was given.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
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
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.dialogs.Dialog_downling;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.info.StoreInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的异步操作
 */
public class AsyncTask_myStore extends AsyncTask<String, Void, String> {
	private ArrayList<StoreInfo> arrayList;
	private BaseAdapter adapter;
	private HashMap<Integer, Bitmap> hashMap;
	private AdapterView.OnItemClickListener listener;
	private ListView listView;
	private Context context;
	private Dialog_downling dialog_downling;
	private AppManager mAppManager;

	/**
	 * arrayList is appended to in place by doInBackground, so the caller sees the new entries
	 * through its own reference; the cast assumes the application object is an AppManager.
	 */
	public AsyncTask_myStore(Context context, ListView listView, BaseAdapter adapter,
			AdapterView.OnItemClickListener listener, ArrayList<StoreInfo> arrayList,
			Dialog_downling dialog_downling) {
		this.context = context;
		this.listView = listView;
		this.adapter = adapter;
		this.listener = listener;
		this.arrayList = arrayList;
		this.dialog_downling = dialog_downling;
		mAppManager = (AppManager) context.getApplicationContext();
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		if (!Draw2roundUtils.isNetAvailable(context)) {

			result = "net";// 没有网络;

		} else {
			List<NameValuePair> value = new ArrayList<NameValuePair>();

			// ciphertext is the Base64 encoding of the current time in milliseconds, so each
			// request carries a fresh value.
			value.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(Calendar.getInstance()
					.getTimeInMillis() + "")));
			value.add(new BasicNameValuePair("userid", mAppManager.getLoginUserInfo().getYueyueId() + ""));
			// A null reply or an empty result string returns with result still null, which
			// onPostExecute shows as the no-data view.
			ActionValue mActionValue = DataFetcher.getInstance().invokePost(params[0], value);
			if (mActionValue == null) {
				return result;
			}
			String resultcode = mActionValue.getResult();
			
			if (TextUtils.isEmpty(resultcode)) {
				return result;
			}

			try {
				// Days are added straight to the shared list, so if a JSONException is thrown
				// partway, the days already parsed stay in it while result remains null.
				JSONArray jsonArray = new JSONArray(resultcode);
				for (int j = 0; j < jsonArray.length(); j++) {
					StoreInfo mStoreInfo = new StoreInfo();
					ArrayList<PersonalDynamicInfo> mArrayList_more = new ArrayList<PersonalDynamicInfo>();
					JSONObject mJsonObject = jsonArray.getJSONObject(j);
					String date = mJsonObject.getString("date");
					String week = mJsonObject.getString("week");
					mStoreInfo.setDate(date);
					mStoreInfo.setWeek(week);
					// 再得到里面的resource的数据
					JSONArray mJsonArray_more = mJsonObject.getJSONArray("resources");
					for (int i = 0; i < mJsonArray_more.length(); i++) {
						JSONObject json_more = mJsonArray_more.getJSONObject(i);
						String resourceType = json_more.getString("resourceType");
						String resource = json_more.getString("resource");
						// 设置成实体类交给json处理
						PersonalDynamicInfo mPersonalDynamicInfo = null;
						// Gson turns each resource string into the subclass named by resourceType;
						// any other type leaves a null entry in that day's list.
						if ("song".equals(resourceType)) {
							mPersonalDynamicInfo = new Gson().fromJson(resource.toString(), Song.class);
						} else if ("special".equals(resourceType)) {
							mPersonalDynamicInfo = new Gson().fromJson(resource.toString(), Special.class);
						} else if ("specialalbm".equals(resourceType)) {
							mPersonalDynamicInfo = new Gson().fromJson(resource.toString(), SpecialAlbum.class);
						} else if ("songList".equals(resourceType)) {
							mPersonalDynamicInfo = new Gson().fromJson(resource.toString(), SongList.class);
						}
						mArrayList_more.add(mPersonalDynamicInfo);

					}
					mStoreInfo.setmPersonalDynamicInfo(mArrayList_more);
					arrayList.add(mStoreInfo);
				}

				System.out.println("个人收藏/////:" + arrayList);

				result = "ok";

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return result;

	}

	@Override
	protected void onPostExecute(String result) {

		// Only "net", null or "ok" can arrive, so the final branch runs only for "ok"; the adapter
		// and the click listener are each attached only when non-null.
		if ("net".equals(result)) {
			// 没有网络
			listView.setAdapter(new Adapter_noInternet(context));
		} else if (result == null) {
			// 服务器出错了或者没有数据
			listView.setAdapter(new Adapter_noData(context));
		} else {
			if (adapter != null) {
				if ("ok".equals(result)) {
					listView.setAdapter(adapter);
				}
			}
			if (listener != null) {
				listView.setOnItemClickListener(listener);
			}
		}

		if (dialog_downling != null) {
			dialog_downling.dismiss();
		}
	}

}
