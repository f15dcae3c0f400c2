/*
 * Vertical LinearLayout that adds a footer TextView after its inflated children and turns an
 * upward drag at the end of its first child into a load-more request. onInterceptTouchEvent takes
 * over the gesture once the drag passes the touch slop with the content at its bottom.
 * onTouchEvent then shows or hides the footer, and on release with the footer visible it sets
 * mRefreshing and calls the listener. No new request starts until onFooterRefreshComplete clears
 * mRefreshing.
 */
package com.xm.yueyueplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 上拉加载更多：内容滑到底部后继续向上拖动，松开时显示底部的“正在加载...”并通知监听者，
 * 加载完成后调用onFooterRefreshComplete收起底部
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnFooterRefreshListener mOnFooterRefreshListener;
	private TextView mFooterView;
	private boolean mRefreshing = false;
	private float mLastMotionY;
	private int mTouchSlop;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		// The slop filters small finger jitter so a tap or slight move does not start loading.
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mFooterView = new TextView(getContext());
		mFooterView.setGravity(Gravity.CENTER);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		mFooterView.setPadding(0, padding, 0, padding);
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is added after inflation so it ends up below the XML children, which leaves
		// the content at index 0 where isContentAtBottom looks for it.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/** 加载结束，收起底部 */
	public void onFooterRefreshComplete() {
		mRefreshing = false;
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y keeps the reference point the same whichever view the event was
			// dispatched through.
			mLastMotionY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastMotionY;
			// Once this returns true, the rest of the gesture goes to onTouchEvent and the child
			// gets a cancel.
			if (!mRefreshing && deltaY < -mTouchSlop && isContentAtBottom()) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While loading, touches are refused so a second request cannot start.
		if (mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// With a slop of 16 px, a finger 20 px above the down point shows the footer; moving
			// back within 16 px hides it, so releasing there loads nothing.
			if (event.getRawY() - mLastMotionY < -mTouchSlop) {
				mFooterView.setText("松开加载更多");
				mFooterView.setVisibility(View.VISIBLE);
			} else {
				mFooterView.setVisibility(View.GONE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// mRefreshing stays true and the footer stays visible until onFooterRefreshComplete is
			// called.
			if (mFooterView.getVisibility() == View.VISIBLE) {
				mRefreshing = true;
				mFooterView.setText("正在加载...");
				if (mOnFooterRefreshListener != null) {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 内容（第一个子View）是否已滑到底部；没有内容时算作底部 */
	private boolean isContentAtBottom() {
		View content = getChildCount() > 0 ? getChildAt(0) : null;
		if (content == null || content == mFooterView) {
			return true;
		}
		if (content instanceof AdapterView<?>) {
			AdapterView<?> adapterView = (AdapterView<?>) content;
			int count = adapterView.getCount();
			if (count == 0) {
				return true;
			}
			View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
			return adapterView.getLastVisiblePosition() == count - 1
					&& (last == null || last.getBottom() <= adapterView.getHeight());
		}
		if (content instanceof ScrollView) {
			ScrollView scrollView = (ScrollView) content;
			View child = scrollView.getChildAt(0);
			// A child 1200 px tall in an 800 px ScrollView scrolled to 400 counts as at the
			// bottom, since 1200 <= 400 + 800.
			return child == null
					|| child.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight();
		}
		// Any other view type counts as at its bottom, so any upward drag qualifies.
		return true;
	}
}
