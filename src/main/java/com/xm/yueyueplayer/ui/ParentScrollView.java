/*
 * Outer ScrollView linked to an inner ScrollView. The host first registers the title, ad, menu and
 * child views through the setters. When the finger moves up and the outer scroll passes the ad and
 * title heights, the view snaps the menu to the top. It also posts a scroll of the child and stops
 * handling that move. On finger lift the menu snap is applied again once the scroll passes the ad
 * height plus 10 px. Scrolls run through a Handler 10 ms after the event.
 */
package com.xm.yueyueplayer.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ParentScrollView extends ScrollView {
	private static final String TAG = "ParentScrollView";

	private float lastX = 0;
	/**
	 * Set from the down point in onInterceptTouchEvent and after each handled move, so every move
	 * compares against the previous position.
	 */
	private float lastY = 0;

	/** 你需要去处理滚动后产生的view */
	private View vTitle;

	private View vAd;

	/** 实现联动的关键 */
	private View vMenu;
	private int[] locationMenu = new int[2];
	private int[] locationAd = new int[2];

	/** 内部子ScrollView */
	private ScrollView childScroll;

	private Handler handler;

	/**
	 * Starts true and is only ever assigned true, so every ACTION_UP takes the snap branch and
	 * returns false.
	 */
	private boolean isAllowScroll = true;
	/** 快速滑動值 */
	private static final int FLING_VELOCITYY = 10;

	/**
	 * Pixels subtracted from the snap target in scrollTo.
	 */
	private int mTop = 5;

	// 构造函数们
	public ParentScrollView(Context context) {
		super(context);
		init();
	}

	public ParentScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		handler = new Handler();
	}

	/** 设置标题View */
	public void setTitileView(View view) {
		vTitle = view;
	}

	public View getTitleView() {
		return vTitle;
	}

	/** 设置 Menu View */
	public void setMenuView(View view) {
		vMenu = view;
	}

	public View getMenuView() {
		return vMenu;
	}

	public void setAdView(View view) {
		vAd = view;
	}

	public View getAdView() {
		return vAd;
	}

	/** 设置 children scrollView */
	public void setChildScrollView(ScrollView childView) {
		this.childScroll = childView;
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			break;

		}
		// Only records the down point; the decision to intercept stays with ScrollView.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_MOVE) {

			int currentY = (int) ev.getY();
			// A larger y than before means the finger moved down.
			if (lastY < currentY) {
				Log.d(TAG, "---最外层向上滑动---");

			} else if (lastY > currentY) {
				Log.d(TAG, "---最外层向下滑动---");

				Log.d(TAG, "滑动距离=" + getScrollY());
				// Example: ad 300 px and title 100 px trigger the hand-off once scrollY reaches
				// 400. The child then gets a target of (scrollY - 300) * 100, so scrollY 400 sends
				// it to 10000.
				if (getScrollY() >= vAd.getMeasuredHeight()
						+ vTitle.getMeasuredHeight()) {
					// 说明第二个图片已经不可见了...
					// 这时时候就需要外部ScrollView不能滑动
					// 这时就需要联动了..
					// 还要继续滑动就应该符合子Scrollview的状态..
					// 比如开始执行子ScrollView的滑动效果..
				
					Log.d(TAG, "拦截....");

					// parent 滑动到指定地点
					scrollTo(vMenu);

					// child 滑动到指定地点
					childScrollTo((this.getScrollY() - vAd.getMeasuredHeight()) * 100);

				

					isAllowScroll = true;

					// Returning false here skips super.onTouchEvent and also skips the lastY
					// update below.
					return false;
				}
			}

			// 记录触碰点
			lastY = currentY;

		} else if (ev.getAction() == MotionEvent.ACTION_UP) {

			Log.d(TAG, "ACTION_UP");

			// parent 滑动到指定地点
			if (isAllowScroll) {

				// Example: with a 300 px ad, the menu snap happens when scrollY is 310 or more.
				if (getScrollY() >= vAd.getMeasuredHeight() + FLING_VELOCITYY) {
					scrollTo(vMenu);
				}

				return false;
			}

		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {

			Log.d(TAG, "ACTION_CANCEL");

		}
		Log.d(TAG, "" + super.onTouchEvent(ev));
		Log.d(TAG, "--------------华丽的分割线--------------------");
		return super.onTouchEvent(ev);

	}

	/**
	 * 自定义滑动到指定位置,本例中是滑动到目标view上方顶头的位置
	 * 
	 * @param targetView
	 *            要滑动过去的目标View
	 */
	public void scrollTo(final View targetView) {

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				int oldScrollY = getScrollY();

				// Target is the menu's top in the content plus the title height minus mTop; a menu
				// top of 400 and a title of 100 give 495.
				int top = targetView.getTop() + vTitle.getMeasuredHeight()
						- mTop;
				int dis = top - oldScrollY;

				smoothScrollTo(0, top);
			}
		}, 10L);

	}

	/**
	 * 让子ScrollView滑动到指定位置
	 * 
	 * @param scrollY
	 *            子ScrollView要滑动到的纵向位置
	 */
	public void childScrollTo(final int scrollY) {

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The child gets a small fling and then a smooth scroll to scrollY; both run on
				// the Handler's thread after the delay.
				childScroll.fling(20);
				childScroll.smoothScrollTo(0, scrollY);
			}
		}, 10L);

	}

	@Override
	public void fling(int velocityY) {
		// Ignores the requested velocity and always flings with 10.
		super.fling(FLING_VELOCITYY);
	}
}
