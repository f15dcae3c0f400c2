/*
 * Shows the download manager screen: a list of all download tasks with their progress, and a song
 * count. onCreate takes DownService's DownLoader when one exists and otherwise builds its own. It
 * then hands every stored task, together with a path-to-percent map of running tasks, to
 * LocalDownAdapter. onDestroy has the adapter unregister its receiver.
 */
package com.xm.yueyueplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xm.yueyueplayer.adpater.LocalDownAdapter;
import com.xm.yueyueplayer.entity.DownLoadInfo;
import com.xm.yueyueplayer.online.util.DownLoader;
import com.xm.yueyueplayer.svc.DownService;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 下载管理：列出下载任务及进度(暂停、继续、删除、加入播放列表、播放)
 */
public class DownManagerActivity extends Activity {
	private View parent;
	private ListView lv;
	private TextView tvNum;
	private LocalDownAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_down_manager, null);
		setContentView(parent);
		Draw2roundUtils.iniTitle(this, parent, "下载管理", 0, null);
		tvNum = (TextView) findViewById(R.id.tv_down_manager_num);
		lv = (ListView) findViewById(R.id.lv_down_manager);

		// Prefers the loader held by DownService and falls back to a new one built on this
		// activity.
		DownLoader downLoader = DownService.downLoader != null ? DownService.downLoader : new DownLoader(this);
		List<DownLoadInfo> list = downLoader.getAllMusic();
		HashMap<String, Integer> percents = new HashMap<String, Integer>();
		// 正在下载的任务先显示已有进度
		for (DownLoader.LoadMessage load : downLoader.getDownloadList()) {
			if (load.getFileSize() > 0) {
				// The percent is computed in long so large byte counts cannot overflow int; e.g.
				// 3,000,000 of 4,000,000 bytes gives 75. Tasks whose size is 0 or less are left
				// out of the map.
				percents.put(load.getDownPath(), (int) ((long) load.getDownloadSize() * 100 / load.getFileSize()));
			}
		}
		adapter = new LocalDownAdapter(this, list, percents);
		lv.setAdapter(adapter);
		tvNum.setText("共" + list.size() + "首");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.unregisterReceiver();
	}
}
