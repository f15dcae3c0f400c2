/*
 * Reuses the view-list pager adapter unchanged for the player screen's centre pages.
 */
package com.xm.yueyueplayer.adpater;

import java.util.List;

import android.view.View;

/**
 * 播放界面中间（歌手介绍、唱片）的ViewPager适配器
 */
public class PlayerMainVPAdapter extends ViewPagerAdapter {

	public PlayerMainVPAdapter(List<View> views) {
		super(views);
	}
}
