/*
 * Shows nine singer categories in a grid and opens SearchSigerActivity for the tapped one, passing
 * its name and style id. A tap is handled only when a network or Wi-Fi check passes; otherwise a
 * toast asks the user to check the network. The separate search button opens SearchSongActivity.
 * The name, id and image arrays are parallel by index.
 */
package com.xm.yueyueplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.xm.yueyueplayer.adpater.SearchStyleAdapter;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMain_singersActivity extends Activity {
	SearchMain_singersActivity _this;
	// 风格名称
	private String[] style_name_arrray = { "华语男歌星", "华语女歌星", "华语组合", "欧美男歌星",
			"欧美女歌星", "欧美组合", "日韩男歌星", "日韩女歌星", "日韩组合" };
	// 风格＿ID
	private String[] singer_style_id_arrray = { "9", "8", "7", "6", "5", "4",
			"3", "2", "1" };

	/**
	 * Same order as the names; getSimpleAapterData reads one image per name, so this array needs
	 * at least nine entries.
	 */
	private int[] style_image_array = { R.drawable.newlaionlinehyman,
			R.drawable.newlaionliehywomen, R.drawable.newlaionlinehuayuzh,
			R.drawable.newlaionlineoumeiman, R.drawable.newlaionlineoumeiwomen,
			R.drawable.newlaionlineoumeizuhe,
			R.drawable.newlaionlinerihannangeshou,
			R.drawable.newlaionlinerizhanwomen,
			R.drawable.newlaionlinerizhanzh };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View parent = getLayoutInflater().inflate(R.layout.singer_list, null);
		setContentView(parent);

		_this = this;
		initSearchUI();
	}

	/** 搜索主页面的ui **/
	private void initSearchUI() {

		Button searchBtn = (Button) findViewById(R.id.send_message_btn);
		GridView singerGv = (GridView) findViewById(R.id.gridview_singer);
		// With nine items, three columns give a 3 by 3 grid.
		singerGv.setNumColumns(3);
		SearchStyleAdapter adapter = new SearchStyleAdapter(this,
				getSimpleAapterData(style_name_arrray, style_image_array));
		singerGv.setAdapter(adapter);

		singerGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The toast shows only when both checks fail; if either check passes, the singer
				// screen opens.
				if (!Util.isNetAvailable(_this)
						&& !Util.isWifiAvailable(_this)) {
					Toast.makeText(
							_this,
							SearchMain_singersActivity.this.getResources()
									.getString(R.string.search_checknet),
							Toast.LENGTH_LONG).show();
				} else {
					Intent singerIntent = new Intent(_this,
							SearchSigerActivity.class);
					// The grid position indexes the arrays directly, because the adapter data was
					// built in the same order.
					singerIntent.putExtra("title", style_name_arrray[position]);
					singerIntent.putExtra("singer_style_id",
							singer_style_id_arrray[position]);
					startActivity(singerIntent);
				}
			}
		});

		// 跳转到搜索模块
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_this, SearchSongActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Builds one map per name, keyed "itemText" and "itemImage". The loop runs over sa.length, so
	 * a shorter itemImages array throws ArrayIndexOutOfBoundsException.
	 */
	private List<Map<String, Object>> getSimpleAapterData(String[] sa,
			int[] itemImages) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < sa.length; i++) {
			Map<String, Object> temp = new HashMap<String, Object>();
			temp.put("itemText", sa[i]);
			temp.put("itemImage", itemImages[i]);
			data.add(temp);
		}
		return data;
	}

}
