/*
 * Adds nothing to MyLeftRightGesture; it only passes the activity on, so all fling handling is in
 * the parent.
 */
package com.xm.yueyuexmplayer;

import android.app.Activity;

import com.xm.yueyueplayer.util.MyLeftRightGesture;

/**
 * 界面的左右滑动手势（见MyLeftRightGesture）
 */
public class MyOnGestureListener extends MyLeftRightGesture {

	public MyOnGestureListener(Activity activity) {
		super(activity);
	}
}
