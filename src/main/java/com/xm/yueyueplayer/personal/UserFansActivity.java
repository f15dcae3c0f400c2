/*
 * Shows the fans of the user passed in the intent under Constant.USER. onCreate inflates the
 * layout, sets the title and calls iniList002. iniList002 puts a loading adapter on the list and
 * starts a GetUserFriends task for page 1, handing it the real adapter, the backing list and the
 * item click listener. The static Constant.isActivityPause flag is cleared on create and set on
 * pause, so other code reading it sees whether this screen is paused.
 */
package com.xm.yueyueplayer.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyuexmplayer.CommonActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Adapter_userGuanZhuActivity;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;
import com.xml.yueyueplayer.personal.utils.GetUserFriends;
import com.xml.yueyueplayer.personal.utils.OnItemClickListener_userGuanzhu;

import java.util.ArrayList;

public class UserFansActivity extends CommonActivity {
	private View parent;
	private AppManager appManager;
	private UserInfo mUserInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cleared before super.onCreate, so the shared pause flag already reads false while this
		// screen is being built.
		Constant.isActivityPause = false;
		super.onCreate(savedInstanceState);
		appManager = (AppManager) getApplicationContext();
		parent = getLayoutInflater().inflate(R.layout.activity_user_fans, null);
		setContentView(parent);
		mUserInfo = (UserInfo) getIntent().getSerializableExtra(Constant.USER);
		Draw2roundUtils.iniTitle(this, parent, "粉丝");
		iniList002();
	}
	private void iniList002() {
		ListView listView_fans = (ListView)findViewById(android.R.id.list);
		ArrayList<UnLoginUserInfo> arrayList = new ArrayList<UnLoginUserInfo>();
		BaseAdapter adapter = new Adapter_userGuanZhuActivity(this, arrayList);
		AdapterView.OnItemClickListener listener = new OnItemClickListener_userGuanzhu(
				this);
		// The list shows a loading adapter first; the empty arrayList and the real adapter go to
		// GetUserFriends instead of being set here.
		listView_fans.setAdapter(new Adapter_dataDownloading(this));
		
		GetUserFriends getUserFriends = new GetUserFriends(appManager, listView_fans, arrayList, adapter);
		getUserFriends.setOnItemClickListener(listener);
		getUserFriends.setRequestPage(1);
		getUserFriends.setUserInfo(mUserInfo);
		getUserFriends.execute("http://www.musicservice.example/MusicDataInt/social/fans.action?");
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		Constant.isActivityPause = true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		Draw2roundUtils.startAnimation(this);
	}
}
