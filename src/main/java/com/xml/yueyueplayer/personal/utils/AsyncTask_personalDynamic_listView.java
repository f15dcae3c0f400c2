/*
 * Loads one page of a user's activity feed from the server and merges it into a ListView's data.
 * doInBackground posts the user id and page number to params[0] and records the server's total
 * page count in ListViewConstant. It then parses each entry into a PersonalDynamicInfo subclass
 * held in a private buffer. It signals null for no reply or a parse error, "数据为空" for an empty
 * result and "成功" on success. onPostExecute appends the buffer to the shared list on the main
 * thread and handles a first-page load differently from a footer-driven paging load.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xml.yueyueplayer.personal.dialogs.Dialog_downling;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;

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
 * 加载个人动态列表的异步任务
 */
public class AsyncTask_personalDynamic_listView extends AsyncTask<String, Void, String> {
	private ArrayList<PersonalDynamicInfo> arrayList;
	private BaseAdapter adapter;
	private HashMap<Integer, Bitmap> hashMap;
	private AdapterView.OnItemClickListener listener;
	private ListView listView;
	private UserInfo mUserInfo;
	private Context context;
	private View footer;
	private int request_whichPage;
	private Dialog_downling dialog_downling;
	/**
	 * Holds only this page's entries so the shared list is changed on the main thread in
	 * onPostExecute, not during the background step.
	 */
	private ArrayList<PersonalDynamicInfo> loadedList = new ArrayList<PersonalDynamicInfo>();

	public AsyncTask_personalDynamic_listView(ListView listView, BaseAdapter adapter, AdapterView.OnItemClickListener listener,
			ArrayList<PersonalDynamicInfo> arrayList, UserInfo mUserInfo,Context context, View footer, int request_whichPage,
			Dialog_downling dialog_downling) {
		this.listView = listView;
		this.adapter = adapter;
		this.listener = listener;
		this.arrayList = arrayList;
		this.mUserInfo = mUserInfo;
		this.context = context;
		this.footer = footer;
		this.request_whichPage = request_whichPage;
		this.dialog_downling = dialog_downling;
	}

	@Override
	protected String doInBackground(String... params) {

		// No network check runs first; a null reply ends as the no-data view.
		List<NameValuePair> value = new ArrayList<NameValuePair>();
		System.out.println("用户id:/" + mUserInfo.getYueyueId());
		value.add(new BasicNameValuePair("userid", mUserInfo.getYueyueId() + ""));
		value.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(Calendar.getInstance().getTimeInMillis()
				+ "")));
		value.add(new BasicNameValuePair("page", request_whichPage+""));

		ActionValue mActionValue = DataFetcher.getInstance().invokePost(params[0], value);
		if (mActionValue == null) {
			return null;// 否则服务器出错了
		}
		String resultcode = mActionValue.getResult();
		int totlePage = mActionValue.getTotlePage();
		// The total page count is stored before the result is checked, so it is updated even when
		// the page turns out empty.
		ListViewConstant.totalPage = totlePage;
		System.out.println("个人动态结果://" + resultcode);
		if (TextUtils.isEmpty(resultcode)) {
			return "数据为空";
		}

		try {
			JSONArray jsonArray = new JSONArray(resultcode);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject mJsonObject = jsonArray.getJSONObject(i);

				String action = mJsonObject.getString("action");// 分享 收藏//关注
				String resourceType = mJsonObject.getString("resourceType");
				String dynamicTime = mJsonObject.getString("dynamicTime");
				// resource must be a JSON object here; any other value makes getJSONObject throw,
				// and the whole page is dropped because the result becomes null.
				JSONObject resource = mJsonObject.getJSONObject("resource");// 资源

				PersonalDynamicInfo mPersonalDynamicInfo = null;

				// The label is the server's action plus a type word, e.g. 收藏 with song becomes
				// 收藏单曲; specialalbm and songList both get 歌单. Any other resourceType adds null to
				// the buffer.
				if ("song".equals(resourceType)) {// 设置成实体类交给json处理
					action = action + "单曲";
					mPersonalDynamicInfo = new Gson().fromJson(resource.toString(), Song.class);
					mPersonalDynamicInfo.setAction(action);// 设置类型
					mPersonalDynamicInfo.setDate(dynamicTime);//设置时间
				} else if ("special".equals(resourceType)) {
					action = action + "专辑";
					mPersonalDynamicInfo = new Gson().fromJson(resource.toString(), Special.class);
					mPersonalDynamicInfo.setAction(action);// 设置类型
					mPersonalDynamicInfo.setDate(dynamicTime);//设置时间
				} else if ("specialalbm".equals(resourceType)) {
					action = action + "歌单";
					mPersonalDynamicInfo = new Gson().fromJson(resource.toString(), SpecialAlbum.class);
					mPersonalDynamicInfo.setAction(action);// 设置类型
					mPersonalDynamicInfo.setDate(dynamicTime);//设置时间
				} else if ("songList".equals(resourceType)) {
					action = action + "歌单";
					mPersonalDynamicInfo = new Gson().fromJson(resource.toString(), SongList.class);
					mPersonalDynamicInfo.setAction(action);// 设置类型
					mPersonalDynamicInfo.setDate(dynamicTime);//设置时间
				}
				loadedList.add(mPersonalDynamicInfo);
				System.out.println("动态数据::/" + mPersonalDynamicInfo);
			}

			return "成功";
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// A null result swaps in the no-data adapter; the footer is left in place and the dialog
		// is dismissed at the end.
		if (result == null) {
			// 网络断了或者出了异常
			listView.setAdapter(new Adapter_noData(context));
		} else if ("数据为空".equals(result)) {
			// An empty page only dismisses the dialog and returns early, leaving the list, the
			// adapter and the footer untouched.
			if (dialog_downling != null) {
				dialog_downling.dismiss();
			}
			return;
		} else {
			System.out.println("个人动态数据加载完毕！！！！");
			arrayList.addAll(loadedList);
			if (! TextUtils.isEmpty(result)) {//当数据不是空的的时候
				adapter.notifyDataSetChanged();// 添加进来
			}
			// A null footer marks a first load, and the adapter is attached only for page 1. With
			// a footer, e.g. on a page 2 request, the adapter is not reset; the footer is removed
			// below and loadFinish is set.
			if (listView != null && footer == null) {
				if (request_whichPage == 1) {//只有是请求的是第一页的时候
					listView.setAdapter(adapter);
				}
				
			}

			if (listener != null) {
				listView.setOnItemClickListener(listener);
			}

			if (listView != null && listView.getFooterViewsCount() > 0) {
				if (footer != null) {
					listView.removeFooterView(footer);
					ListViewConstant.loadFinish = true;

				}
			}

		}
		if (dialog_downling != null) {
			dialog_downling.dismiss();
		}
	}


}
