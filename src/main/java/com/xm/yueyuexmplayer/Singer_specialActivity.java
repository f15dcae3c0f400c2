/*
 * Albums tab of the singer page, parallel to the songs tab. It sizes a list nested in the singer
 * page's scroll view and shows a downloading adapter. It then starts GetSpecialofSinger for page 1
 * of the passed singer's albums, handing it the list view, an empty album list and the album
 * adapter.
 */
package com.xm.yueyuexmplayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.personal.customView.InnerListView_activity;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Adapter_singerSpecial;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.GetSpecialofSinger;

import java.util.ArrayList;

public class Singer_specialActivity extends Activity {

	private Singer mSinger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singer_special);

		mSinger = (Singer) getIntent().getSerializableExtra(
				Constant.PERSONAL_DYNAMIC_INFO);
		InnerListView_activity mInnerListView = (InnerListView_activity) findViewById(R.id.listView1);
		mInnerListView.setParentScrollView(Constant.mScrollView);
		// Uses the same sizing rule as the songs tab: display height minus the status bar minus
		// the title height taken twice.
		mInnerListView.setMaxHeight(Constant.defaultDisplay.getHeight()
				- Constant.statusBarHeight - Constant.height_actionbar-Constant.height_actionbar);
		 ArrayList<Special> arrayList = new ArrayList<Special>();
		// The album adapter and the empty list go to the fetch task, while the list itself starts
		// with the downloading adapter.
		BaseAdapter mBaseAdapter = new Adapter_singerSpecial(this, arrayList);
		mInnerListView.setAdapter(new Adapter_dataDownloading(this));
		  GetSpecialofSinger getSpecialofSinger = new GetSpecialofSinger(
		  (AppManager) getApplicationContext(), mInnerListView, arrayList,
		  mBaseAdapter); getSpecialofSinger.setRequestPage(1);
		  getSpecialofSinger.setSinger(mSinger);
		  // Only page 1 is requested; no scroll listener asks for further pages.
		  getSpecialofSinger.execute("http://music.example/MusicDataInt/singerspecial.action?");

	}


}
