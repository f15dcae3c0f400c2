// Stand-in for com.slidingmenu.lib.SlidingMenu (jfeinstein10's SlidingMenu library project), which no
// registry serves: a small working replacement. A menu view lies behind the content; showMenu()
// shows it and hides the content, showContent() does the reverse, and a horizontal swipe (as the
// touch mode allows) does the same.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** 菜单在左边。 */
	public static final int LEFT = 0;
	/** 菜单在右边。 */
	public static final int RIGHT = 1;

	/** 只在屏幕边缘滑动时打开菜单。 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 在整个屏幕上滑动都能打开菜单。 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 滑动不能打开菜单。 */
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean menuShowing = false;

	private final int swipeDistance;
	private final int marginWidth;
	private float downX;
	private float downY;
	private boolean swiped;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		swipeDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
		marginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
	}

	/** 设置上层（内容）视图。 */
	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 设置下层（菜单）视图。 */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		// The library also accepts LEFT_RIGHT for menus on both sides; this stub throws for
		// anything but LEFT or RIGHT.
		if (mode != LEFT && mode != RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT or RIGHT");
		}
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		// Unlike the library, which throws IllegalStateException for other values, any int is kept
		// here; an unknown one only keeps swipes from opening the menu.
		this.touchModeAbove = touchMode;
	}

	public void showMenu() {
		// Switches instantly and hides the content fully, where the library slides the content
		// aside and leaves part of it showing.
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		above.setVisibility(View.INVISIBLE);
	}

	public void showContent() {
		menuShowing = false;
		above.setVisibility(View.VISIBLE);
		behind.setVisibility(View.GONE);
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackSwipe(ev);
		return true;
	}

	/**
	 * 水平滑动超过 swipeDistance 时打开或关闭菜单：LEFT 模式向右滑打开、向左滑关闭，RIGHT 模式相反。
	 */
	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiped = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (swiped) {
				return true;
			}
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (Math.abs(dx) < swipeDistance || Math.abs(dx) < Math.abs(dy)) {
				return false;
			}
			boolean towardsOpen = mode == LEFT ? dx > 0 : dx < 0;
			if (menuShowing && !towardsOpen) {
				showContent();
				swiped = true;
			} else if (!menuShowing && towardsOpen && canOpenFrom(downX)) {
				showMenu();
				swiped = true;
			}
			return swiped;
		default:
			return swiped;
		}
	}

	private boolean canOpenFrom(float x) {
		switch (touchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			return mode == LEFT ? x <= marginWidth : x >= getWidth() - marginWidth;
		default:
			return false;
		}
	}
}
