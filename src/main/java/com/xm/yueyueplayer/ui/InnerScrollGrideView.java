package com.xm.yueyueplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView meant to sit inside a ScrollView and show all its rows at full height, like
 * InnerScrollListView.
 */
public class InnerScrollGrideView extends GridView {

	public InnerScrollGrideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec of Integer.MAX_VALUE >> 2 lets the grid measure every row, not just one
		// screenful; the shift keeps the size within the 30 bits a MeasureSpec allows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
