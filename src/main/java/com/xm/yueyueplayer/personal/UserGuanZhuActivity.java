/*
 * Lists the users that a given user follows, using the UserInfo passed in the Intent. For the
 * logged-in user it reuses the list and adapter cached in AppManager, fetches page 1 only when
 * that cache is empty, and listens for follow and unfollow broadcasts to keep the shared list
 * current. For any other user it always fetches into a new list and registers no receiver. A
 * loading placeholder adapter is shown until GetUserFriends or the cached data replaces it.
 */
package com.xm.yueyueplayer.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyuexmplayer.CommonActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.LoginUserInfo;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Adapter_userGuanZhuActivity;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;
import com.xml.yueyueplayer.personal.utils.GetUserFriends;
import com.xml.yueyueplayer.personal.utils.OnItemClickListener_userGuanzhu;

import java.util.ArrayList;

public class UserGuanZhuActivity extends CommonActivity {

	private UserInfo mUserInfo;
	private View parent;
	private AppManager appManager;
	private Add2DeleteUser add2DeleteUser;
	/**
	 * Shared with the receiver; for the logged-in user this is AppManager's own list, so changes
	 * here change the cache too.
	 */
	ArrayList<UnLoginUserInfo> arrayList;
	BaseAdapter adapter;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		Constant.isActivityPause = false;
		super.onCreate(savedInstanceState);
		appManager = (AppManager) getApplicationContext();
		parent = getLayoutInflater().inflate(R.layout.activity_user_guanzhu,
				null);
		setContentView(parent);
		mUserInfo = (UserInfo) getIntent().getSerializableExtra(
				Constant.USER);
		Draw2roundUtils.iniTitle(this, parent, "关注");
		iniList();
		// Only the logged-in user's list is updated by broadcasts.
		if (mUserInfo instanceof LoginUserInfo) {
			iniBroad();
		}
	}

	/**
	 * 初始化广播事件
	 */
	private void iniBroad() {
		add2DeleteUser = new Add2DeleteUser();
		// One receiver handles both the follow and the unfollow result.
		IntentFilter filter = new IntentFilter("guanzhuUserSuccess");
		filter.addAction("quxiaoGuanzhuUserSuccess");
		registerReceiver(add2DeleteUser, filter);

	}

	private void iniList() {
		ListView listView_guanzhu = (ListView) findViewById(android.R.id.list);

		if (mUserInfo instanceof LoginUserInfo) {
			arrayList = appManager.getLoginUserGuanzhuData();
			adapter = appManager.getLoginUserGuanzhuAdapter();
		} else {
			arrayList = new ArrayList<UnLoginUserInfo>();
			adapter = new Adapter_userGuanZhuActivity(this, arrayList);
		}
		AdapterView.OnItemClickListener listener = new OnItemClickListener_userGuanzhu(this);
		// Placeholder shown first; it is replaced below when cached data exists, or by
		// GetUserFriends once its request finishes.
		listView_guanzhu.setAdapter(new Adapter_dataDownloading(this));
		if (mUserInfo instanceof LoginUserInfo) {
			// A non-empty cache is shown at once with no request; a null or empty one triggers a
			// fetch.
			if (arrayList != null && arrayList.size() > 0) {
				listView_guanzhu.setAdapter(adapter);
				listView_guanzhu.setOnItemClickListener(listener);
			} else {
				// The request starts at page 1 and fills arrayList through the given adapter and
				// list view.
				GetUserFriends getUserFriends = new GetUserFriends(appManager,
						listView_guanzhu, arrayList, adapter);
				getUserFriends.setOnItemClickListener(listener);
				getUserFriends.setRequestPage(1);// 开始页面为第1页
				getUserFriends.setUserInfo(mUserInfo);
				getUserFriends
						.execute("http://www.musicdata.example/MusicDataInt/social/follows.action?");

			}
		} else {
			GetUserFriends getUserFriends = new GetUserFriends(appManager,
					listView_guanzhu, arrayList, adapter);
			getUserFriends.setOnItemClickListener(listener);
			getUserFriends.setRequestPage(1);// 开始页面为第1页
			getUserFriends.setUserInfo(mUserInfo);
			getUserFriends
					.execute("http://www.musicdata.example/MusicDataInt/social/follows.action?");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Constant.isActivityPause = true;
	}

	@Override
    protected void onResume() {
		super.onResume();
		Draw2roundUtils.startAnimation(UserGuanZhuActivity.this);

	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Mirrors the registration condition, so unregisterReceiver is never called for a receiver
		// that was not registered.
		if (mUserInfo instanceof LoginUserInfo && add2DeleteUser != null) {
			unregisterReceiver(add2DeleteUser);
		}
	}

	class Add2DeleteUser extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both branches also require the logged-in user, matching the only case in which the
			// receiver is registered.
			if ("guanzhuUserSuccess".equals(action)
					&& mUserInfo instanceof LoginUserInfo) {
				UnLoginUserInfo mUnLoginUserInfo = (UnLoginUserInfo) intent
						.getSerializableExtra(Constant.UNLOGIN_USER);
				// Dialog_Add2GuanZhu has already added it to AppManager's list, which is this list.
				if (!arrayList.contains(mUnLoginUserInfo)) {
					arrayList.add(mUnLoginUserInfo);
					adapter.notifyDataSetChanged();
				}
			} else if ("quxiaoGuanzhuUserSuccess".equals(action)
					&& mUserInfo instanceof LoginUserInfo) {
				UnLoginUserInfo mUnLoginUserInfo = (UnLoginUserInfo) intent
						.getSerializableExtra(Constant.UNLOGIN_USER);
				// Removing only when present avoids a needless adapter refresh for users not in
				// the list.
				if (arrayList.contains(mUnLoginUserInfo)) {
					arrayList.remove(mUnLoginUserInfo);
					adapter.notifyDataSetChanged();
				}
			}

		}

	}
}
