/*
 * Lists the song lists of one style. The style arrives as a SpecialStyleInfo extra, and its title
 * labels the screen. GetSpecialsofOneStyle fetches page 1 on create. After that, a scroll listener
 * notices when the last row is visible and starts another fetch for the next page, showing a
 * footer while it loads. Paging state lives in static ListViewConstant fields used by other
 * screens too, so ini resets it before the first request. loadFinish is cleared before each
 * scroll-triggered fetch so no second one starts meanwhile.
 */
package com.xm.yueyuexmplayer;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.adpater.SongMenuAdapter;
import com.xm.yueyueplayer.entity.SongList;
import com.xml.yueyueplayer.personal.info.SpecialStyleInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;
import com.xml.yueyueplayer.personal.utils.GetSpecialsofOneStyle;
import com.xml.yueyueplayer.personal.utils.ListViewConstant;
import com.xml.yueyueplayer.personal.utils.OnItemClickListener_jingxuan;

import java.util.ArrayList;

public class SpecialStyle_jxfenlei_sub extends Activity {
	private View parent;
	private SpecialStyleInfo mSpecialStyleInfo;
	private ListView mListView;
	/**
	 * The same list instance goes to the click listener, the adapter and every fetch task.
	 */
	ArrayList<SongList> mArrayList = new ArrayList<SongList>();
	private SongMenuAdapter mBaseAdapter;
	private AppManager mAppManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(
				R.layout.activity_special_style_jxfenlei_sub, null);
		setContentView(parent);

		mSpecialStyleInfo = (SpecialStyleInfo) getIntent()
				.getSerializableExtra(Constant.PERSONAL_DYNAMIC_INFO);
		// The extra must be present, or this line throws NullPointerException.
		String title = mSpecialStyleInfo.getTitle();

		int resId = R.drawable.search;
		Draw2roundUtils.iniTitle(this, parent, title, resId, null);
		// ini must run before iniListView, because the first fetch and the scroll listener read
		// the paging statics it sets.
		ini();
		iniListView();

	}

	private void iniListView() {
		mListView = (ListView) parent.findViewById(R.id.common_listview_lv);
		OnItemClickListener listener = new OnItemClickListener_jingxuan(this,
				mArrayList);
		// The header adds one row to every count the list reports. The paging math below subtracts
		// 1 for it.
		View layout = LayoutInflater.from(this).inflate(
				R.layout.headerview_invalid, null);
		mListView.addHeaderView(layout);
		mBaseAdapter = new SongMenuAdapter(this, mArrayList);
		// The real SongMenuAdapter is handed to the fetch task rather than set on the list here.
		mListView.setAdapter(new Adapter_dataDownloading(this));

		mAppManager = (AppManager) getApplicationContext();
		GetSpecialsofOneStyle getSpecialsofOneStyle = new GetSpecialsofOneStyle(
				mAppManager, mListView, mArrayList, mBaseAdapter);
		getSpecialsofOneStyle.setRequestPage(1);
		getSpecialsofOneStyle.setSpecialStyleInfo(mSpecialStyleInfo);
		getSpecialsofOneStyle.setOnItemClickListener(listener);
		getSpecialsofOneStyle.execute("http://music.example/MusicDataInt/special!findByStyle.action?");

		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				int lastVisibleIndex = mListView.getLastVisiblePosition();
				// 滑到底部后自动加载，判断最后可视的条目等于adapter的条目
				if (totalItemCount > 2
						&& lastVisibleIndex + 1 == totalItemCount
						&& ListViewConstant.loadFinish) {
					// Items are the rows minus the header, divided by the page size and rounded
					// up. With 10 per page, 21 rows give 20 items and page 2, so page 3 is
					// requested. 26 rows give 25 items, so 25/10 + 1 = 3 and page 4 is requested.
					if ((totalItemCount - 1) % ListViewConstant.number_perPage == 0) {
						ListViewConstant.request_whichPage = (totalItemCount - 1)
								/ ListViewConstant.number_perPage;

					} else {
						ListViewConstant.request_whichPage = (totalItemCount - 1)
								/ ListViewConstant.number_perPage + 1;
						/** ***********注意是totalItemCount-1*********** */
					}
					ListViewConstant.request_whichPage++;
					// The first time this runs, totalPage is set to the page about to be
					// requested, which lets that request pass the check below.
					if (ListViewConstant.isFirstLoad) {
						ListViewConstant.totalPage = ListViewConstant.request_whichPage;
						ListViewConstant.isFirstLoad = false;
					}
					if ((ListViewConstant.request_whichPage <= ListViewConstant.totalPage)
							&& ListViewConstant.loadFinish) {

						// Cleared before the fetch, so later scroll callbacks skip loading until
						// it is set true again.
						ListViewConstant.loadFinish = false;

						// The footer shown during loading is also handed to the task.
						mListView.addFooterView(ListViewConstant.footer);
						GetSpecialsofOneStyle getSpecialsofOneStyle = new GetSpecialsofOneStyle(
								mAppManager, mListView, mArrayList,
								mBaseAdapter);
						getSpecialsofOneStyle
								.setRequestPage(ListViewConstant.request_whichPage);
						getSpecialsofOneStyle
								.setSpecialStyleInfo(mSpecialStyleInfo);
						getSpecialsofOneStyle
								.setFooterView(ListViewConstant.footer);
						getSpecialsofOneStyle.execute("http://music.example/MusicDataInt/special!findByStyle.action?");
						Log.e("fdfdfd",
								"下一页//" + ListViewConstant.request_whichPage
										+ "一共多少页///"
										+ ListViewConstant.totalPage);
					}

				}

			}
		});
	}

	private void ini() {
		// Resets the shared paging state: page 1, totalPage 2, no load running, and the first-load
		// flag that lets the first scroll load set totalPage.
		ListViewConstant.request_whichPage = 1;
		ListViewConstant.totalPage = 2;
		ListViewConstant.loadFinish = true;
		ListViewConstant.isFirstLoad = true;
	}
}
