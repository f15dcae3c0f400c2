/*
 * ListView whose header can be stretched by pulling down while the list is at its top, and which
 * springs back on release. onTouchEvent reads the header's resting height on the first move and
 * changes the header's layout height by half the finger travel, kept between that height and
 * getMaxHeaderHeight. On release a ValueAnimator brings it back. Nothing happens until
 * setListHeader supplies a header that has layout params.
 */
package com.xm.yueyueplayer.personal.customView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 可反弹的ListView：列表在顶部时下拉，头部（歌单封面）随手指拉高，松手后弹回原来的高度
 */
public class ListView_fantan extends ListView {

	private View header;
	private Bitmap headerBitmap;
	/**
	 * Resting height, read on the first ACTION_MOVE; 0 means it is not known yet, and stretching
	 * stays off.
	 */
	private int headerHeight;
	private float lastY;

	public ListView_fantan(Context context) {
		super(context);
	}

	public ListView_fantan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置可拉高的头部和它显示的图片；图片按头部宽度缩放后的高度是头部最多拉到的高度（至少拉高一半）
	 */
	public void setListHeader(View header, Bitmap bitmap) {
		this.header = header;
		this.headerBitmap = bitmap;
	}

	private int getMaxHeaderHeight() {
		// A header 200 px tall and 600 px wide with a 400x300 bitmap gives max(300,
		// 300*600/400=450) = 450.
		int max = headerHeight + headerHeight / 2;
		if (headerBitmap != null && headerBitmap.getWidth() > 0) {
			max = Math.max(max, headerBitmap.getHeight() * header.getWidth()
					/ headerBitmap.getWidth());
		}
		return max;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header == null || header.getLayoutParams() == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			if (headerHeight == 0) {
				headerHeight = header.getHeight();
			}
			boolean atTop = getFirstVisiblePosition() == 0 && header.getTop() >= 0;
			// Moving up while the header is stretched also takes this branch, so the header
			// shrinks before the list scrolls; returning true keeps the list still meanwhile.
			if (atTop && headerHeight > 0
					&& (dy > 0 || header.getHeight() > headerHeight)) {
				// 手指移动的一半用来拉高头部
				int height = (int) (header.getHeight() + dy / 2);
				// A finger move of 40 px adds 20 px, and the result is clamped between the resting
				// height and the maximum.
				height = Math.max(headerHeight, Math.min(height, getMaxHeaderHeight()));
				setHeaderHeight(height);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ACTION_CANCEL ends here too, so an interrupted gesture does not leave the header
			// stretched.
			if (headerHeight > 0 && header.getHeight() > headerHeight) {
				ValueAnimator animator = ValueAnimator.ofInt(header.getHeight(), headerHeight);
				animator.setDuration(300);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setHeaderHeight((Integer) animation.getAnimatedValue());
					}
				});
				animator.start();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
