/*
 * Shows the special album lists in a list view nested inside the shared parent scroll view, and
 * pages through them on footer pulls. On activity creation it resets the static ListViewConstant
 * paging state. It then either shows rows kept in AppManager or starts a GetSongList_jx request
 * for page 1 behind a downloading adapter. The list, the JingXuanZhuanJiListAdapter, the click
 * listener and each loader share one mArrayList.
 */
package com.xm.yueyueplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.adpater.JingXuanZhuanJiListAdapter;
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
 *	精选专辑
 */
public class Fragment_jingxuan_zhuanji extends Fragment implements PullToRefreshView.OnFooterRefreshListener{
	private InnerScrollListView mInnerListView;
	private BaseAdapter mBaseAdapter;
	private PullToRefreshView mPullToRefreshView;
	private View parent;
	private AppManager mAppManager;
	private ArrayList<SongList>  mArrayList = new ArrayList<SongList>();
	/**
	 * Index of the last page requested: the pages of the rows shown, so a footer pull asks for
	 * the next one.
	 */
	private int Page = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.innerlistview_fragment, null);
		mAppManager = (AppManager) getActivity().getApplicationContext();
		return parent;
	}
	
	/**
	 * Links this inner scroll view with Constant.mParentScroll both ways and passes it the
	 * parent's ad and title views. The height comes from Util. This needs the view inflated in
	 * onCreateView.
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
	 * These are static fields, so resetting them here also resets paging for any other fragment
	 * that reads ListViewConstant.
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
		// Paging state must be reset before iniListView issues its first request; the scroll view
		// is wired after the list is set up.
		initPageState();
		iniListView();
		initScrollView();
	}

	private void iniListView() {
		// The listener, adapter and loader built below all keep this list object, so it is
		// replaced before any of them is made.
		mArrayList = new ArrayList<SongList>();
		mInnerListView = (InnerScrollListView) parent.findViewById(R.id.innerListView);
		View hearview = LayoutInflater.from(getActivity()).inflate(R.layout.headerview_invalid, null);
		mInnerListView.addHeaderView(hearview);
		// Rows are separated by the TextWhite colour used as a divider drawable.
		mInnerListView.setDivider(getResources().getDrawable(R.color.TextWhite));
		AdapterView.OnItemClickListener mItemClickListener = new OnItemClickListener_jingxuan(this.getActivity(),mArrayList);
		mBaseAdapter = new JingXuanZhuanJiListAdapter(getActivity(),mArrayList);
		/*****判断是否是第一次加载啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊啊**************************************/
		ArrayList<SongList> mListss = mAppManager.getData_jx_special();
		// A non-null kept list is shown directly with no network request; null triggers a fetch of
		// page 1.
		if (mListss!=null) {
			mArrayList.addAll(mListss);
			// Ceiling division of kept rows by page size. For example, with number_perPage 10, 20
			// rows give (20 + 9) / 10 = 2, so the next pull requests page 3; zero rows give 0.
			Page = (mListss.size() + ListViewConstant.number_perPage - 1) / ListViewConstant.number_perPage;
			mInnerListView.setAdapter(mBaseAdapter);
			mInnerListView.setOnItemClickListener(mItemClickListener);
		}else{
			// The downloading adapter stands in until the loader, which holds the real adapter and
			// listener, is done.
			mInnerListView.setAdapter(new Adapter_dataDownloading(getActivity()));
			GetSongList_jx getSongList = new GetSongList_jx(mAppManager,mInnerListView,mArrayList, mBaseAdapter);
			getSongList.setKeepkey("精选专辑");
			getSongList.setOnItemClickListener(mItemClickListener);
			getSongList.setRequestPage(1);
			String mUrl = "http://www.player-data.example/MusicDataInt/special.action?";
			getSongList.execute(mUrl);
		}
		mPullToRefreshView = (PullToRefreshView) parent.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
        int  mListViewHeight = Constant.statusBarHeight+Constant.height002_actionbar+Constant.height002_tabwidget+Constant.height002_player;
        System.out.println("listview 减去高度:///"+mListViewHeight);  
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Page is incremented before the request runs and is not rolled back here on failure.
		// totalPage is static, starting at 2 from initPageState.
		if (ListViewConstant.totalPage > Page) {
			Page++;
			// Marks a load as started in shared state; initPageState restores it to true.
			ListViewConstant.loadFinish = false;
			GetSongList_jx getSongList = new GetSongList_jx(mAppManager,
					mInnerListView,mArrayList, mBaseAdapter);
			getSongList.setKeepkey("精选专辑");
			getSongList.setRequestPage(Page);
			String mUrl = "http://www.player-data.example/MusicDataInt/special.action?";
			getSongList.execute(mUrl);
		}
		// The footer refresh completes after a fixed 1000 ms, whether or not a request was made.
		mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}
	
	
}
