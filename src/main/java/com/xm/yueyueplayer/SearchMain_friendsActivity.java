/*
 * Searches users by keyword. onCreate reads the saved login info from the AppManager application
 * object and prepares an empty result list, an adapter and an item-click listener. After that,
 * initSearchUI wires the search button. A click needs a logged-in user (non-null info with a
 * non-zero yueyue id) and a non-empty keyword. The list then shows an Adapter_dataDownloading
 * adapter, and GetSearchFriends is started for page 1 with the shared list, adapter and listener.
 */
package com.xm.yueyueplayer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Adapter_userGuanZhuActivity;
import com.xml.yueyueplayer.personal.utils.GetSearchFriends;
import com.xml.yueyueplayer.personal.utils.OnItemClickListener_userGuanzhu;

import java.util.ArrayList;

//搜索好友
public class SearchMain_friendsActivity extends Activity {

	SearchMain_friendsActivity _this;

	private ListView mListView;
	private ArrayList<UnLoginUserInfo> arrayList;
	private Adapter_userGuanZhuActivity adapter;
	private OnItemClickListener_userGuanzhu listener;

	/**
	 * Read once in onCreate, so a login made later is seen only when the activity is created
	 * again.
	 */
	private UserInfo loginUserInfo;
	private AppManager mAppManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View parent = getLayoutInflater().inflate(R.layout.friends_list, null);
		setContentView(parent);
		_this = this;

		// 获取已保存的登录信息
		mAppManager = (AppManager) getApplicationContext();
		loginUserInfo = mAppManager.getLoginUserInfo();
		iniListView();
		initSearchUI();
	}

	private void iniListView() {
		mListView = (ListView) findViewById(R.id.common_listview_lv);
		// Created once and reused by every search, but not set on the ListView here.
		arrayList = new ArrayList<UnLoginUserInfo>();
		adapter = new Adapter_userGuanZhuActivity(this, arrayList);
		listener = new OnItemClickListener_userGuanzhu(this);
	}

	/** 搜索好友页面的ui **/
	private void initSearchUI() {
		final EditText edit_query = (EditText) findViewById(R.id.edit_query);
		Button bt_search = (Button) findViewById(R.id.bt_search);
		bt_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String string = edit_query.getText().toString();
				// The login check runs first, so the empty-keyword toast appears only for a
				// logged-in user.
				if ((loginUserInfo == null) || loginUserInfo.getYueyueId() == 0) {
					Toast.makeText(_this, "亲!请先登录!!!", Toast.LENGTH_LONG).show();
				} else {
					// isEmpty is true for null or "", so a keyword of only spaces still passes.
					if (TextUtils.isEmpty(string)) {
						Toast.makeText(_this, "亲!内容不能为空!!!",
								Toast.LENGTH_LONG).show();
					} else {
						// Swaps in a placeholder adapter before the request; GetSearchFriends gets
						// the real adapter.
						mListView
								.setAdapter(new Adapter_dataDownloading(_this));
						GetSearchFriends gsf = new GetSearchFriends(
								mAppManager, mListView, arrayList, adapter);
						gsf.setKeyWord(string);
						// Every new search starts again from page 1.
						gsf.setRequestPage(1);
						gsf.setOnItemClickListener(listener);
						gsf.execute("http://www.player-service.example/MusicDataInt/searchuser.action?");
					}
				}
			}
		});
	}
}
