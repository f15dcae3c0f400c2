/*
 * Lists the accounts bound to the logged-in user. GetUserInfo gets the ListView, the list and the
 * adapter and fills them from the bind-list URL, while Adapter_dataDownloading is set on the view
 * first. A later intent carrying a "bind" list replaces the list contents in place. The static
 * isTecentAuthor flag decides whether AuthHelper is unregistered on destroy.
 */
package com.xm.yueyueplayer.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.info.YueYueBindUserInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_accountBind;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;
import com.xml.yueyueplayer.personal.utils.GetUserInfo;

import java.util.ArrayList;

public class UserAccountBindActivity extends Activity {
	/**
	 * This is public and static, so it is set outside this class and persists across instances.
	 */
	public static boolean isTecentAuthor = false;

	private View parent;
	private ArrayList<YueYueBindUserInfo> mList;
	private Adapter_accountBind mBaseAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_user_settings,
				null);
		setContentView(parent);

		Draw2roundUtils.iniTitle(this, parent, "账号绑定", 0, null);

		iniListview();

	}

	private void iniListview() {
		ListView mListView = (ListView) findViewById(R.id.listView_settings);
		mList = new ArrayList<YueYueBindUserInfo>();
		// mBaseAdapter wraps mList by reference, so the clear and addAll in onNewIntent show up
		// once notifyDataSetChanged is called.
		mBaseAdapter = new Adapter_accountBind(this, mList);
		mListView.setAdapter(new Adapter_dataDownloading(this));
		
		AppManager mAppManager = (AppManager) getApplicationContext();
		UserInfo loginUserInfo = mAppManager.getLoginUserInfo();
		
		GetUserInfo getUserInfo = new GetUserInfo(mAppManager, mListView,
				mList, mBaseAdapter);
		getUserInfo.setUserInfo(loginUserInfo);
		// No progress dialog is passed for this request.
		getUserInfo.setDialog(null);
		getUserInfo
				.execute("http://www.musicserver.example/MusicDataInt/social/bindList.action?");
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		@SuppressWarnings("unchecked")
		ArrayList<YueYueBindUserInfo> result = (ArrayList<YueYueBindUserInfo>) intent
				.getSerializableExtra("bind");

		// The intent must carry a non-null "bind" list, since addAll cannot take null. The old
		// entries are dropped, not merged.
		mList.clear();
		mList.addAll(result);
		mBaseAdapter.notifyDataSetChanged();
	}

	protected void onDestroy() {
		super.onDestroy();
		if (isTecentAuthor) {
			AuthHelper.unregister(this);
		}
	}
}
