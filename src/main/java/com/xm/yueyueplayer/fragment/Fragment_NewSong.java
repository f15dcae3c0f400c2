/*
 * Shows the new-song list under an advertising gallery header and loads more pages as the user
 * scrolls to the bottom. Paging state lives in static fields of ListViewConstant, which ini resets
 * before the list is built. Songs already held by AppManager are shown at once; otherwise
 * GetNewSong fetches page 1 while a downloading placeholder adapter is shown.
 */
package com.xm.yueyueplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.AdveritiseInfo;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Adapter_jingxuan_gallery;
import com.xml.yueyueplayer.personal.utils.Adapter_song;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;
import com.xml.yueyueplayer.personal.utils.GetNewSong;
import com.xml.yueyueplayer.personal.utils.ListViewConstant;
import com.xml.yueyueplayer.personal.utils.OnClickListener_headerNewSong;

import java.util.ArrayList;

public class Fragment_NewSong extends Fragment{
	private View parent;
	private BaseAdapter mBaseAdapter;
	private AppManager mAppManager;
	private View.OnClickListener onClickListener;
	private ArrayList<Song> mArrayList = new ArrayList<Song>();
	private ListView mListView;
	private Gallery mGallery;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.level_one_newsong_main, null);
		mAppManager = (AppManager) getActivity().getApplicationContext();
		iniTop();
		ini();
		iniListView();
		return parent;
	}
	private void ini() {
		// ListViewConstant's static paging state is shared, so it is reset here each time this
		// view is created.
		ListViewConstant.request_whichPage = 1;
		ListViewConstant.totalPage = 2;
		ListViewConstant.loadFinish = true;
		ListViewConstant.isFirstLoad = true;
		new play(getActivity(), parent);
	}
	
	private void iniListView() {
		// The gallery must be added as a header before setAdapter, and it counts as one list item
		// in the scroll maths.
		mGallery = (Gallery) LayoutInflater.from(getActivity()).inflate(R.layout.gallery, null);
		mListView = (ListView) parent.findViewById(R.id.common_listview_lv);
		iniHeaderView();
		mListView.addHeaderView(mGallery);
		// Placeholder adapter shown until song data is available.
		mListView.setAdapter(new Adapter_dataDownloading(mAppManager));
		mBaseAdapter = new Adapter_song(getActivity(), mArrayList,"新歌");
		// Cached songs skip the network; GetNewSong receives the adapter so it can fill mArrayList
		// and show it.
		ArrayList<Song> dataNewSong = mAppManager.getDataNewSong();
		if(dataNewSong != null){
			mArrayList.addAll(dataNewSong);
			mListView.setAdapter(mBaseAdapter);
		}else{
			GetNewSong getNewSong = new GetNewSong(mAppManager, mListView, mArrayList,
					mBaseAdapter);
			getNewSong.setRequestPage(1);
			getNewSong.execute("http://music.example/MusicDataInt/song!getNewSong.action?");
		}
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastVisiblePosition = mListView.getLastVisiblePosition();
				if (totalItemCount > 2 // 保证第一页请求完数据后才可以加载下一页（不管第一页满不满数据）
						&& (lastVisiblePosition + 1) == totalItemCount
						&& ListViewConstant.loadFinish) {
					// Subtracts the header, then rounds up to full pages. E.g. with 20 songs per
					// page, 21 items give (21-1)/20 = page 1, then the increment requests page 2.
					ListViewConstant.request_whichPage = 
							((totalItemCount -1) % ListViewConstant.number_perPage == 0) ? (totalItemCount -1)
							/ ListViewConstant.number_perPage
									: ((totalItemCount -1) / ListViewConstant.number_perPage + 1);
					ListViewConstant.request_whichPage++;
					// With exactly 21 items on the first load, totalPage is set to the page being
					// requested.
					if (ListViewConstant.isFirstLoad
							&& (totalItemCount == 21)) {
						ListViewConstant.totalPage = ListViewConstant.request_whichPage;
						ListViewConstant.isFirstLoad = false;
					}
						if (ListViewConstant.request_whichPage <= ListViewConstant.totalPage
								&& ListViewConstant.loadFinish) {
							// loadFinish false blocks a second request while the footer is shown
							// and this page loads.
							ListViewConstant.loadFinish = false;
							mListView.addFooterView(ListViewConstant.footer);

							GetNewSong getNewSong = new GetNewSong(mAppManager, mListView,
									mArrayList, mBaseAdapter);
							getNewSong.setRequestPage(ListViewConstant.request_whichPage);
							getNewSong.setFooterView(ListViewConstant.footer);
							getNewSong.execute("http://music.example/MusicDataInt/song!getNewSong.action?");
						}
				}
			}
		});
	}

	private void iniHeaderView(){
		ArrayList<AdveritiseInfo> post_gallery = new ArrayList<AdveritiseInfo>();
		Adapter_jingxuan_gallery adapter_gallery = new Adapter_jingxuan_gallery(getActivity(), post_gallery);
		Draw2roundUtils.iniGallery(mAppManager, mGallery, adapter_gallery, post_gallery);
		
	}
	private void iniTop(){
		// The play-all and search icons share one listener that holds the song list, so it sees
		// songs added later.
		Draw2roundUtils.iniTitle(getActivity(),parent, "新歌");
		ImageView image = (ImageView)parent.findViewById(R.id.iv_common_top_search);
		ImageView ivPlayAll = (ImageView)parent.findViewById(R.id.iv_common_top_playAll);
		OnClickListener_headerNewSong listener002 = new OnClickListener_headerNewSong(getActivity(),mArrayList);
		ivPlayAll.setOnClickListener(listener002);
		image.setOnClickListener(listener002);
	}
}
