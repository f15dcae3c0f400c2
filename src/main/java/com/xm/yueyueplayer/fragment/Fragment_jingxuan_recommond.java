/*
 * Shows the recommended song lists in a list view nested inside the shared parent scroll view,
 * with paging by footer pull. When the activity is created it first resets the static paging state
 * in ListViewConstant. It then fills the list from rows already kept in AppManager, or shows a
 * downloading adapter and starts a GetSongList_jx request for page 1. The list, its
 * SongMenuAdapter, the click listener and every loader all hold the one mArrayList. Each footer
 * pull asks for the next page while Page is below the shared totalPage.
 */
package com.xm.yueyueplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.adpater.SongMenuAdapter;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.ui.InnerScrollListView;
import com.xm.yueyueplayer.ui.InnerScrollView;
import com.xm.yueyueplayer.ui.PullToRefreshView;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.GetSongList_jx;
import com.xml.yueyueplayer.personal.utils.ListViewConstant;
import com.xml.yueyueplayer.personal.utils.OnItemClickListener_jingxuan;

import java.util.ArrayList;

/**
 * 精选推荐 -recommond
 */
public class Fragment_jingxuan_recommond extends Fragment implements PullToRefreshView.OnFooterRefreshListener {
	
	private InnerScrollListView mInnerListView;
	private BaseAdapter mBaseAdapter;
	private PullToRefreshView mPullToRefreshView;
	private View parent;
	private AppManager mAppManager;
	/**
	 * Index of the last page requested: the pages of the rows shown, so a footer pull asks for
	 * the next one.
	 */
	private int Page = 1;
	private ArrayList<SongList>  mArrayList = new ArrayList<SongList>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.innerlistview_fragment, null);
		mAppManager = (AppManager) getActivity().getApplicationContext();
		return parent;
	}
	
	/**
	 * Ties this fragment's inner scroll view to the shared Constant.mParentScroll: the child gets
	 * the parent's ad and title views, and the parent takes the child back. The height comes from
	 * Util.getListViewHeightBasedOnChildren. This reads the parent view, so onCreateView must have
	 * run first.
	 */
	private void initScrollView() {
		InnerScrollView innerScrollView = (InnerScrollView) parent.findViewById(R.id.main_child_scrollView);
		innerScrollView.setParentScroll(Constant.mParentScroll);
		innerScrollView.setTopView(Constant.mParentScroll.getAdView());//设置广告轮播条
		innerScrollView.setTitileView(Constant.mParentScroll.getTitleView());
		ViewGroup.LayoutParams mLayoutParams = innerScrollView.getLayoutParams();
		mLayoutParams.height = Util.getListViewHeightBasedOnChildren(getActivity());
		innerScrollView.setLayoutParams(mLayoutParams);
		Constant.mParentScroll.setChildScrollView(innerScrollView);
	}
	
	/**
	 * ListViewConstant fields are static, so this overwrites any paging state another fragment
	 * left there; paging restarts at page 1 with totalPage 2.
	 */
	private void initPageState(){
		ListViewConstant.request_whichPage = 1;//请求页面为1
		ListViewConstant.totalPage = 2;
		ListViewConstant.loadFinish = true;
		ListViewConstant.isFirstLoad = true;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Paging state is reset before the list makes its first request, and the scroll view is
		// wired only after the list exists.
		initPageState();
		iniListView();
		initScrollView();
	}

	boolean setHeight = false;
	private void iniListView() {
		// A fresh list is made before the listener, adapter and loader are built, because all
		// three keep this same object; rows added to it later show up in each of them.
		mArrayList = new ArrayList<SongList>();
		mInnerListView = (InnerScrollListView) parent.findViewById(R.id.innerListView);
		AdapterView.OnItemClickListener mItemClickListener = new OnItemClickListener_jingxuan(this.getActivity(),mArrayList);
		View hearview = LayoutInflater.from(getActivity()).inflate(R.layout.headerview_invalid, null);
		mInnerListView.addHeaderView(hearview);
		mInnerListView.setDivider(null);
		mBaseAdapter = new SongMenuAdapter(getActivity(),mArrayList);
		/*****判断是否是第一次加载啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊**************************************/
		ArrayList<SongList> mListss = mAppManager.getData_jx_recomond();
		Log.d("size", String.valueOf(mArrayList.size()));
		// Rows kept in AppManager from an earlier load are shown at once with no request. Null
		// means nothing is kept yet, so page 1 is fetched.
		if (mListss!=null) {
			Log.d("size", mListss.size()+"--");
			mArrayList.addAll(mListss);
			// Rounds up to the number of pages the kept rows fill. With number_perPage 10, 23 rows
			// give (23 + 9) / 10 = 3, so the next footer pull asks for page 4. An empty kept list
			// gives 0, and the next pull asks for page 1.
			Page = (mListss.size() + ListViewConstant.number_perPage - 1) / ListViewConstant.number_perPage;
			Log.d("size", String.valueOf(mArrayList.size()));
			mInnerListView.setAdapter(mBaseAdapter);
			mInnerListView.setOnItemClickListener(mItemClickListener);
		}else{
			// Until the loader finishes, a downloading adapter fills the list; the real adapter
			// and click listener are handed to the loader instead of being set on the list here.
			mInnerListView.setAdapter(new Adapter_dataDownloading(getActivity()));
			GetSongList_jx getSongList = new GetSongList_jx(mAppManager,mInnerListView,mArrayList, mBaseAdapter);
			getSongList.setKeepkey("精选推荐");
			getSongList.setOnItemClickListener(mItemClickListener);
			getSongList.setRequestPage(1);
			String mUrl = "http://www.player-data.example/MusicDataInt/specialAlbm!getClassicalsSpecialAlbm.action?";
			getSongList.execute(mUrl);
		}
		mPullToRefreshView = (PullToRefreshView) parent.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
        int  mListViewHeight = Constant.statusBarHeight+Constant.height002_actionbar+Constant.height002_tabwidget+Constant.height002_player;
        Log.e("fdsfdsfdfdfdf", "listview 减去高度:///" + mListViewHeight);  
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Page is raised before the request runs, and nothing here lowers it if the request fails.
		// totalPage is shared static state, starting at 2 from initPageState.
		if (ListViewConstant.totalPage > Page) {
			Page++;
			String mUrl = "http://www.player-data.example/MusicDataInt/specialAlbm!getClassicalsSpecialAlbm.action?";
			// loadFinish is cleared before the request starts; initPageState is what sets it back
			// to true.
			ListViewConstant.loadFinish = false;
			GetSongList_jx getSongList = new GetSongList_jx(mAppManager,mInnerListView,mArrayList, mBaseAdapter);
			getSongList.setKeepkey("精选推荐");
			// The shared footer view goes to the loader only for these later pages, not for the
			// first request.
			getSongList.setFooterView(ListViewConstant.footer);
			getSongList.setRequestPage(Page);
			getSongList.execute(mUrl);
		}
		// The footer refresh is closed after a fixed 1000 ms, whether or not a request was
		// started, rather than when data arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}
	
}
