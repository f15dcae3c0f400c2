/*
 * ListView that measures every row so it can sit fully expanded inside a ScrollView.
 */
package com.xm.yueyueplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class InnerScrollListView extends ListView {

	private static final String TAG = "MyListView";
	private ScrollView mScrollView;
	private View vTopMenu;
	private View vAd;
	private int listHeight;
	private float lastX = 0;
	private float lastY = 0;
	private int scrollToX = 0;
	private int scrollToY = 0;
	private int[] location = new int[2];
	private int[] locationAd = new int[2];
	private int[] lastAdXY = new int[2];
	private int[] adXYMap = new int[2];

	public InnerScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Shifting by two keeps the size within the 30 bits a MeasureSpec reserves for size
		// (536870911), and AT_MOST lets the list grow to the height of all its rows instead of one
		// screen.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Log.d(TAG, "onTouchEvent状态:" + super.onTouchEvent(ev));
		return super.onTouchEvent(ev);
	}

	private void setParentScrollAble(boolean flag) {
		mScrollView.requestDisallowInterceptTouchEvent(!flag);// mScrollView是listView的父控件。
	}

}
