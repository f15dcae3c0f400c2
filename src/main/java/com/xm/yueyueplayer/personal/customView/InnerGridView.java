/*
 * Lets a grid placed inside a vertical ScrollView share drag gestures with it. setParentScrollView
 * caches the ScrollView and the first child of its inner LinearLayout, and that child's tag
 * ("parent" or "child") records which view currently owns vertical drags. On each move,
 * onInterceptTouchEvent and onTouchEvent compare the finger's y with earlier samples, the
 * ScrollView's offset and the grid's first visible position. They then call setParentScrollAble,
 * which toggles requestDisallowInterceptTouchEvent on the ScrollView. setParentScrollView must run
 * before any touch reaches the grid, because both handlers dereference the cached views.
 */
package com.xm.yueyueplayer.personal.customView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.xml.yueyueplayer.personal.utils.Constant;

import java.util.ArrayList;

public class InnerGridView extends GridView {
	public static final String child = "child";
	public static final String parent = "parent";
	private LinearLayout childAt;
	/**
	 * Holds the ownership tag; its value persists between gestures, so the last branch taken
	 * becomes the fallback for later moves.
	 */
	private View childAt2;
	ScrollView parentScrollView;
	/**
	 * Last y seen by onInterceptTouchEvent; onTouchEvent compares the newer y3 against it to tell
	 * the drag direction.
	 */
	private float y2;
	private float y3;
	private int maxHeight;
	/**
	 * Grows on every intercepted move and is emptied only in the direction branches below, so
	 * direction is read from its last two entries.
	 */
	ArrayList<Integer> list_move = new ArrayList<Integer>();//纪录y坐标

	public ScrollView getParentScrollView() {
		return parentScrollView;

	}

	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
		// Assumes the ScrollView's first child is a LinearLayout; the cast throws otherwise.
		childAt = (LinearLayout) parentScrollView.getChildAt(0);
		childAt2 = childAt.getChildAt(0);
		//如果没设置tag默认为parent，上一级的区域总是比下一级的区域大
		if (childAt2.getTag() == null) {
			childAt2.setTag(parent);
		}
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public InnerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ini();
	}

	private void ini() {
		// A zero cache color hint makes the scrolling cache transparent, so the white background
		// set below shows through.
		setCacheColorHint(0);
		setBackgroundDrawable(null);
		setBackgroundColor(Color.WHITE);

	}

	public InnerGridView(Context context) {
		super(context);
		ini();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// maxHeight starts at 0, so unless a negative value is set, the height spec becomes
		// AT_MOST maxHeight and the grid can shrink to its content but never exceed that bound.
		if (maxHeight > -1) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
					MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 当这个View只需要根据触摸事件进入相应状态的时候，那么就不要进行该方法。 那么,当手指滑动的时候让ScrollView不能拦截touch事件
	 * 
	 */

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			//1.先拿到parentScrollView视图的垂直滚动偏移的量
			//2.再拿到innerGridView视图的垂直滚动偏移量
			String tag = (String) childAt2.getTag();//默认就是parent
			int scrollY3 = parentScrollView.getScrollY();
			// This is the adapter position of the top visible cell, not a pixel offset, so 0 means
			// the first row is showing, not necessarily fully.
			int scrollY4 = getFirstVisiblePosition();
			
			y2=ev.getY();
			list_move.add((int) y2);
			System.out.println(list_move);
			
			// Branches are tried in order and the first match wins; while the ScrollView is below
			// the gallery offset, the parent gets the drag whatever the direction.
			if ((scrollY3==0 && scrollY4==0) || parentScrollView.getScrollY()<Constant.height002_gallery) {//游标的在顶部
				//只让父亲来处理
				this.setParentScrollAble(true);
				childAt2.setTag(InnerGridView.parent);
				System.out.println("11111111111");
			} else if (scrollY4==0 && list_move.size()>=2 && 
					list_move.get(list_move.size()-1)>list_move.get(list_move.size()-2)) {//y坐标在增加
				
				//让父亲来处理
				if (childAt2.getTag().equals(InnerGridView.child)) {
					// Only a switch from child back to parent clears the samples; if the parent
					// already owns the drag, the list keeps growing.
					this.setParentScrollAble(true);
					childAt2.setTag(InnerGridView.parent);
					list_move.clear();
				}
				System.out.println("2222222222222222");
			} else if (scrollY4==0 && list_move.size()>=2 && 
					list_move.get(list_move.size()-1)<list_move.get(list_move.size()-2)) {//y坐标在减少
				//让自己来处理
				this.setParentScrollAble(false);
				// Example: last two samples 300 then 280 mean the finger moved up, so the grid
				// claims the drag and the sample history restarts.
				childAt2.setTag(InnerGridView.child);
				list_move.clear();
				System.out.println("33333333333333");
			} else if(scrollY4>0){
				// Once the grid has scrolled past its first row, it keeps the drag in either
				// direction.
				this.setParentScrollAble(false);
				childAt2.setTag(InnerGridView.child);
				System.out.println("44444444444444");
			}else if (parent.equals(tag)) {
				//让父亲来处理
				this.setParentScrollAble(true);
				childAt2.setTag(InnerGridView.parent);
				System.out.println("555555555555");
			} else {
				//让自己来处理
				this.setParentScrollAble(false);
				childAt2.setTag(InnerGridView.child);
				System.out.println("666666666");
			}
			
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("onInterceptTouchEvent/ACTION_UP::"+ev.getY());
			break;
		}

		System.out.println("拦截状态--"+super.onInterceptTouchEvent(ev));
		// Interception itself is left to GridView; this method only decides whether the ScrollView
		// may intercept.
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(android.view.MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			y3=ev.getY();
			System.out.println("onTouchEvent/ACTION_MOVE/y2/"+y3);
			// Direction matters here only when the ScrollView sits exactly at height002_gallery: a
			// finger moving down (y3 greater than y2) returns drags to the ScrollView, and a
			// finger moving up keeps them in the grid.
			if (y3>y2 && getFirstVisiblePosition()==0 && 
					parentScrollView.getScrollY()==Constant.height002_gallery) {
				this.setParentScrollAble(true);
				childAt2.setTag(InnerGridView.parent);
			}else if (y3<y2 && getFirstVisiblePosition()==0 && 
					parentScrollView.getScrollY()==Constant.height002_gallery) {
				this.setParentScrollAble(false);
				childAt2.setTag(InnerGridView.child);
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	/**
	 * Passes the negation because the platform call asks the ScrollView to stop intercepting; true
	 * here means the ScrollView may take drags.
	 */
	private void setParentScrollAble(boolean flag) {
		// 父类的scrollView进行事件的处理
		parentScrollView.requestDisallowInterceptTouchEvent(!flag);
	}
}
