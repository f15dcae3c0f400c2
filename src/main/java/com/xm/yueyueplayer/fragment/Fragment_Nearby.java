/*
 * Shows nearby users in a paged photo grid with a sex filter, loading each page on a background
 * thread and posting results to a Handler that updates the grid on the UI thread. onCreateView
 * inflates the views, redirects to another screen when no user is logged in, and starts the first
 * fetch. A page comes from the JSON cache unless a filter was just picked. Otherwise it is posted
 * to the server with the saved location, then cached. The fields Page, selectSex, isChooseSex and
 * totalPage are shared between the click handlers, the footer refresh and the fetch thread.
 */
package com.xm.yueyueplayer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.adpater.NearbyUserGrideAdapter;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.slidingmenu.AboveViewFragment;
import com.xm.yueyueplayer.ui.PullToRefreshView;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.YueYueUserInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_noData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Fragment_Nearby extends Fragment implements PullToRefreshView.OnFooterRefreshListener{
	private static String TAG = "Fragment_NearbyUser";
	private Context mContext;
	
	/**
	 * Highest page number, taken from the server reply or the cache; a footer pull loads another
	 * page only while this exceeds Page.
	 */
	private int totalPage;
	/**
	 * 1-based page the next fetch requests; the fetch thread reads it, and a filter choice or an
	 * empty list in onResume sets it back to 1.
	 */
	private int Page = 1;
	private String selectSex = "";
	/**
	 * True right after a filter choice: the next fetch skips the cache and replaces the grid
	 * contents instead of appending.
	 */
	private boolean isChooseSex = false;
	
	private AppManager appManager;
	
	private MainClickListener mainClickListener = new MainClickListener();
	private View parent;
	private View popView;
	private PopupWindow choosePop;
	private PullToRefreshView mPullToRefreshView;

	private View loadingView;

	// Adapter
	private NearbyUserGrideAdapter mUserGrideAdapter;

	private GridView mGridView;
	
	private ArrayList<YueYueUserInfo> nearByData;

	private int mImageThumbSize;

	private int mImageThumbSpacing;

	/**
	 * Saved location map; the request reads its "longitude" and "latitude" entries.
	 */
	private HashMap<String, String> loction;

	// 请求数据完成
	private static final int GetData_SUCCED = 0;

	// 无数据
	private static final int NOT_DATA = 5;

	// 无网络
	private static final int NET_ERROR = 6;

	// 未登录
	private static final int LOGIN_ERROR = 7;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Thumbnail size and spacing in pixels, used by the layout listener to work out the column
		// count.
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_grid_four_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = inflater.inflate((R.layout.level_one_nearby_main), container,
				false);
		popView = inflater.inflate(R.layout.nearby_choose_pop_view, container, false);
		mContext = getActivity();

		appManager = (AppManager) getActivity().getApplicationContext();

		// Not logged in: the activity switches to another fragment, but this view is still built
		// and a fetch still starts, which then reports LOGIN_ERROR if no user info exists.
		if (appManager.getLoginUserInfo() == null
				|| appManager.getLoginUserInfo().getYueyueId() == 0) {// 为登录
			Fragment newContent = new AboveViewFragment(11)
					.switchContent();
			if (newContent != null)
				((MainActivity) mContext).switchContent(newContent);
		}

		initTopInfoBar();

		initGrideView();

		return parent;
	}

	/**
	 * 初始化顶部
	 */
	private void initTopInfoBar() {

		TextView tv_common_top_infobar_title = (TextView) parent
				.findViewById(R.id.tv_common_top_infobar_title);
		tv_common_top_infobar_title.setText("附近");
		tv_common_top_infobar_title.setOnClickListener(mainClickListener);
		ImageView ivSelect = (ImageView) parent
				.findViewById(R.id.iv_common_top_search);
		ivSelect.setImageResource(R.drawable.common_select);

		ivSelect.setOnClickListener(mainClickListener);

	}

	/**
	 * 初始化Grid
	 */
	private void initGrideView() {
		loadingView = parent.findViewById(R.id.include_downloading);
		mGridView = (GridView) parent
				.findViewById(R.id.gv_nearby_gridview);
		nearByData = new ArrayList<YueYueUserInfo>();
		mUserGrideAdapter = new NearbyUserGrideAdapter(mContext, nearByData);
		mGridView.setAdapter(mUserGrideAdapter);
		// Columns can only be sized once the grid has a real width, so this waits for layout.
		mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
				UserGridChangeListener);

		mPullToRefreshView = (PullToRefreshView) parent
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// Network work must stay off the UI thread; results come back through myHandler.
		Thread thread = new Thread(getDataRunnable);
		thread.start();
	}
	
	/**
	 * 显示筛选PopWindow
	 * @param parent
	 */
	private void showChoosePop(View parent){
		// The popup is built once and reused, so its listeners are attached only on first use.
		if(choosePop == null){
			choosePop = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			// The popup fills the screen, so a tap on its background dismisses it.
			popView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					choosePop.dismiss();
				}
			});
			
			choosePop.setTouchable(true);
			choosePop.setOutsideTouchable(true);
			choosePop.setFocusable(true);
			
			ImageView showBoy = (ImageView) popView.findViewById(R.id.iv_nearby_choose_boy);
			ImageView showGird = (ImageView) popView.findViewById(R.id.iv_nearby_choose_gird);
			ImageView showAll = (ImageView) popView.findViewById(R.id.iv_nearby_choose_all);
			ImageView dismissPop = (ImageView) popView.findViewById(R.id.iv_nearby_choose_cancle);
			
			dismissPop.setOnClickListener(mainClickListener);
			showBoy.setOnClickListener(mainClickListener);
			showGird.setOnClickListener(mainClickListener);
			showAll.setOnClickListener(mainClickListener);
		}
		
		
		
		// A second tap on the filter icon while the popup is open closes it instead.
		if(choosePop != null && !choosePop.isShowing()){
			choosePop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}else{
			closePop();
		}
	}
	
	/**
	 * 关闭筛选框
	 */
	private void closePop(){
		if(choosePop != null && choosePop.isShowing()){
			choosePop.dismiss();
		}
	}

	/**
	 * 请求数据线程
	 */
	private Runnable getDataRunnable = new Runnable() {
		@Override
		public void run() {
			// ciphertext userId longitude latitude distance page sex

			String mUrl = "http://music.example/MusicDataInt/social/near.action?";
			
			DataFetcher dataFetcher = DataFetcher.getInstance();
			
			// Copies the shared fields once, so a click during the fetch cannot mix page and
			// filter values within one request.
			final int page = Page;
			final String sex = selectSex;
			final boolean chooseSex = isChooseSex;
			// Cache key is URL, page and sex joined by "-", e.g. page 2 with sex "女" gives the URL
			// followed by "-2-女"; an empty filter leaves the key ending in "-".
			String jsonData = dataFetcher.getJsonCacheData(mUrl+"-"+page+"-"+sex);
			if(!chooseSex && jsonData != null && !jsonData.equals("")){
				Type type = new TypeToken<ArrayList<YueYueUserInfo>>() {
				}.getType();
				ArrayList<YueYueUserInfo> _data = new Gson().fromJson(jsonData,
						type);
				// Page 1 replaces the grid; later pages are appended.
				int clear = (page == 1) ? 1 : 0;
				// the page count comes from the cache too, so paging goes on
				String pages = dataFetcher.getJsonCacheData(mUrl+"-"+sex);
				// The page count is read back from the string stored after a successful network
				// fetch.
				if (pages != null) totalPage = Integer.parseInt(pages);
				myHandler.obtainMessage(GetData_SUCCED, clear, 0, _data).sendToTarget();
			}else{
				// No network is checked before login, so an offline user who is logged out sees
				// the no-network view.
				if (!Util.isHasNetAvailable(mContext)) { // 无网络
					myHandler.sendEmptyMessage(NET_ERROR);
					return;
				} else if (appManager.getLoginUserInfo() == null) {// 为登录
					myHandler.sendEmptyMessage(LOGIN_ERROR);
					return;
				} else {
					loction = appManager.getLocationFromSP(mContext);

					List<NameValuePair> myParams = new ArrayList<NameValuePair>();
					// The ciphertext parameter is the Base64 of the current time in milliseconds.
					myParams.add(new BasicNameValuePair("ciphertext", Base64Coder
							.encode(Calendar.getInstance().getTimeInMillis() + "")));
					myParams.add(new BasicNameValuePair("userId",
							appManager.getLoginUserInfo().getYueyueId() + ""));
					myParams.add(new BasicNameValuePair("longitude", loction
							.get("longitude")));
					myParams.add(new BasicNameValuePair("latitude", loction
							.get("latitude")));
					// Search radius is fixed at 100, and the sex parameter is left out when no
					// filter is set.
					myParams.add(new BasicNameValuePair("distance", 100 + ""));
					myParams.add(new BasicNameValuePair("page", page + ""));
					if(!sex.equals(""))
					myParams.add(new BasicNameValuePair("sex", sex + ""));

					ActionValue actionValue = dataFetcher.invokePost(mUrl, myParams);

					// Only a non-null reply with HTTP 200 is parsed; anything else shows the
					// no-data view.
					if (actionValue != null
							&& actionValue.getResultCode() == HttpStatus.SC_OK) {
						totalPage = actionValue.getTotlePage();
						Type type = new TypeToken<ArrayList<YueYueUserInfo>>() {
						}.getType();
						ArrayList<YueYueUserInfo> _data = new Gson().fromJson(
								actionValue.getResult(), type);
						int clear = 0;
						// After a filter choice the list is replaced rather than appended, and
						// isChooseSex is reset so later pages may come from the cache.
						if(chooseSex && (!sex.equals("男") || !sex.equals("女"))){
							clear = 1;
							isChooseSex = false;
						}
						// Both the page JSON and the page count are cached, so a cached page can
						// still drive further paging.
						dataFetcher.putJsonCache(mUrl+"-"+page+"-"+sex, actionValue.getResult());
						dataFetcher.putJsonCache(mUrl+"-"+sex, totalPage+"");
						myHandler.obtainMessage(GetData_SUCCED, clear, 0, _data).sendToTarget();
					} else {
						myHandler.sendEmptyMessage(NOT_DATA);
					}

				}
			}

		}
	};

	/**
	 * 更新UI handle
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GetData_SUCCED:
				// arg1 carries the clear flag set by the fetch thread.
				if (msg.arg1 == 1) nearByData.clear();
				nearByData.addAll((ArrayList<YueYueUserInfo>) msg.obj);
				loadingView.setVisibility(View.GONE);
				// An error case may have swapped in a no-data or no-login adapter; this puts the
				// user adapter back.
				if (mGridView.getAdapter() instanceof NearbyUserGrideAdapter) {
					mUserGrideAdapter.notifyDataSetChanged();
				} else {
					mGridView.setAdapter(mUserGrideAdapter);
					mUserGrideAdapter.notifyDataSetChanged();
				}
				break;
				
			case NET_ERROR:
				loadingView.setVisibility(View.GONE);
				Util.setNoNetView(mContext, mGridView);
				break;

			case LOGIN_ERROR:
				loadingView.setVisibility(View.GONE);
				Adapter_noData noData = new Adapter_noData(mContext);
				noData.setNoDataToast(R.string.common_no_login);
				mGridView.setAdapter(noData);
				break;
				
			case NOT_DATA:
				loadingView.setVisibility(View.GONE);
				Util.setNoDataView(mContext, mGridView);
				break;
			}

		}
	};

	/**
	 * 图片表格高度
	 */
	private OnGlobalLayoutListener UserGridChangeListener = new OnGlobalLayoutListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
			// Runs only while the adapter reports zero columns. E.g. width 720, size 160 and
			// spacing 20 give 720/180 = 4 columns, each 720/4 - 20 = 160 pixels, which also
			// becomes the item height.
			if (mUserGrideAdapter.getNumColumns() == 0) {
				final int numColumns = (int) Math.floor(mGridView.getWidth()
						/ (mImageThumbSize + mImageThumbSpacing));
				if (numColumns > 0) {
					final int columnWidth = (mGridView.getWidth() / numColumns)
							- mImageThumbSpacing;
					mGridView.setVerticalSpacing(mImageThumbSpacing);
					mGridView.setHorizontalSpacing(mImageThumbSpacing);
					mGridView.setNumColumns(numColumns);
					mUserGrideAdapter.setItemHeight(columnWidth);
				}
			}
		}
	};

	class MainClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Title and filter icon come from the top bar; the remaining ids belong to the popup's
			// buttons.
			if (v.getId() == R.id.tv_common_top_infobar_title) {
				((MainActivity) getActivity()).showLeft();
			} else if (v.getId() == R.id.iv_common_top_search) {				
				showChoosePop(v);
			}
			
			// Each sex choice resets paging to page 1, marks the choice, refetches and closes the
			// popup.
			if(v.getId() == R.id.iv_nearby_choose_boy){
				Page = 1;
				isChooseSex = true;
				selectSex = "男";
				startGetDataThread();
				closePop();
			}
			
			if(v.getId() == R.id.iv_nearby_choose_gird){
				Page = 1;
				isChooseSex = true;
				selectSex = "女";
				startGetDataThread();
				closePop();
			}
			
			if(v.getId() == R.id.iv_nearby_choose_all){
				Page = 1;
				isChooseSex = true;
				selectSex = "";
				startGetDataThread();
				closePop();
			}
			
			if(v.getId() == R.id.iv_nearby_choose_cancle){
				closePop();
			}

		}

	}

	/**
	 * 重新开始获取数据
	 */
	private void startGetDataThread() {
		Thread thread = new Thread(getDataRunnable);
		thread.start();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// At the last page no fetch starts, but the footer is still closed below.
		if (totalPage > Page) {
			Page++;
			Thread thread = new Thread(getDataRunnable);
			thread.start();
		}

		// The footer spinner closes after one second, whether or not the fetch has finished.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onResume() {
		// An empty list means nothing was shown yet, so paging restarts from page 1.
		if (nearByData.isEmpty()) Page = 1;
		super.onResume();
	}

}
