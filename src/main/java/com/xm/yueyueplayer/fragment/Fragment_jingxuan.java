/*
 * Builds the featured screen: it inflates one layout, then sets up the title bar, an ad gallery, a
 * player bar and a four-tab FragmentTabHost, and finally wires them into a ParentScrollView.
 * onCreateView runs these steps in a fixed order because iniScrollview reads title, mGallery and
 * mFragmentTabHost, which the earlier steps assign. Measured view heights are kept in static
 * Constant fields, and the scroll view is published as Constant.mParentScroll, so the tab
 * fragments can read both when they build their own views.
 */
package com.xm.yueyueplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.AdveritiseInfo;
import com.xm.yueyueplayer.ui.ParentScrollView;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Adapter_jingxuan_gallery;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.util.ArrayList;

public class Fragment_jingxuan extends Fragment {
	private AppManager mAppManager;
	private FragmentTabHost mFragmentTabHost;
	private ImageView tabImage;
	private View tab1,tab2,tab3,tab4;
	private View parent;
	private LayoutInflater mInflater;
	private View title,player;
	private Gallery mGallery;
	private ParentScrollView mParentScroll;
	
	public Fragment_jingxuan() {
		super();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so iniTabView can inflate the tab indicator views after onCreateView has set things
		// up.
		mInflater=inflater;
		parent=inflater.inflate(R.layout.level_yuedian_main, null);
		// The application context is cast to AppManager and passed to the gallery setup in
		// iniAdvertise.
		mAppManager=(AppManager) getActivity().getApplicationContext();
		iniTitle();
		iniAdvertise();
		iniPlayer();
		initabhost();
		iniScrollview();
		return parent;
	}
	private void iniPlayer() {
		player=parent.findViewById(R.id.player);
		new play(getActivity(),parent);
	}
	private void initabhost() {
		mFragmentTabHost=(FragmentTabHost)parent.findViewById(android.R.id.tabhost);
		mFragmentTabHost.setup(getActivity(), this.getChildFragmentManager(), 110);
		// Registers a layout callback that measures the views; until it has run, the Constant
		// heights used just below may still be zero.
		iniHeight();//测量可用高度。
		tab1=iniTabView("tag1",R.drawable.selector_jingxuan_tuijian);
		tab2= iniTabView("tag2",R.drawable.selector_jingxuan_zuiri);
		tab3=iniTabView("tag3",R.drawable.selector_jingxuan_zhuanji);
		tab4=iniTabView("tag4",R.drawable.selector_jingxuan_fenlei);
		mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec("tag1").setIndicator(tab1), Fragment_jingxuan_recommond.class, null);
		mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec("tag2").setIndicator(tab2), Fragment_jingxuan_hotest.class, null);
		mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec("tag3").setIndicator(tab3), Fragment_jingxuan_zhuanji.class, null);
		mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec("tag4").setIndicator(tab4), Fragment_jingxuan_fenlei.class, null);
		// On the first creation these Constant heights can still be zero, so this first size uses
		// whatever values are stored, and iniHeight's callback resizes the host after measuring.
		// Example: a 1280 px display, 50 px status bar, 96 px title and 120 px player give a tab
		// host 1014 px tall.
		int height=Constant.statusBarHeight+Constant.height002_actionbar+Constant.height002_player;
		Log.e("mFragmentTabHost减去高度:/精选///", "tahhost////"+height);
		mFragmentTabHost.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Constant.defaultDisplay.getHeight()-height));
		mFragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// Each tab change scrolls the outer view to a y offset equal to the gallery's
				// measured height. mParentScroll is assigned by iniScrollview before onCreateView
				// returns.
				mParentScroll.smoothScrollTo(0, Constant.height002_gallery);
				Log.e("onTabChanged 精选 statusBarHeight", Constant.statusBarHeight+"");
				Log.e("onTabChanged 精选  actionbar", Constant.height002_actionbar+"");
				Log.e("onTabChanged 精选  height_gallery", Constant.height002_gallery+"");
				Log.e("onTabChanged 精选   height_tabwidget", Constant.height002_tabwidget+"");
			}
		});
	}
	private void iniHeight() {
		ViewTreeObserver viewTreeObserver =parent.getViewTreeObserver();  
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 

		       @Override 
			public void onGlobalLayout() { 
		           
		    	   // The callback stays registered and runs on every layout pass, but this guard
		    	   // makes it measure only while any of the four heights is still zero. Once a
		    	   // pass leaves all four nonzero, later passes do nothing.
		    	   if (Constant.height002_gallery==0||Constant.height002_actionbar==0||Constant.height002_tabwidget==0||Constant.height002_player==0) {
		    		   Constant.height002_actionbar=title.getHeight();
		    		   Constant.height002_gallery=mGallery.getHeight();
		    		   Constant.height002_tabwidget=mFragmentTabHost.getTabWidget().getHeight();
		    		   Constant.height002_player=player.getHeight();
		    		   Log.e("onGlobalLayout 精选  播放组件", Constant.height002_player+"");
		    		   Log.e("onGlobalLayout 精选  标题栏", Constant.height002_actionbar+"");
		    		   Log.e("onGlobalLayout 精选  广告栏", Constant.height002_gallery+"");
		    		   Log.e("onGlobalLayout 精选 tabwidget", Constant.height002_tabwidget+"");
		    		   // Resizes the tab host with the measured values, using the same formula as
		    		   // initabhost: display height minus the status bar, title and player
		    		   // heights.
		    		   mFragmentTabHost.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Constant.defaultDisplay.getHeight()-Constant.statusBarHeight-Constant.height002_actionbar-Constant.height002_player));

			           	int height=Constant.statusBarHeight+Constant.height002_actionbar;
						Log.e("mFragmentTabHost减去高度:/精选///", "tahhost////"+height);
			           	// Replaces the listener set in initabhost. The new one logs the tab id and
			           	// makes the same scroll to the gallery height.
			           	mFragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
							
							@Override
							public void onTabChanged(String tabId) {
								Log.d(tabId, tabId);
								mParentScroll.smoothScrollTo(0, Constant.height002_gallery);
							}
						});
				}
			}

		}); 

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	private void iniScrollview() {
		mParentScroll=(ParentScrollView) parent.findViewById(R.id.scroll_view);
		// The scroll view is given the tab host, gallery and title, so this step must come after
		// initabhost, iniAdvertise and iniTitle.
		mParentScroll.setMenuView(mFragmentTabHost);
		mParentScroll.setAdView(mGallery);
		mParentScroll.setTitileView(title);
		// Stored statically so the child tab fragments can attach their inner scroll views to this
		// outer one.
		Constant.mParentScroll=mParentScroll;
		// Posted to the view's message queue, so the scroll to the top runs after the current
		// setup and layout work.
		mParentScroll.post(new Runnable() {
			
			@Override
			public void run() {
				mParentScroll.smoothScrollTo(0, 0);
			}
		});
	}
	private void iniTitle() {
		title=parent.findViewById(R.id.title);
		Draw2roundUtils.iniTitle(getActivity(), parent, "精选", R.drawable.search, null);
	}
	private void iniAdvertise() {
		mGallery = (Gallery) parent.findViewById(R.id.gallery1);
		// The same list instance goes to the adapter and to iniGallery, so any items iniGallery
		// adds to it are the ones the adapter shows.
		ArrayList<AdveritiseInfo> post_gallery=new ArrayList<AdveritiseInfo>();
		Adapter_jingxuan_gallery adapter_gallery=new Adapter_jingxuan_gallery(getActivity(),post_gallery);
		Draw2roundUtils.iniGallery(mAppManager, mGallery, adapter_gallery, post_gallery);
	}

	private View iniTabView(String tag,int resId) {
		// Each call inflates a fresh indicator view. tabImage is overwritten on every call and
		// ends up holding the last tab's image.
		View view001 = mInflater.inflate(R.layout.tabview_gedan, null);
		tabImage = (ImageView) view001.findViewById(R.id.tv_tabtitle);
		tabImage.setImageResource(resId);
		return view001;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
