/*
 * Keeps a TabHost's selected tab in step with a ViewPager by mapping each selected page onto a tab
 * index; scroll events are ignored.
 */
package com.xml.yueyueplayer.personal.utils;

import android.support.v4.view.ViewPager;
import android.widget.TabHost;

/**
 * 个人主页头部的ViewPager翻页时，让下面的两个圆点指示（TabHost）跟着切换
 */
public class OnPageChangeListener_viewpager implements ViewPager.OnPageChangeListener {
	private TabHost mTabHost;

	public OnPageChangeListener_viewpager(TabHost mTabHost) {
		this.mTabHost = mTabHost;
	}

	/**
	 * The page index is reduced modulo the tab count; for example, with two tabs, page 5 selects
	 * tab 1.
	 */
	@Override
	public void onPageSelected(int position) {
		// 页数是无限的，两页交替出现
		mTabHost.setCurrentTab(position % mTabHost.getTabWidget().getTabCount());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
