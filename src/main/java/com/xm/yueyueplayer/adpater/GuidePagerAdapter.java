/*
 * Reuses the view-list pager adapter unchanged; the Context argument is accepted but not stored.
 */
package com.xm.yueyueplayer.adpater;

import java.util.List;

import android.content.Context;
import android.view.View;

/**
 * 引导页（以及消息中心两页）的ViewPager适配器
 */
public class GuidePagerAdapter extends ViewPagerAdapter {

	public GuidePagerAdapter(Context context, List<View> views) {
		super(views);
	}
}
