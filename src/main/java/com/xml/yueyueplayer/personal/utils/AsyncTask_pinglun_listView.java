/*
 * Fills the caller's comment list with 20 fixed sample entries on a background thread, then
 * attaches the adapter and the optional click listener to the ListView on the main thread.
 */
package com.xml.yueyueplayer.personal.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.xml.yueyueplayer.personal.info.PingLunInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 加载评论列表的异步任务
 */
public class AsyncTask_pinglun_listView extends AsyncTask<String, Void, ArrayList<PingLunInfo>> {
	private ArrayList<PingLunInfo> arrayList;
	private BaseAdapter adapter;
	private HashMap<Integer, Bitmap> hashMap;
	private AdapterView.OnItemClickListener listener;
	private ListView listView;

	public AsyncTask_pinglun_listView(ListView listView, BaseAdapter adapter, AdapterView.OnItemClickListener listener,
			ArrayList<PingLunInfo> arrayList) {
		this.listView = listView;
		this.adapter = adapter;
		this.listener = listener;
		this.arrayList = arrayList;

	}

	@Override
	protected ArrayList<PingLunInfo> doInBackground(String... params) {

		// The data lands directly in the shared list, so onPostExecute ignores the null returned
		// here.
		this.iniData();

		return null;
	}

	
	@Override
	protected void onPostExecute(ArrayList<PingLunInfo> result) {

		listView.setAdapter(adapter);
		if (listener != null) {
			listView.setOnItemClickListener(listener);
		}

	}

	// 填充固定的示例评论数据
	private void iniData() {
		ArrayList<PingLunInfo> userList = new ArrayList<PingLunInfo>();
		// Even indices get a content string such as "今天你吃饭了吗??0", while odd indices pass null for
		// it, giving ten entries of each kind.
		for (int i = 0; i < 20; i++) {
			PingLunInfo userInfo = null;
			if (i % 2 == 0) {
				userInfo = new PingLunInfo(null, "hello" + i, "今天你吃饭了吗??" + i);
			} else {
				userInfo = new PingLunInfo(null, "hello" + i, null);
			}
			userList.add(userInfo);
		}
		arrayList.addAll(userList);
	}
}
