/*
 * Shows the hottest tab of the featured screen as a single list of song lists, with no paging and
 * no item clicks. The list and its inner scroll view are built in onActivityCreated, after
 * onCreateView has inflated the layout and stored the AppManager. Rows come from the AppManager
 * cache when present. Otherwise a placeholder adapter is shown while one GetSongList_jx task
 * requests page 1 into the mArrayList behind Adapter_hotest.
 */
package com.xm.yueyueplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.ui.InnerScrollListView;
import com.xm.yueyueplayer.ui.InnerScrollView;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Adapter_hotest;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.GetSongList_jx;

import java.util.ArrayList;

public class Fragment_jingxuan_hotest extends Fragment {
	private View parent;	
	private AppManager mAppManager;
	ArrayList<SongList> mArrayList = new ArrayList<SongList>();
	private BaseAdapter mBaseAdapter;

	public Fragment_jingxuan_hotest() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent=inflater.inflate(R.layout.innerlistview_fragment, null);
		mAppManager=(AppManager) getActivity().getApplicationContext();
		return parent;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		iniListView();
		initScrollView();
	}

	private void initScrollView() {
		InnerScrollView innerScrollView = (InnerScrollView) parent
				.findViewById(R.id.main_child_scrollView);
		// Needs Constant.mParentScroll, which the host fragment sets when it builds its view.
		innerScrollView.setParentScroll(Constant.mParentScroll);
		innerScrollView.setTopView(Constant.mParentScroll.getAdView());
		innerScrollView.setTitileView(Constant.mParentScroll.getTitleView());
		// Unlike the category tab, this keeps the layout params the inflated view already has and
		// changes only their height, taken from the Util helper.
		ViewGroup.LayoutParams layoutParams = innerScrollView.getLayoutParams();
		layoutParams.height = Util.getListViewHeightBasedOnChildren(getActivity());
		innerScrollView.setLayoutParams(layoutParams);
		Constant.mParentScroll.setChildScrollView(innerScrollView);
	}

	private void iniListView() {
		// This fresh list is the one instance shared by the adapter and the load task.
		mArrayList = new ArrayList<>();
		String mUrl = "http://www.musicdata.example/MusicDataInt/specialAlbm!getHotHitsSpecialAlbm.action?";
		InnerScrollListView mInnerListView=(InnerScrollListView) parent.findViewById(R.id.innerListView);
		View header=LayoutInflater.from(getActivity()).inflate(R.layout.headerview_invalid, null);
		// The header counts as a row in the list.
		mInnerListView.addHeaderView(header);
		mInnerListView.setDivider(getResources().getDrawable(R.color.TextWhite));
		mBaseAdapter = new Adapter_hotest(getActivity(),mArrayList);
		ArrayList<SongList> data_jx_hotest = mAppManager.getData_jx_hotest();
		if (data_jx_hotest!=null) {
			mArrayList.addAll(data_jx_hotest);
			mInnerListView.setAdapter(mBaseAdapter);
		} else {
			// The placeholder adapter is built from the application context here, and the task is
			// handed the real adapter and the shared list.
			mInnerListView.setAdapter(new Adapter_dataDownloading(mAppManager));
			GetSongList_jx getSongList = new GetSongList_jx(mAppManager, mInnerListView, mArrayList, mBaseAdapter);
			getSongList.setKeepkey("精选最热");
			getSongList.setRequestPage(1);// 第一页数据
			getSongList.execute(mUrl);
		}
		
		int height=Constant.statusBarHeight+Constant.height002_actionbar+Constant.height002_tabwidget+Constant.height002_player;
		System.out.println("listview 减去高度:///"+ height);
	}

}
