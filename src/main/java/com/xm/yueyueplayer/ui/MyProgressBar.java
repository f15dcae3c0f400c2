/*
 * ProgressBar whose one- and two-argument constructors chain to the three-argument one with the
 * platform horizontal style, so inflated instances draw as a bar, not a spinner.
 */
package com.xm.yueyueplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 底部播放条的歌曲进度条(水平样式)
 */
public class MyProgressBar extends ProgressBar {

	public MyProgressBar(Context context) {
		this(context, null);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
