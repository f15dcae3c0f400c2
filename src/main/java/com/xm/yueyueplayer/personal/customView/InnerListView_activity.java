/*
 * A ListView meant to sit inside a ScrollView, deciding on each drag whether the list or the
 * ScrollView scrolls. onInterceptTouchEvent records the press point and claims the gesture once
 * the finger has moved at least mTouchSlop pixels vertically, so child rows stop getting moves.
 * onTouchEvent then compares the current y with the press y, the ScrollView's offset against
 * Constant.height002_gallery and the list's top row. It calls setParentScrollAble to allow or
 * forbid ScrollView interception. setParentScrollView must be called before touches arrive,
 * because the move branch reads parentScrollView.
 */
package com.xm.yueyueplayer.personal.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.xml.yueyueplayer.personal.utils.Constant;

public class InnerListView_activity extends ListView {

	ScrollView parentScrollView;
	/**
	 * Height bound used by onMeasure; only a negative value disables the cap, and the default is
	 * 0.
	 */
	private int maxHeight;

	public ScrollView getParentScrollView() {
		return parentScrollView;

	}

	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public InnerListView_activity(Context context, AttributeSet attrs) {
		super(context, attrs);
		ini();
	}

	private void ini() {
		// A zero cache color hint makes the scrolling cache transparent.
		setCacheColorHint(0);
		setBackgroundDrawable(null);
	}

	public InnerListView_activity(Context context) {
		super(context);
		ini();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxHeight > -1) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
					MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {  
		          
        case MotionEvent.ACTION_DOWN:  
        {  
            Log.d("TouchEvent", "list:ACTION_DOWN");  
              
            // Only a press resets this, so each later move is compared with where the finger went
            // down, not with the previous move.
            lastMotionY = ev.getY();  
        }  
        break;  
          
        case MotionEvent.ACTION_MOVE:  
        {  
            Log.d("TouchEvent", "list:ACTION_MOVE");  
              
            currentY = ev.getY();  
            // With no visible children there is no row to measure, so the parent scrolls.
            View mScrollViewChild = this.getChildAt(0);
            if (mScrollViewChild == null) {
                setParentScrollAble(true);
                break;
            }
            System.out.println("currentY>lastMotionY//向上移动//"+(currentY>lastMotionY));
            System.out.println("parentScrollView.getScrollY()/"+parentScrollView.getScrollY());
            System.out.println("item001item001.getTop()////"+mScrollViewChild.getTop());
            // Splits on whether the ScrollView is already scrolled to at least the gallery offset;
            // below that offset the ScrollView gets drags unless the list is past its first row
            // and the finger has moved down.
            if ((parentScrollView.getScrollY()!=0 &&
                    parentScrollView.getScrollY() >= Constant.height002_gallery)) {
            	
            	// First row visible but its top offset not 0 means the list is not at its very
            	// top, so the list keeps scrolling in either direction.
            	if (getFirstVisiblePosition()==0 && mScrollViewChild.getTop()!=0) {
            		setParentScrollAble(false);
				}else if (currentY>lastMotionY && getFirstVisiblePosition()==0 && mScrollViewChild.getTop()==0) {
					setParentScrollAble(true);
					System.out.println("父Scroll移动");
				}
            	else if (currentY<lastMotionY && getFirstVisiblePosition()==0 && mScrollViewChild.getTop()==0) {
					setParentScrollAble(false);
					System.out.println("item0000///子移动");
				}
            	else if (getFirstVisiblePosition()>0) { 
					setParentScrollAble(false); 
					System.out.println("子移动item>0");
					mTouchState = TOUCH_STATE_REST;
				} 
            	else {
				setParentScrollAble(false);
				System.out.println("else子移动////");
			} 
            } 
            else {  
                // Example: ScrollView at offset 0, list showing row 3, finger moved from 150 to
                // 180: the list scrolls back toward its first row, and every other case here lets
                // the ScrollView scroll.
                if (getFirstVisiblePosition()>0 && currentY>lastMotionY) {  
                    setParentScrollAble(false);  
                    System.out.println("ssssss");
                    mTouchState = TOUCH_STATE_REST;
                } else {  
                    setParentScrollAble(true);
                    System.out.println("fffffff");
                }  
            }  
        }  
        break;  
          
        case MotionEvent.ACTION_UP:  
            mTouchState = TOUCH_STATE_REST;
            break;  
        }  
          
        return super.onTouchEvent(ev);  
	}

	/**
	 * Minimum vertical travel in pixels before onInterceptTouchEvent claims a gesture.
	 */
	private static int mTouchSlop = 2;// 滚动范围
	private float mLastMotionX;// X坐标按下
	private float mLastMotionY;// Y坐标按下
	/**
	 * Intercept result returned by onInterceptTouchEvent; TOUCH_STATE_REST and
	 * TOUCH_STATE_SCROLLING are just false and true.
	 */
	private boolean mTouchState = false;
	private boolean TOUCH_STATE_REST = false;
	private boolean TOUCH_STATE_SCROLLING = true;
	private float lastMotionY;
	private float currentY;

	/**
	 * 当这个View只需要根据触摸事件进入相应状态的时候，那么就不要进行该方法。 那么,当手指滑动的时候让ScrollView不能拦截touch事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN: // 手指按下
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Vertical distance from the press point, truncated to int. Example: press at y=100
			// and move to 101.5 gives 1, below the slop of 2, so the rows still get events; at 103
			// it gives 3 and the list intercepts.
			final int xDiff = (int) Math.abs(mLastMotionY - y);// 绝对值,移动的距离
			Log.d("TouchEvent", "Move====" + xDiff);
			if (xDiff >= mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			} else {
				mTouchState = TOUCH_STATE_REST;
			}
			break;
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			Log.d("TouchEvent", "ACTION_UP拦截状态:" + mTouchState);
			
			break;
		}

		Log.d("TouchEvent", "拦截状态:" + mTouchState);
		 
		// Returning true routes the rest of the gesture to this list's onTouchEvent instead of its
		// rows.
		return mTouchState;
	}

	private void setParentScrollAble(boolean flag) {
		// 父类的scrollView进行事件的处理
		parentScrollView.requestDisallowInterceptTouchEvent(!flag);
	}

}
