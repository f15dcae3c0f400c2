package com.xm.yueyueplayer.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.xm.yueyueplayer.About;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.GuidePagerActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.VersionInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_about;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class UserAboutActivity extends Activity {
	private UserAboutActivity mContext;

	private View parent;

	protected void onCreate(Bundle savedInstanceState) {
		Constant.isActivityPause = false;
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_user_settings,
				null);
		parent.setBackgroundColor(getResources().getColor(R.color.huise));
		setContentView(parent);

		mContext = this;
		Draw2roundUtils.iniTitle(mContext, parent, "关于", 0, null);

		iniListview();
	}

	@SuppressWarnings("deprecation")
	private void iniListview() {
		ListView listView_about = (ListView) findViewById(R.id.listView_settings);
		// list holds the row titles and list002 the version data, and both go to Adapter_about.
		ArrayList<String> list = new ArrayList<String>();
		final ArrayList<VersionInfo> list002 = new ArrayList<VersionInfo>();

		list.add("版本");
		list.add("欢迎页");
		list.add("版权说明");
		list.add("帮助与反馈");

		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String mVersionName = packageInfo.versionName;
			String mVersionContent = getResources().getString(
					R.string.common_about_content);
			VersionInfo versionInfo = new VersionInfo(mVersionName, null, null);
			versionInfo.setVersionsMes(mVersionContent);
			list002.add(versionInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Adapter_about adapter_about = new Adapter_about(this, list, list002);
		listView_about.setAdapter(adapter_about);
		listView_about.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int positon, long id) {
				// The cast assumes Adapter_about returns the title strings, because the branches
				// below compare against the same literals added above.
				String title = (String) adapterView.getItemAtPosition(positon);
				Log.d("", title);

				if ("版本".equals(title)) {
					checkUpdata();
				} else if ("欢迎页".equals(title)) {
					AppManager mAppManager = (AppManager) getApplicationContext();
					// The first-start flag is set to false through AppManager before
					// GuidePagerActivity opens.
					mAppManager.setIsFirstStart(mContext, false);
					startActivity(new Intent(mContext, GuidePagerActivity.class));
				} else if ("版权说明".equals(title)) {
					Intent intent = new Intent(mContext, About.class);
					intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO,
							(Serializable) list002.get(0));
					startActivity(intent);
				} else if ("帮助与反馈".equals(title)) {
					FeedbackAgent agent = new FeedbackAgent(mContext);
					agent.startFeedbackActivity();
				}
			}
		});

	}

	@SuppressWarnings("unused")
	private EditText contentEt;
	@SuppressWarnings("unused")
	private EditText connectEt;
	@SuppressWarnings("unused")
	private ImageButton closeFeedImg;
	@SuppressWarnings("unused")
	private Dialog feedDg;

	/**
	 * With auto popup turned off, the dialog for an available update is shown only from this
	 * listener. Statuses 1 to 3 show a toast, and any other status does nothing.
	 */
	private void checkUpdata() {
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(mContext, "没有更新", Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新",
							Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(mContext, "超时", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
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
