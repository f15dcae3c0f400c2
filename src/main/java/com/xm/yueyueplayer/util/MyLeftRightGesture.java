/*
 * Turns horizontal flings into navigation for the activity it was built with. A rightward fling
 * opens the sliding menu, or finishes a plain activity. A leftward fling returns a sliding
 * activity to its content.
 */
package com.xm.yueyueplayer.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 左右滑动手势：向右滑打开侧边菜单（主界面）或关闭当前界面（其他界面），向左滑收起侧边菜单
 */
public class MyLeftRightGesture extends GestureDetector.SimpleOnGestureListener {
	/**
	 * Minimum horizontal travel, in pixels, for a fling to count.
	 */
	private static final int MIN_DISTANCE = 120;
	/**
	 * Minimum horizontal speed, in the pixels per second that onFling reports.
	 */
	private static final int MIN_VELOCITY = 200;
	private Activity mActivity;

	public MyLeftRightGesture(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The detector can pass a null start event, and such flings are ignored.
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// Rejects flings that are short, mostly vertical or slow. For example, dx=150, dy=40,
		// velocityX=300 passes, but dx=150, dy=160 fails.
		if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(dy)
				|| Math.abs(velocityX) < MIN_VELOCITY) {
			return false;
		}
		if (dx > 0) {
			if (mActivity instanceof SlidingFragmentActivity) {
				((SlidingFragmentActivity) mActivity).showMenu();
			} else {
				mActivity.finish();
			}
		} else if (mActivity instanceof SlidingFragmentActivity) {
			((SlidingFragmentActivity) mActivity).getSlidingMenu().showContent();
		}
		// Returns true whenever the fling qualified, even a leftward fling on a plain activity
		// where nothing happens.
		return true;
	}
}
