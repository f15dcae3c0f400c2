/*
 * Lists the song lists handed over in the intent under "songsList", titled with the "date" string,
 * and opens UserGeDan_GeDanActivity for the tapped one. onCreate reads both extras, then initTop
 * builds the title bar and initListView picks the adapter and click listener.
 */
package com.xm.yueyueplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.xm.yueyueplayer.adpater.SongMenuAdapter;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.personal.UserGeDan_GeDanActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Adapter_noData;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.io.Serializable;
import java.util.List;

public class YueDianTaiSpecialActivity extends Activity {
	private View parent;
	private Context mContext;
	// 作为参数传递过来的字符串，用作标题
	private String date;
	private List<SongList> songListVOs;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.yuediantai_more_list,
				null);
		setContentView(parent);
		mContext = this;
		// 获取传递过来的参数
		date = getIntent().getStringExtra("date");
		// The unchecked cast relies on the sender. An absent extra leaves songListVOs null, which
		// initListView answers with Adapter_noData.
		songListVOs = (List<SongList>) getIntent().getSerializableExtra(
				"songsList");
		initTop();
		initListView();
	}

	private void initTop() {
		// 头部
		Draw2roundUtils.iniTitle(mContext, parent, date, R.drawable.search,
				null);
	}

	private void initListView() {
		ListView lvSpecial = (ListView) findViewById(R.id.common_listview_lv);
		// 判断数据对象是否为空
		if (songListVOs == null) {
			adapter = new Adapter_noData(mContext);
		} else {
			adapter = new SongMenuAdapter(mContext, songListVOs);
		}
		lvSpecial.setAdapter(adapter);

		lvSpecial.setOnItemClickListener(itemClickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The list has no header, so position indexes songListVOs directly, and the chosen
			// SongList goes out as the Constant.PERSONAL_DYNAMIC_INFO extra.
			Intent intent = new Intent();
			// 传递对象
			intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO,
					(Serializable) songListVOs.get(position));
			intent.setClass(mContext, UserGeDan_GeDanActivity.class);
			mContext.startActivity(intent);
		}
	};
}
