/*
 * A horizontally scrolling bar of icon and title actions shown as one row of a GridView. The
 * constructors fill five parallel image and title lists, and onFinishInflate builds the adapter
 * from them, finds gridView1 and linearLayout1, and sizes the grid so each item gets an equal
 * share of the screen width. A one-time layout listener and onMeasure then give both this view and
 * the grid the screen width and the inner layout's height. setSong and setflag touch the grid and
 * adapter, so they work only after inflation has finished. onTouchEvent hands rightward drags to
 * the parent.
 */
package com.xm.yueyueplayer.personal.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Adapter_bottom_userMyLoveMusicActivity;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;
import com.xml.yueyueplayer.personal.utils.OnItemClickListener_handleMusic;

import java.util.ArrayList;

public class MyHorizontalScrollView extends HorizontalScrollView {

	private GridView mGridView;
	private LinearLayout mLinearLayout;
	private Context mContext;
	private ArrayList<Integer> imageIds;
	private ArrayList<String> titles;
	private Adapter_bottom_userMyLoveMusicActivity adapter;
	/**
	 * X position of the last ACTION_DOWN, used to measure the drag distance in onTouchEvent.
	 */
	private float x2;
	/**
	 * width is the screen width in pixels; height stays 0 until the global layout listener first
	 * sees a laid-out inner layout.
	 */
	private int width, height;
	/**
	 * Number of grid columns, one per adapter item.
	 */
	private int item_num;
	
	/**
	 * gird View Horion space
	 */
	private int hSpacing=0;
	/**
	 * 歌曲
	 */
	private Song song;
	
	public MyHorizontalScrollView(Context context) {
		super(context);
		ini(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ini(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ini(context);
	}

	@SuppressWarnings("deprecation")
	private void ini(Context context) {
		// Display.getWidth is deprecated, hence the suppression; all later sizing uses this pixel
		// width.
		width = Draw2roundUtils.getDefaultDisplay(context).getWidth();
		mContext = context;
		iniBottom();
	}
	
	
	/**
	 * imageIds and titles are parallel lists: index i of one pairs with index i of the other, and
	 * setflag removes from both at the same index.
	 */
	private void iniBottom() {
		imageIds = new ArrayList<Integer>();
		titles = new ArrayList<String>();
		imageIds.add(R.drawable.common_shoucang);
		titles.add("收藏");
		imageIds.add(R.drawable.common_download);
		titles.add("下载");
		imageIds.add(R.drawable.common_share);
		titles.add("分享");
		imageIds.add(R.drawable.common_singer);
		titles.add("歌手");
		imageIds.add(R.drawable.common_zhuanji);
		titles.add("专辑");
		
	}

	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 代表在xml文件解析完成后，所有控件都存在的时候调用，例如(在该方法中，findViewById不会返回空)

		adapter = new Adapter_bottom_userMyLoveMusicActivity(mContext,imageIds,titles);
		// Read again in iniGridView, which keeps this value when the adapter reports zero items.
		item_num = adapter.getCount();
		mGridView = (GridView) findViewById(R.id.gridView1);
		mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		iniGridView();
		mGridView.setAdapter(adapter);

		final ViewTreeObserver viewTreeObserver = mGridView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The row starts collapsed (GONE), so the parent's height is known only once it is
				// expanded; resizing before that would relayout without end.
				if (height == 0 && mLinearLayout.getHeight() > 0) {
					// 获取到父容器的高度
					height = mLinearLayout.getHeight();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
					mGridView.setLayoutParams(params);
					setLayoutParams(params);

					mGridView.invalidate();
					invalidate();

					if (viewTreeObserver.isAlive()) {
						//从GlobalLayout监听当中删除自己，只加载一次
						viewTreeObserver.removeGlobalOnLayoutListener(this);
					}
				}
			}
		});
		

	}
	/**
	 * gridView的初始化
	 */
	private void iniGridView() {
		int count = adapter.getCount();
		if(count>0){
			item_num = count;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		mGridView.setLayoutParams(params);
		
		// Each column gets an equal share of the screen, e.g. 1080 / 5 = 216 px, or 1080 / 4 = 270
		// px once setflag drops one item.
		mGridView.setColumnWidth(Draw2roundUtils.getDefaultDisplay(mContext).getWidth()/item_num);
		mGridView.setNumColumns(item_num);
		
		mGridView.setHorizontalSpacing(hSpacing);
		// NO_STRETCH keeps the computed column width instead of letting the grid spread spare
		// space.
		mGridView.setStretchMode(GridView.NO_STRETCH);
	}

	/**
	 * 设置歌曲
	 * @param song
	 */
	public void setSong(final Song song){
		// Each call replaces the click listener, so the last song set is the one item clicks act
		// on.
		this.song = song;
		//点击后的监听器
		mGridView.setOnItemClickListener(new OnItemClickListener_handleMusic(mContext, song));
	}
	
	/**
	 * 设置标记，清楚多余的组件;
	 * @param flag
	 */
	public void setflag(String flag){
		// The album flag removes the last entry and the singer flag removes index 3; any other
		// flag changes nothing. Both paths notify the adapter and then rerun iniGridView so the
		// column count and width follow the new count.
		if("专辑".equals(flag)){
			imageIds.remove(imageIds.size()-1);
			titles.remove(titles.size()-1);
			adapter.notifyDataSetChanged();
			iniGridView();
		}else if("歌手".equals(flag)){
			imageIds.remove(3);
			titles.remove(3);
			adapter.notifyDataSetChanged();
			iniGridView();
		}
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 当前LinearLayout所占的高度
		int mLinearLayoutHeight = mLinearLayout.getMeasuredHeight();
		//父容器的宽度，当前LinearLayout所占有的高度;
		// Set only when the size changes: new layout params ask for another layout pass, so setting
		// them on every measure never lets the layout settle. This view keeps the screen width and
		// the inner height.
		if (getLayoutParams() == null || getLayoutParams().width != width
				|| getLayoutParams().height != mLinearLayoutHeight) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, mLinearLayoutHeight);
		mGridView.setLayoutParams(params);
		setLayoutParams(params);	
		
		// 刷新
		mGridView.invalidate();
		invalidate();
		}
		
	}
	
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recorded so that later MOVE events can compare against the press point.
			x2 = ev.getX();
			break;

		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			float distance = x-x2;
			// Example: a press at x = 100 and a move to x = 107 gives 7 > 5, so the parent may
			// take the gesture; leftward or smaller moves fall through to normal scrolling.
			if(distance>5){
				//向右滑动超过5像素时，允许父容器拦截事件，自身不处理;
				this.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		
		return super.onTouchEvent(ev);
	}
	
}
