/*
 * Shows a paged list of SongListByDate entries in a pull-to-refresh list nested in the parent
 * scroll view. Each page is loaded on a new thread by getDataRunnable, which tries the JSON cache
 * first and otherwise posts to the server. It then hands the result to myHandler, which appends it
 * and refreshes the adapter, or shows a no-data or no-network view. Pulling the footer advances
 * page while totalPage allows and reruns the loader; page and totalPage are shared between the
 * main thread and these workers.
 */
package com.xm.yueyueplayer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.adpater.YueDianTaiDynamicListAdapter;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.SongListByDate;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.ui.InnerScrollListView;
import com.xm.yueyueplayer.ui.InnerScrollView;
import com.xm.yueyueplayer.ui.PullToRefreshView;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Constant;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Fragment_DianTai_dynamic extends Fragment implements
		PullToRefreshView.OnFooterRefreshListener {

	private View parent;
	private InnerScrollListView mInnerListView;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * 1-based; also part of the cache key for each page.
	 */
	private int page = 1; // 当前请求的页码
	private Context mContext;

	private YueDianTaiDynamicListAdapter yueDianTaiDynamicListAdapter;
	private ArrayList<SongListByDate> dongTaiData;

	/**
	 * 0 until the first load finishes, so a footer pull before then fetches nothing.
	 */
	private int totalPage;
	private final static int GetData_SUCCED = 0;
	private final static int NOT_DATA = 5;
	private final static int NET_ERROR = 6;

	// ★★★★★★★★★★对于网络获取数据的初始化★★★★★★★★★★★★
	private Runnable getDataRunnable = new Runnable() {
		@Override
		public void run() {
			// Cache keys append to this URL: page 2 uses the URL followed by "-2", and the page
			// count uses the URL followed by "-total".
			String url = "http://music.example/MusicDataInt/yuediantai/dynamic.action?";
			DataFetcher df = DataFetcher.getInstance();
			ArrayList<SongListByDate> _data = null;
			String result = "";

			result = df.getJsonCacheData(url + "-" + page);
			String cachedTotal = df.getJsonCacheData(url + "-total");

			// On a cache hit totalPage is restored from its own cache entry; without that entry
			// the page is fetched from the network instead.
			if (result != null && !result.equals("") && cachedTotal != null
					&& !cachedTotal.equals("")) {
				// The cached total was written as totalPage + "" below, so it parses back to an
				// int.
				totalPage = Integer.parseInt(cachedTotal);
				// The anonymous TypeToken subclass keeps the generic list type so Gson builds
				// SongListByDate elements.
				Type type = new TypeToken<ArrayList<SongListByDate>>() {
				}.getType();
				Gson gson = new Gson();
				_data = gson.fromJson(result, type);
				Message msg = new Message();
				msg.what = GetData_SUCCED;
				msg.obj = _data;
				myHandler.sendMessage(msg);
			} else {
				// Connectivity is only checked on a cache miss, so cached pages still load
				// offline.
				if (!Util.isHasNetAvailable(mContext)) {
					myHandler.sendEmptyMessage(NET_ERROR);
					return;
				}
				List<NameValuePair> myParams = new ArrayList<NameValuePair>();
				// ciphertext is the Base64 encoding of the current time in milliseconds written as
				// a decimal string.
				myParams.add(new BasicNameValuePair("ciphertext", Base64Coder
						.encode(Calendar.getInstance().getTimeInMillis() + "")));
				myParams.add(new BasicNameValuePair("page", page + ""));
				ActionValue actionValue = df.invokePost(url, myParams);
				// Both a null response and an empty JSON array are reported as no data.
				if (actionValue == null || actionValue.getResult().equals("[]")) {
					myHandler.sendEmptyMessage(NOT_DATA);
				} else {
					totalPage = actionValue.getTotlePage();
					Type type = new TypeToken<ArrayList<SongListByDate>>() {
					}.getType();
					Gson gson = new Gson();
					_data = gson.fromJson(actionValue.getResult(), type);
					// The page and the total are cached only after parsing succeeded, under the
					// keys read above.
					df.putJsonCache(url + "-" + page, actionValue.getResult());
					df.putJsonCache(url + "-total", totalPage + "");
					Message msg = new Message();
					msg.what = GetData_SUCCED;
					msg.obj = _data;
					myHandler.sendMessage(msg);
				}
			}
		}
	};

	/**
	 * Created without a Looper argument, it binds to the thread that builds the fragment, so
	 * handleMessage runs there and can touch the list and adapter.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GetData_SUCCED:
				ArrayList<SongListByDate> _data = (ArrayList<SongListByDate>) msg.obj;
				dongTaiData.addAll(_data);
				// If some other adapter is on the list, this one is set back before refreshing so
				// the appended rows appear.
				if (mInnerListView.getAdapter() instanceof YueDianTaiDynamicListAdapter) {
					yueDianTaiDynamicListAdapter.notifyDataSetChanged();
				} else {
					mInnerListView.setAdapter(yueDianTaiDynamicListAdapter);
					yueDianTaiDynamicListAdapter.notifyDataSetChanged();
				}
				break;
			case NOT_DATA:
				Util.setNoDataView(mContext, mInnerListView);
				break;
			case NET_ERROR:
				Util.setNoNetView(mContext, mInnerListView);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.pulltorefresh_listview, null);
		mContext = getActivity();
		iniListView();
		initScrollView();

		return parent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Depends on Constant.mParentScroll having been set by Fragment_DianTai.iniScrollview; the
	 * child scroll view and the parent are linked both ways.
	 */
	private void initScrollView() {
		InnerScrollView mChildScrollView = (InnerScrollView) parent
				.findViewById(R.id.main_child_scrollView);
		mChildScrollView.setParentScroll(Constant.mParentScroll);
		mChildScrollView.setTopView(Constant.mParentScroll.getAdView());
		mChildScrollView.setTitileView(Constant.mParentScroll.getTitleView());

		ViewGroup.LayoutParams mParams = mChildScrollView.getLayoutParams();
		mParams.height = Util.getListViewHeightBasedOnChildren(getActivity());
		mChildScrollView.setLayoutParams(mParams);
		Constant.mParentScroll.setChildScrollView(mChildScrollView);
	}

	private void iniListView() {
		mInnerListView = (InnerScrollListView) parent
				.findViewById(R.id.innerListView);
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.headerview_invalid, null);
		// The header is added before setAdapter, which older ListView versions require.
		mInnerListView.addHeaderView(v);
		mInnerListView.setDivider(null);
		mInnerListView.setAdapter(new Adapter_dataDownloading(mContext));

		int height = Constant.statusBarHeight + Constant.height002_actionbar
				+ Constant.height002_tabwidget + Constant.height002_player;
		System.out.println("listview 减去高度:///" + height);
		
		// Each new view starts from an empty list and page 1, then the first load runs on its own
		// thread.
		dongTaiData = new ArrayList<SongListByDate>();
		page = 1;
		yueDianTaiDynamicListAdapter = new YueDianTaiDynamicListAdapter(
				getActivity(), dongTaiData);
		mInnerListView.setAdapter(yueDianTaiDynamicListAdapter);

		mPullToRefreshView = (PullToRefreshView) parent
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		Thread t = new Thread(getDataRunnable);
		t.start();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With totalPage 3, a pull at page 2 loads page 3 and a pull at page 3 loads nothing; page
		// is raised here before the new thread reads it.
		if (totalPage > this.page) {
			this.page++;
			Thread t = new Thread(getDataRunnable);
			t.start();
		}
		// The footer indicator is closed after one second whether or not the load has finished.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

}
