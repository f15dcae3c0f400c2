/*
 * Loads pages of song lists near the user's saved location into a grid and opens a list's detail
 * screen when a cell is tapped. A background thread runs getDataRunnable, which reads a per-page
 * JSON cache first and otherwise posts a request with latitude, longitude, page number and an
 * encoded timestamp. The thread hands each result or error code to myHandler, which appends lists
 * to nearByData, the list the grid adapter reads. Page and totalPage are shared by the loader and
 * the footer-refresh callback, which moves to the next page only while pages remain. A layout
 * listener sizes the grid columns once the grid has a width.
 */
package com.xm.yueyueplayer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.adpater.YueDianTaiNearbyGrideAdapter;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.personal.UserGeDan_GeDanActivity;
import com.xm.yueyueplayer.ui.InnerScrollGrideView;
import com.xm.yueyueplayer.ui.InnerScrollView;
import com.xm.yueyueplayer.ui.PullToRefreshView;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Constant;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 附近的歌单
 */
public class Fragment_DianTai_nearBy extends Fragment implements
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Message codes from the loader thread to myHandler; each value selects one branch of
	 * handleMessage.
	 */
	private final static int GetData_SUCCED = 0;
	private final static int NOT_DATA = 5;
	private final static int NET_ERROR = 6;
	private final static int LOCATION_ERROR = 7;

	/**
	 * Cast from the application context in onActivityCreated; the loader uses it only to read the
	 * saved location.
	 */
	private AppManager appManager;
	private View parent;
	/**
	 * Text shown by the LOCATION_ERROR toast.
	 */
	private String errorToast;

	// 附近歌单数据
	private ArrayList<SongList> nearByData;
	private InnerScrollGrideView mNearbyGridView;
	/**
	 * Built over nearByData, so appending to that list and notifying the adapter is enough to show
	 * new cells.
	 */
	private YueDianTaiNearbyGrideAdapter mNearbyGrideAdapter;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Thumbnail size and spacing in pixels from dimension resources; together they decide how many
	 * columns fit the grid width.
	 */
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	private View emptyView;

	private Context mContext;
	private static String TAG = Fragment_DianTai_nearBy.class.getSimpleName();

	/**
	 * Page is the 1-based page last requested. totalPage is the count from the server or cache; it
	 * stays 0 until a load sets it, so footer refresh loads nothing before then.
	 */
	private int Page = 1, totalPage;

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			Log.d(TAG, "onItemClickListener=" + arg2);
			// arg2 is the tapped position, which indexes nearByData directly because the grid has
			// no header rows.
			startGedanActivity(arg2);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_grid_two_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);

		parent = inflater.inflate(R.layout.pulltorefresh_gridview, null);
		emptyView = inflater.inflate(R.layout.item_nodata, null);

		return parent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// mContext must be set before iniListView, because the loader thread it starts and the
		// handler both use it.
		mContext = getActivity();

		appManager = (AppManager) getActivity().getApplicationContext();

		iniListView();
		initScrollView();
	}

	private void initScrollView() {
		InnerScrollView innerScrollView = (InnerScrollView) parent
				.findViewById(R.id.main_child_scrollView);
		// The inner view gets the shared parent scroll and its ad and title views, and the last
		// line registers it back as the parent's child, so Constant.mParentScroll must already
		// exist here.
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
		mNearbyGridView = (InnerScrollGrideView) parent
				.findViewById(R.id.innerGridView);

		int height = Constant.statusBarHeight + Constant.height002_actionbar
				+ Constant.height002_tabwidget + Constant.height002_player;
		System.out.println("listview 减去高度:///" + height);

		// 附近歌单
		nearByData = new ArrayList<SongList>();
		// A fresh empty list and Page 1 make the first load start from the first page.
		Page = 1;

		mNearbyGrideAdapter = new YueDianTaiNearbyGrideAdapter(getActivity(),
				nearByData);
		mNearbyGridView.getViewTreeObserver().addOnGlobalLayoutListener(
				globalLayoutListener);

		mNearbyGridView.setAdapter(mNearbyGrideAdapter);
		mNearbyGridView.setOnItemClickListener(onItemClickListener);

		mPullToRefreshView = (PullToRefreshView) parent
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// The first page loads off the main thread because the loader may make a network call.
		Thread thread = new Thread(getDataRunnable);
		thread.start();

	}

	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		public void onGlobalLayout() {

			// Columns are computed only while the adapter still reports 0. Example: width 720,
			// size 200, spacing 10 gives 720 / 210 = 3 columns (integer division truncates) and
			// column width 720 / 3 - 10 = 230. A width of 0 gives 0 columns, so the check repeats
			// on the next layout pass.
			if (mNearbyGrideAdapter.getNumColumns() == 0) {
				final int numColumns = (int) Math.floor(mNearbyGridView
						.getWidth()
						/ (mImageThumbSize + mImageThumbSpacing));
				if (numColumns > 0) {
					final int columnWidth = (mNearbyGridView.getWidth() / numColumns)
							- mImageThumbSpacing;

					mNearbyGridView.setVerticalSpacing(mImageThumbSpacing);
					mNearbyGridView.setHorizontalSpacing(mImageThumbSpacing);
					mNearbyGridView.setNumColumns(numColumns);

					mNearbyGrideAdapter.setNumColumns(numColumns);
					mNearbyGrideAdapter.setItemHeight(columnWidth);
				}
			}
		}
	};

	private Runnable getDataRunnable = new Runnable() {
		public void run() {
			String mUrl = "http://music.example/MusicDataInt/yuediantai/near.action?";

			//从本地缓存获取
			DataFetcher dataFetcher = DataFetcher.getInstance();
			// Each page is cached under the request address plus "-" and the page number, so pages
			// are stored separately.
			String jsonCache = dataFetcher.getJsonCacheData(mUrl+"-"+Page);
			if (jsonCache != null && !jsonCache.equals("")) {
				Type type = new TypeToken<ArrayList<SongList>>() {
				}.getType();
				ArrayList<SongList> _data = new Gson().fromJson(jsonCache, type);
				// The page count has its own key; if it is missing, totalPage keeps its earlier
				// value.
				String totalCache = dataFetcher.getJsonCacheData(mUrl+"-totalPage");
				if (totalCache != null && !totalCache.equals("")) {
					// Integer.parseInt throws on non-numeric text, which ends this thread without
					// sending any message.
					totalPage = Integer.parseInt(totalCache);
				}

				// Data goes to the UI through myHandler because the grid must not be changed from
				// this worker thread.
				Message msg = new Message();
				msg.what = GetData_SUCCED;
				msg.obj = _data;
				myHandler.sendMessage(msg);
			} else {
				// Network availability is checked only on a cache miss, so cached pages still load
				// offline.
				if (!Util.isHasNetAvailable(mContext)) {// 无网络连接
					myHandler.sendEmptyMessage(NET_ERROR);
					return;
				}
				// A coordinate missing from the map is sent as the text "null" because null + ""
				// yields that string.
				HashMap<String, String> loction = appManager
						.getLocationFromSP(mContext);
				List<NameValuePair> myParams = new ArrayList<NameValuePair>();
				// ciphertext is the Base64 form of the current time in milliseconds, written as a
				// decimal string.
				myParams.add(new BasicNameValuePair("ciphertext",Base64Coder.encode(Calendar.getInstance()
						.getTimeInMillis() + "")));
				myParams.add(new BasicNameValuePair("latitude", loction
						.get("latitude") + ""));
				myParams.add(new BasicNameValuePair("longitude", loction
						.get("longitude") + ""));
				myParams.add(new BasicNameValuePair("page", Page + ""));
				ActionValue actionValue = dataFetcher.invokePost(mUrl, myParams);
				// A null reply and any code other than 200 both show the no-data view, and nothing
				// is cached.
				if (actionValue == null
						|| actionValue.getResultCode() != 200) {
					myHandler.sendEmptyMessage(NOT_DATA);
					return;
				}
				totalPage = actionValue.getTotlePage();
				Type type = new TypeToken<ArrayList<SongList>>() {
				}.getType();
				ArrayList<SongList> _data = new Gson().fromJson(actionValue.getResult(), type);

				// The cache is written only after a successful reply, under the same page key and
				// total key the cache branch reads.
				dataFetcher.putJsonCache(mUrl+"-"+Page, actionValue.getResult());
				dataFetcher.putJsonCache(mUrl+"-totalPage", String.valueOf(totalPage));

				Message msg = new Message();
				msg.what = GetData_SUCCED;
				msg.obj = _data;
				myHandler.sendMessage(msg);
			}
		}
	};

	private Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GetData_SUCCED:
				ArrayList<SongList> _data = (ArrayList<SongList>) msg.obj;
				// Pages are appended, so the grid grows in the order the loads finish.
				nearByData.addAll(_data);
				// If the grid now holds some other adapter, the page adapter is set back before it
				// is notified.
				if (mNearbyGridView.getAdapter() instanceof YueDianTaiNearbyGrideAdapter) {
					mNearbyGrideAdapter.notifyDataSetChanged();
				} else {
					mNearbyGridView.setAdapter(mNearbyGrideAdapter);
					mNearbyGrideAdapter.notifyDataSetChanged();
				}

				break;
			case NOT_DATA:
				// 没有数据
				Util.setNoDataView(mContext, mNearbyGridView);
				break;
			case NET_ERROR:
				Util.setNoNetView(mContext, mNearbyGridView);
				break;
			case LOCATION_ERROR:
				Toast.makeText(mContext, errorToast, Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	private void startGedanActivity(int position) {
		Intent intent = new Intent();
		intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO,
				nearByData.get(position));
		intent.setClass(mContext, UserGeDan_GeDanActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Example: with totalPage 3 and Page 3 no thread starts; with Page 2, Page becomes 3 and
		// the third page loads.
		if (totalPage > Page) {
			Page++;
			Thread thread = new Thread(getDataRunnable);
			thread.start();
		}
		// The footer closes after one second whether or not the load has finished.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

}
