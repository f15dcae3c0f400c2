/*
 * Serves ViewPager pages straight from a list of views. Each page object is the View itself, so
 * isViewFromObject compares identity, and destroyItem only detaches the view while the list keeps
 * it.
 */
package com.xm.yueyueplayer.adpater;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager的适配器：每页是列表中的一个View
 */
public class ViewPagerAdapter extends PagerAdapter {
	protected List<View> views;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
