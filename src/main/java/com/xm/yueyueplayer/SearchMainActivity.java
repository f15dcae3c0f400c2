/*
 * Builds a tabbed search screen under a "搜索" title bar. Each tab hosts a whole activity through an
 * Intent: music search (SearchMain_singersActivity) and friend search
 * (SearchMain_friendsActivity). getTabView inflates each tab's label from the tab_search layout.
 */
package com.xm.yueyueplayer;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

public class SearchMainActivity extends TabActivity {
	private SearchMainActivity _this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View parent=getLayoutInflater().inflate(R.layout.search, null);
		setContentView(parent);
		_this=this;
		
		// Null icon and listener, so the title bar has no action here.
		Draw2roundUtils.iniTitle(_this, parent, "搜索", null, null);
		
		initSearchUI();
	}

	/** 搜索主页面的ui **/
	private void initSearchUI() {
		
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);//返回与此选项卡活动关联的标签主机
		// Needed because the TabHost comes from findViewById; setup() must run before addTab so
		// the tab widget and content area are in place.
		tabHost.setup();//初始化这个TabHost
        LinearLayout musicTab=getTabView("搜索音乐");
        LinearLayout friendTab=getTabView("搜索好友");
        // The first tab added, music search, is the one shown when the screen opens.
        tabHost.addTab(tabHost.newTabSpec("tag1").setIndicator(musicTab).setContent(new Intent(_this,SearchMain_singersActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tag2").setIndicator(friendTab).setContent(new Intent(_this,SearchMain_friendsActivity.class)));
        tabHost.getTabWidget().setBackgroundResource(R.drawable.selectbg);
	}
	/* 由 tab_search.xml 生成选项卡标签视图 */
    public LinearLayout getTabView(String name){
			// Each call inflates a new view, because one indicator view cannot be attached to two
			// tabs.
			LinearLayout view =(LinearLayout) getLayoutInflater().inflate(R.layout.tab_search, null);
 
    TextView tv_title = (TextView) view.findViewById(R.id.textView1);
    tv_title.setText(name);
    
    return view;
}
}
