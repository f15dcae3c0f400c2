/*
 * Shows the category tab of the featured screen as a list of song lists that loads more pages as
 * the user scrolls to the bottom. Rows come from an AppManager cache when present, and otherwise
 * from GetSongList_jx tasks that share the one mArrayList behind the adapter. Paging state lives
 * in static ListViewConstant fields: ini resets them on every view creation, and the onScroll
 * handler reads and updates them to choose the next page. initScrollView attaches the list's
 * scroll view to Constant.mParentScroll, so the host fragment must have set that field first.
 */
package com.xm.yueyueplayer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.adpater.SongMenuAdapter;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.ui.InnerScrollListView;
import com.xm.yueyueplayer.ui.InnerScrollView;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.GetSongList_jx;
import com.xml.yueyueplayer.personal.utils.ListViewConstant;
import com.xml.yueyueplayer.personal.utils.OnItemClickListener_jingxuan;

import java.util.ArrayList;

/**
 * 精选 -----分类
 */
public class Fragment_jingxuan_fenlei extends Fragment {
	private AppManager mAppManager;
	private InnerScrollListView mInnerListView;
	private BaseAdapter mBaseAdapter;
	private ArrayList<SongList> mArrayList = new ArrayList<SongList>();
	boolean setHeight = false;
	private View ringView;
	private View parent;

	public Fragment_jingxuan_fenlei() {
		super();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent=inflater.inflate(R.layout.innerlistview_fragment, null);
		ringView = inflater.inflate(R.layout.common_album_list_items, null);
		mAppManager=(AppManager) getActivity().getApplicationContext();
		// Resets paging before the list exists, so loading starts at page 1 with loadFinish true
		// and the first-load check armed.
		ini();
		iniListView();
		initScrollView();
		return parent;
	}

	private void initScrollView() {
		InnerScrollView innerScrollView = (InnerScrollView) parent.findViewById(R.id.main_child_scrollView);
		innerScrollView.setParentScroll(Constant.mParentScroll);
		// Needs Constant.mParentScroll to be non-null. The inner view gets the outer view's ad and
		// title views as its top and title views.
		innerScrollView.setTopView(Constant.mParentScroll.getAdView());
		innerScrollView.setTitileView(Constant.mParentScroll.getTitleView());
		android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Util.getListViewHeightBasedOnChildren(getActivity()));
		innerScrollView.setLayoutParams(layoutParams);
		// Registers this inner scroll view with the outer one.
		Constant.mParentScroll.setChildScrollView(innerScrollView);
	}

	private void ini() {
		ListViewConstant.request_whichPage = 1;
		ListViewConstant.totalPage = 2;
		ListViewConstant.loadFinish = true;
		ListViewConstant.isFirstLoad = true;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	private void iniListView() {
		// A new list replaces the field's initial one. This same instance goes to the click
		// listener, the adapter and every load task, so rows that any task appends show through
		// the adapter.
		mArrayList=new ArrayList<SongList>();
		mInnerListView=(InnerScrollListView) parent.findViewById(R.id.innerListView);
		AdapterView.OnItemClickListener listener=new OnItemClickListener_jingxuan((Context) getActivity(),mArrayList);
		View header=LayoutInflater.from(getActivity()).inflate(R.layout.headerview_invalid, null);	
		// The header counts as a list row, which is why the page arithmetic below subtracts one
		// from totalItemCount.
		mInnerListView.addHeaderView(header);
		mInnerListView.setDivider(null);
		mBaseAdapter= new SongMenuAdapter(getActivity(),mArrayList);
		ArrayList<SongList> data_jx_fenlei = mAppManager.getData_jx_fenlei();
		// With cached data, the adapter and click listener are set at once. Otherwise a
		// placeholder adapter is shown, and the task for page 1 receives the real adapter and the
		// click listener.
		if (data_jx_fenlei!=null) {
			mArrayList.addAll(data_jx_fenlei);
			mInnerListView.setAdapter(mBaseAdapter);
			mInnerListView.setOnItemClickListener(listener);
		} else {
			mInnerListView.setAdapter(new Adapter_dataDownloading(getActivity()));
			GetSongList_jx getSongList = new GetSongList_jx(mAppManager, mInnerListView, mArrayList, mBaseAdapter);
			getSongList.setKeepkey("精选分类");
			getSongList.setOnItemClickListener(listener);
			getSongList.setRequestPage(1);// 第一页数据
			getSongList.execute("http://www.musicdata.example/MusicDataInt/specialStyle.action?");
		}
		int height=Constant.statusBarHeight+Constant.height002_actionbar+Constant.height002_tabwidget+Constant.height002_player;
		Log.e("fdsfdsfdfdfdf", "listview 减去高度:///"+height);
		mInnerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (Constant.height002_actionbar != 0||Constant.height002_tabwidget!=0) {
					if (!setHeight) {
							setHeight=true;
					}
				}
				int lastVisiblePosition = mInnerListView
						.getLastVisiblePosition();
				// Paging is considered only when the list has more than two rows, and it fires
				// only once the final row is visible.
				if (totalItemCount>2) {
					if (lastVisiblePosition + 1 == totalItemCount) {
						if (ListViewConstant.loadFinish) {
							// The next page is the number of pages already shown (data rows, not
							// counting the header, divided by number_perPage and rounded up) plus
							// one. Example with 20 per page and 41 rows: 40 data rows, 40 % 20 ==
							// 0, so 40 / 20 = 2 and page 3 is requested. With 35 rows, 34 / 20
							// rounds up to 2, so page 3 again.
							ListViewConstant.request_whichPage = ((totalItemCount - 1)
									% ListViewConstant.number_perPage == 0 ? (totalItemCount - 1)
									/ ListViewConstant.number_perPage
									: (totalItemCount - 1)
											/ ListViewConstant.number_perPage + 1) + 1;
							if (ListViewConstant.isFirstLoad) {
								// On the first load, when exactly 21 rows show (the header plus
								// 20), totalPage is the page asked for until the task sets it.
								if (totalItemCount == 21) {
									ListViewConstant.totalPage = ListViewConstant.request_whichPage;
									ListViewConstant.isFirstLoad = false;
								}
							}
									if (ListViewConstant.request_whichPage <= ListViewConstant.totalPage) {
										if(ListViewConstant.loadFinish){
											// Cleared before the task starts, so further onScroll
											// calls while it runs do not start a second request.
											ListViewConstant.loadFinish = false;
											mInnerListView
													.addFooterView(ListViewConstant.footer);
											GetSongList_jx getSongList_jx = new GetSongList_jx(
													mAppManager, mInnerListView,
													mArrayList, mBaseAdapter);
											getSongList_jx.setKeepkey("精选分类");
											getSongList_jx
													.setFooterView(ListViewConstant.footer);
											getSongList_jx
													.setRequestPage(ListViewConstant.request_whichPage);
											getSongList_jx
													.execute("http://www.musicdata.example/MusicDataInt/specialStyle.action?");
											Log.e("fdfdfd", "下一页//"+ListViewConstant.request_whichPage+"一共多少页///"+ ListViewConstant.totalPage);
										}
									}
						}
					}
				}
			}
		});
	}
}
