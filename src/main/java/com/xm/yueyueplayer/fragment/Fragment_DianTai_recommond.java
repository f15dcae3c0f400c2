/*
 * Loads pages of date-grouped song lists into a list view below a placeholder header. It uses the
 * same pattern as the nearby grid: a worker thread reads a per-page cache or posts a paged
 * request, then hands results to a handler. The handler appends them to the list the adapter
 * reads. Page and totalPage drive footer refresh, and the inner scroll view is linked to the
 * shared parent scroll.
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
import android.widget.HeaderViewListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.adpater.YueDianTaiRecommendListAdapter;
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

/**
 * 推荐列表页面
 */
public class Fragment_DianTai_recommond extends Fragment implements
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Codes from the loader thread to myHandler, one per handleMessage branch.
	 */
	private final static int GetData_SUCCED = 0;
	private final static int NOT_DATA = 5;
	private final static int NET_ERROR = 6;

	private View parent;

	private YueDianTaiRecommendListAdapter dianTaiRecommendListAdapter;
	/**
	 * Shared by the loader results and YueDianTaiRecommendListAdapter; each loaded page is
	 * appended here.
	 */
	private ArrayList<SongListByDate> yueBangData;
	private InnerScrollListView mInnerListView;
	private PullToRefreshView mPullToRefreshView;

	private Context mContext;
	private static String TAG = "乐榜";

	/**
	 * Page is the 1-based page last requested; totalPage stays 0 until a load succeeds, which
	 * keeps footer refresh from loading more.
	 */
	private int Page = 1, totalPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		parent = inflater.inflate(R.layout.pulltorefresh_listview, null);

		return parent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Set before iniListView, because the loader thread started there reads mContext.
		mContext = getActivity();

		iniListView();
		initScrollView();
	}

	private void initScrollView() {
		InnerScrollView innerScrollView = (InnerScrollView) parent
				.findViewById(R.id.main_child_scrollView);
		// Links this inner scroll view with the shared parent scroll in both directions, so
		// Constant.mParentScroll must already be set.
		innerScrollView.setParentScroll(Constant.mParentScroll);
		innerScrollView.setTopView(Constant.mParentScroll.getAdView());
		innerScrollView.setTitileView(Constant.mParentScroll.getTitleView());
		ViewGroup.LayoutParams layoutParams = innerScrollView.getLayoutParams();
		layoutParams.height = Util.getListViewHeightBasedOnChildren(this
				.getActivity());
		innerScrollView.setLayoutParams(layoutParams);
		Constant.mParentScroll.setChildScrollView(innerScrollView);
	}

	@SuppressWarnings("deprecation")
	private void iniListView() {
		mInnerListView = (InnerScrollListView) parent
				.findViewById(R.id.innerListView);
		View emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.headerview_invalid, null);
		// The header is added before any adapter is set, which older platform versions require.
		mInnerListView.addHeaderView(emptyView);
		mInnerListView.setDivider(null);
		mInnerListView.setAdapter(new Adapter_dataDownloading(mContext));

		int height = Constant.statusBarHeight + Constant.height002_actionbar
				+ Constant.height002_tabwidget + Constant.height002_player;

		// 榜单
		yueBangData = new ArrayList<SongListByDate>();
		// An empty list and Page 1 start loading from the first page.
		Page = 1;

		dianTaiRecommendListAdapter = new YueDianTaiRecommendListAdapter(
				getActivity(), yueBangData);

		// Because the list has a header, ListView wraps this adapter in a HeaderViewListAdapter,
		// which the handler check allows for.
		mInnerListView.setAdapter(dianTaiRecommendListAdapter);

		mPullToRefreshView = (PullToRefreshView) parent
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// The first page loads on a worker thread since it may hit the network.
		Thread thread = new Thread(getDataRunnable);
		thread.start();

	}

	private Runnable getDataRunnable = new Runnable() {
		public void run() {
			String mUrl = "http://music.example/MusicDataInt/yuediantai/findhot.action?";

			// 从本地缓存获取
			DataFetcher dataFetcher = DataFetcher.getInstance();
			// The cache is used only when both the page and the total count are stored; otherwise
			// the page is fetched again.
			String jsonCache = dataFetcher.getJsonCacheData(mUrl + "-" + Page);
			String cachedTotal = dataFetcher.getJsonCacheData(mUrl + "-total");
			if (jsonCache != null && !jsonCache.equals("") && cachedTotal != null
					&& !cachedTotal.equals("")) {
				// A non-numeric cached total makes parseInt throw and ends the thread with no
				// message.
				totalPage = Integer.parseInt(cachedTotal);
				Type type = new TypeToken<ArrayList<SongListByDate>>() {
				}.getType();
				ArrayList<SongListByDate> _data = new Gson().fromJson(jsonCache, type);

				Message msg = new Message();
				msg.what = GetData_SUCCED;
				msg.obj = _data;
				myHandler.sendMessage(msg);
			} else {
				// Connectivity is checked only on a cache miss, so cached pages still show
				// offline.
				if (!Util.isHasNetAvailable(mContext)) {// 无网络连接
					myHandler.sendEmptyMessage(NET_ERROR);
					return;
				}

				List<NameValuePair> myParams = new ArrayList<NameValuePair>();
				// ciphertext is the Base64 form of the current time in milliseconds; only the page
				// number goes with it here.
				myParams.add(new BasicNameValuePair("ciphertext",
						Base64Coder.encode(Calendar.getInstance()
								.getTimeInMillis() + "")));
				myParams.add(new BasicNameValuePair("page", Page + ""));
				ActionValue actionValue = dataFetcher.invokePost(mUrl, myParams);

				// Only a non-null reply with code 200 is parsed and cached; anything else shows
				// the no-data view.
				if (actionValue != null
						&& actionValue.getResultCode() == 200) {
					totalPage = actionValue.getTotlePage();
					Type type = new TypeToken<ArrayList<SongListByDate>>() {
					}.getType();
					ArrayList<SongListByDate> _data = new Gson().fromJson(actionValue.getResult(), type);
					// The page and the total are written under the same keys the cache branch
					// reads.
					dataFetcher.putJsonCache(mUrl + "-" + Page, actionValue.getResult());
					dataFetcher.putJsonCache(mUrl + "-total", totalPage + "");

					Message msg = new Message();
					msg.what = GetData_SUCCED;
					msg.obj = _data;
					myHandler.sendMessage(msg);
				} else {
					myHandler.sendEmptyMessage(NOT_DATA);
				}
			}

		}

	};

	private Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GetData_SUCCED:
				ArrayList<SongListByDate> _data = (ArrayList<SongListByDate>) msg.obj;
				// Pages are appended in the order their loads finish.
				yueBangData.addAll(_data);
				// The adapter counts as current when set directly or when wrapped by the header
				// adapter; otherwise it is set back before notifying.
				if (mInnerListView.getAdapter() instanceof YueDianTaiRecommendListAdapter
						|| (mInnerListView.getAdapter() instanceof HeaderViewListAdapter
								&& ((HeaderViewListAdapter) mInnerListView.getAdapter()).getWrappedAdapter() instanceof YueDianTaiRecommendListAdapter)) {
					dianTaiRecommendListAdapter.notifyDataSetChanged();
				} else {
					mInnerListView.setAdapter(dianTaiRecommendListAdapter);
					dianTaiRecommendListAdapter.notifyDataSetChanged();
				}

				break;
			case NOT_DATA:
				// 没有数据
				Util.setNoDataView(mContext, mInnerListView);
				break;
			case NET_ERROR:
				Util.setNoNetView(mContext, mInnerListView);
				break;

			}
		}

	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// Example: totalPage 4 and Page 4 loads nothing; Page 3 becomes 4 and the fourth page
		// loads.
		if (totalPage > Page) {
			Page++;
			Thread thread = new Thread(getDataRunnable);
			thread.start();
		}
		// The footer closes after one second regardless of whether the load has finished.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

}
