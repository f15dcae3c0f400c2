/*
 * Shows a five-page introduction pager of full-screen images, then hands over to MainActivity.
 * onCreate first reads AppManager's start flag, and if it is true it opens MainActivity and
 * finishes at once. Otherwise each drawable becomes one page, and the page change listener keeps
 * the selected index in currentItem. Every touch goes through a GestureDetector in
 * dispatchTouchEvent. A long leftward fling on the last page, or a tap on the enter image, sets
 * the flag to true and opens MainActivity, so later launches skip the pager.
 */
package com.xm.yueyueplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tencent.mm.sdk.platformtools.Log;
import com.xm.yueyueplayer.adpater.GuidePagerAdapter;
import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面ViewPager
 */
public class GuidePagerActivity extends Activity{
	private ViewPager mGuidePager;
	private GuidePagerActivity activity;
	private List<View> mListView;
	private ImageView  ivEnterApp;
	//识别滑动手势
	private GestureDetector gestureDetector;
	/**
	 * A third of the screen width in pixels, set by getFlagWidth, so a 1080-pixel-wide screen
	 * gives 360.
	 */
	private int flaggingWidth;//判定左右滑动的距离
	/**
	 * Index of the selected page, from 0 to guideImages.length - 1, kept current by onPageSelected
	 * and read by onFling.
	 */
	private int currentItem = 0;//当前图片
	
	//引导页图片
	private int[] guideImages = {
			R.drawable.guide1,
			R.drawable.guide2,
			R.drawable.guide3,
			R.drawable.guide4,
			R.drawable.guide5
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_pager);
		activity = this;
		// finish() inside this call does not stop onCreate, so the view setup below still runs
		// even when the pager is being skipped.
		isStartGuidePager();
		mGuidePager = (ViewPager)findViewById(R.id.viewpager);
		ivEnterApp = (ImageView)findViewById(R.id.iv_guide_enter);
		ivEnterApp.setOnClickListener(onClickListener);
	
		getFlagWidth();
		initView();
	}
	/**
	 * 闪屏之后判断是否是第一次启动程序
	 */
	private void isStartGuidePager(){
		AppManager mSp = AppManager.getInstance();
		boolean isFirstStart = mSp.getIsFirstStart(activity);
		if(isFirstStart){
			Intent intent= new Intent();
			intent.setClass(activity, MainActivity.class);
			startActivity(intent);
			activity.finish();
		}
	}
	
	
	private void initView() {
		mListView = new ArrayList<View>();  
        for (int i = 0; i < guideImages.length; i++) {  
        	LinearLayout layout = new LinearLayout(this);  
        	// Both dimensions fill the page, and FIT_XY then stretches the image to those bounds
        	// without keeping its aspect ratio.
        	ViewGroup.LayoutParams ltp = new ViewGroup.LayoutParams(  
        			ViewGroup.LayoutParams.FILL_PARENT,
        			ViewGroup.LayoutParams.FILL_PARENT);  
        	  
            ImageView imageView = new ImageView(this);  
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(guideImages[i]);  		               
            layout.addView(imageView,ltp);
  
            mListView.add(layout); 
            

        }  
  
        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(activity,mListView);  
        mGuidePager.setAdapter(guidePagerAdapter);  
        mGuidePager.setOnPageChangeListener(new GuidePagerChangeListener());  
	}
	/**
	 * 初始化手势识别，并取屏幕宽度的三分之一作为滑动判定距离
	 */
	private void getFlagWidth(){
		gestureDetector = new GestureDetector(new GuidePagerTouch());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		flaggingWidth = dm.widthPixels / 3;
	}
	/**
	 * 如果手指在最后一页向左边滑动得很快，就进入到主界面
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// onFling returns true only when it has opened MainActivity. The event is then turned into
		// ACTION_CANCEL before it reaches the pager, so the pager abandons that gesture instead of
		// also scrolling on it.
		if(gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}
	private class GuidePagerTouch extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean endPage = false;
			// All three conditions must hold: the last page is selected, the move is more
			// horizontal than vertical, and the horizontal distance is at least flaggingWidth in
			// either direction. The velocity arguments are never read; only distance counts.
			if(currentItem == guideImages.length - 1
				&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())
				&& (e1.getX() - e2.getX() <= -flaggingWidth || e1.getX() - e2.getX() >= flaggingWidth)) {
				// Only a leftward move, where the start x exceeds the end x, leaves the pager.
				// With flaggingWidth 360, going from x=900 to x=400 gives 500 and enters, while
				// going from 400 to 900 gives -500, which passes the outer test but returns false.
				if(e1.getX() - e2.getX() >= flaggingWidth) {
	 				try {
						GoToMainActivity();
					} catch (Exception e) {
						e.printStackTrace();
					}
					endPage = true;
				}
			}
			return endPage;
		}
	}
	/**
	 * 进入到主页面
	 */
	private void GoToMainActivity(){
		AppManager mSp = AppManager.getInstance();
		// Storing true here is what makes isStartGuidePager skip the pager on the next launch.
		mSp.setIsFirstStart(activity,true);
		Intent intent= new Intent();
		intent.setClass(activity, MainActivity.class);
		startActivity(intent);
		
		activity.finish();
	}

	  
	 class GuidePagerChangeListener implements ViewPager.OnPageChangeListener {  
		  
        public void onPageScrollStateChanged(int arg0) {  
        }  
  
        public void onPageScrolled(int arg0, float arg1, int arg2) {  
        }  
  
        public void onPageSelected(int arg0) {  
        	currentItem = arg0;
        }  
  
    }  
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GoToMainActivity();
		}
	};
	private int mLastY;
	private ScrollView mScrollView;
	private View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				View childView =mScrollView.getChildAt(0);
				if(mLastY == childView.getHeight() - mScrollView.getHeight()){//滑到底部了
					Log.d("", "on BOTTOM");
				}
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {//记录上一次的位置，以作比较
				mLastY = mScrollView.getScrollY();

			}

			return false;
		}
	};
}
