/*
 * ScrollView nested inside a parent ScrollView that passes vertical drags between the two. A
 * touch-down blocks the parent from intercepting, a touch-up releases it, and each move decides
 * who scrolls from the drag direction, the inner scroll offset, and how far the parent has
 * scrolled relative to the top view's height. setParentScroll enables this sharing; setTopView
 * must be called too, as moves read that view's height. scrollTo and resume form a pair: the first
 * records the offset it moves by, the second undoes it.
 */
package com.xm.yueyueplayer.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class InnerScrollView extends ScrollView {

	private static final String TAG = "InnerScrollView";
	private ScrollView parentScrollView;
	private View vTopAd;
	private View vTitle;

	private int currentY;
	private int[] location = new int[2];

	private int lastScrollDelta = 0;// 上次滑动的距离
	private Handler handler = new Handler();
	/**
	 * Gap in pixels left above the target view by scrollTo.
	 */
	private int mTop = 10;

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitileView(View titleView) {
		vTitle = titleView;
	}

	public void setTopView(View topView) {
		vTopAd = topView;
	}

	public void setParentScroll(ScrollView scrollView) {
		parentScrollView = scrollView;
	}

	/**
	 * 回滚上次scrollTo滑动的距离
	 */
	public void resume() {
		// maxOverScrollY of 0 clamps the undo to between 0 and getScrollRange, and resetting the
		// delta makes a second call a no-op.
		overScrollBy(0, -lastScrollDelta, 0, getScrollY(), 0, getScrollRange(),
				0, 0, true);
		lastScrollDelta = 0;
	}

	/**
	 * 设置滚动位置
	 * 
	 * @param targetView
	 *            滚动到指定控件
	 */
	public void scrollTo(final View targetView) {
		// The 50 ms delay lets the target finish layout so getTop is current.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				int oldScrollY = getScrollY();
				// getTop is relative to the target's parent, so the result matches this view's
				// offset when the target sits directly in the scrolled content; a target top of
				// 300 at scrollY 100 gives top 290 and delta 190.
				int top = targetView.getTop() - mTop;
				int delatY = top - oldScrollY;
				lastScrollDelta = delatY;
				smoothScrollTo(0, top);// 滑动到指定位置

			}
		}, 50);
	}

	/**
	 * How far the single child can scroll: a 1200 px child in an 800 px view gives 400, and a
	 * shorter child gives 0.
	 */
	private int getScrollRange() {
		int scrollRange = 0;
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			scrollRange = Math
					.max(0, child.getHeight() - (getHeight() - 0 - 0));
		}
		return scrollRange;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isFlag = false;
		if (parentScrollView == null) {
			isFlag = super.onInterceptTouchEvent(ev);
		} else {

			// The down position seeds the direction check in onTouchEvent.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				currentY = (int) ev.getY();
				setParentScrollAble(false);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				setParentScrollAble(true);
			}
			isFlag = super.onInterceptTouchEvent(ev);
		}
		return isFlag;

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean isFlag = false;
		if (parentScrollView != null) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				int newY = (int) ev.getY();
				// Height of the top view, the parent scroll depth below which the parent keeps
				// downward-finger drags.
				int topHeight = vTopAd.getMeasuredHeight();
				vTopAd.getLocationOnScreen(location);// 获取在当前屏幕内的绝对坐标
				int parentScrollY = parentScrollView.getScrollY();
				int innerScrollY = getScrollY();

				System.out.println("topHeight=" + topHeight);
				System.out.println("parentScrollY=" + parentScrollY);
				// Finger moving down: once the inner view is at its top, the parent takes the drag
				// and the event is left unconsumed.
				if (currentY < newY) {
					if (innerScrollY <= 0) {
						// 最外层向上滑动
						Log.d(TAG, "---最外层向上滑动---");
						setParentScrollAble(true);
						return isFlag;
					} else {
						Log.d(TAG, "---里层向上滑动---");
						setParentScrollAble(false);
					}
				} else if (currentY > newY) {
					// Finger moving up: the parent scrolls until it has passed the top view's
					// height, provided the inner view has not scrolled.
					if (parentScrollY < topHeight && innerScrollY <= 0) {
						Log.d(TAG, "---最外层向下滑动---");
						setParentScrollAble(true);
						return isFlag;
					} else {
						Log.d(TAG, "---里层向下滑动---");
						setParentScrollAble(false);
					}

				}
				// Updated only on drags the inner view keeps, so direction is measured from the
				// last handled point.
				currentY = newY;

			}

		}
		isFlag = super.onTouchEvent(ev);
		return isFlag;

	}

	private void setParentScrollAble(boolean flag) {
		parentScrollView.requestDisallowInterceptTouchEvent(!flag);
	}
}
