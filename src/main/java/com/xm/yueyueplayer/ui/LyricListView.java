/*
 * Shows lyric sentences as a list with one centred row per sentence, and highlights the row at
 * index in red at a larger text size. The host calls setSentencelist, setmLyric and
 * setListAdapter, then calls notifiView(time) as playback moves. notifiView asks the lyric for the
 * sentence index, rebinds the rows and scrolls that row into view. When the user drags the list,
 * the scroll callbacks track the middle visible row. When the drag stops, they apply that row's
 * start time through notifiView and report it through LyricViewListener.onStateChange. mLyric is
 * static, so every instance shares it.
 */
package com.xm.yueyueplayer.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xm.yueyueplayer.entity.Lyric;
import com.xm.yueyueplayer.entity.Sentence;
import com.xm.yueyuexmplayer.R;

import java.util.List;

/**
 * 歌词页的ListView
 * 
 * */
public class LyricListView extends ListView implements AbsListView.OnScrollListener {

	// tag
	private static String TAG = "LyricListView";

	/* lyric */
	private static Lyric mLyric;
	/**
	 * Rows the adapter shows; the index returned by mLyric.getNowSentenceIndex is used directly on
	 * this list, so both must describe the same sentences in the same order.
	 */
	private List<Sentence> Sentencelist;
	private Context mContext;
	private LyricListAdapter lyricListAdapter;
	private LyricViewListener lyricViewListener;

	/* paint */

	private static int brackgroundcolor = 363636; // 画笔背景色
	private static int notCurrentPaintColor = R.color.white;
	private static int CurrentPaintColor = R.color.Red;// 焦点行字体颜色
	private static float lrcTextSize = 2.1312307E9F; // 非焦点行字体大小

	private static float CurrentTextSize = 2.1312307E9F; // 焦点行字体大小

	private Typeface Texttypeface = Typeface.SERIF;
	private Typeface CurrentTexttypeface = Typeface.DEFAULT_BOLD;

	/* sentence info */
	private long currentTime; // 当前音乐播放时间
	private long sentenctTime; // 歌词开始时间
	private long currentDunringTime; // 当前句子持续时间
	private int TextHeight = 50;
	/**
	 * Holds -1 when the lyric reports no current sentence; then no row matches in getView and
	 * nothing is highlighted.
	 */
	private int index = 0; // 当前句子索引

	/**
	 * Row at the centre of the visible window during a user drag, read when the drag ends.
	 */
	private int currentMiddleItem = 0;
	/**
	 * True only while a non-null lyric is set; it gates the seek that follows a user drag.
	 */
	private boolean lrcInitDone = false;
	private boolean isOnScroll = false;
	/**
	 * Set only by a touch scroll, so setSelection calls made by updateIndex never trigger listener
	 * callbacks.
	 */
	private boolean isUserScroll = false;

	/**
	 * Instantiates a new lyric view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public LyricListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LyricListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	// 初始化
	private void init() {
		this.setDivider(null);
		// A zero cache colour hint stops rows from being drawn over a solid cache colour while
		// scrolling, so the background shows through.
		this.setCacheColorHint(0);
		this.setScrollListener();
	}

	/*
	 * seter 并初始化一些属性。
	 */

	// update current time
	public void setCurrentItem(Long time) {
		// Only stores the time; the index and the selection stay unchanged until notifiView or
		// updateItem runs.
		this.currentTime = time;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	// 歌词数组
	public void setSentencelist(List<Sentence> sentencelist) {
		Sentencelist = sentencelist;
	}

	// lrc 解析
	public void setmLyric(Lyric mLyric) {

		if (mLyric != null) {
			lrcInitDone = true;
		} else {
			lrcInitDone = false;
		}

		// Static assignment, so a lyric set on one instance replaces it for all of them.
		LyricListView.mLyric = mLyric;
	}

	public static Lyric getmLyric() {
		return mLyric;
	}

	public boolean isLrcInitDone() {
		return lrcInitDone;
	}

	public void setLrcInitDone(boolean lrcInitDone) {
		this.lrcInitDone = lrcInitDone;
	}

	/**
	 * 初始化一些参数
	 */
	public void updateItem(long time) {
		currentTime = time;

		// mLyric must be non-null here; on -1 the previous sentence start and duration are kept.
		index = mLyric.getNowSentenceIndex(time); // 获取当前应该显示的句子索引

		if (index != -1) {
			Sentence sen = Sentencelist.get(index);
			sentenctTime = sen.getFromTime();
			currentDunringTime = sen.getDuring();
		}
	}

	/** 构建 */
	public void setListAdapter(Context context) {

		this.mContext = context;
		Log.d(TAG, "setListAdapter");

		lyricListAdapter = new LyricListAdapter();
		this.setAdapter(lyricListAdapter);
	}

	public void updateIndex() {

		if (index >= 0) {
			// Builds a throwaway view; notifyDataSetChanged then rebinds the visible rows so the
			// new index row is recoloured, and setSelection scrolls it to the top. setListAdapter
			// must have run first.
			lyricListAdapter.getView(index, null, this);
		}
		lyricListAdapter.notifyDataSetChanged();
		this.setSelection(index);
	}

	public long getTimeBaseItem(int index) {
		// Returns 0 when no sentence list is set; otherwise index must be within the list.
		return Sentencelist != null ? Sentencelist.get(index).getFromTime() : 0;
	}

	public void setLyricListener(LyricViewListener lyricViewListener) {
		this.lyricViewListener = lyricViewListener;
	}

	/** 通知界面跟新数据 **就是让listView 跳粗到 index */
	public void notifiView(long time) {
		// updateItem must run first so that updateIndex redraws with the new index.
		updateItem(time);
		updateIndex();
	}

	// 自定义adpter来显示每个行item
	class LyricListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Sentencelist must be set before the adapter is queried; an empty list yields 0 rows.
			return Sentencelist.size() > 0 ? Sentencelist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return Sentencelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Never reuses convertView, and needs mContext, which only setListAdapter sets.
			TextView textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
			String content = Sentencelist.get(position).getContent();
			textView.setText(content);

			if (index == position) {
				textView.setTextColor(Color.RED);
				textView.setTextSize(getResources().getDimension(
						R.dimen.lyric_list_current_text));
			} else {
				textView.setTextColor(Color.LTGRAY);
				textView.setTextSize(getResources().getDimension(
						R.dimen.lyric_list_text));
			}

			return textView;
		}

	}

	/** 清空歌词列表 */
	public void clearUpLyricList() {

		if (Sentencelist != null) {
			// Empties the stored list in place, and setSentencelist keeps the caller's reference,
			// so the caller's list is emptied too.
			Sentencelist.removeAll(Sentencelist);
			lyricListAdapter.notifyDataSetChanged();
		}

	}

	/** 设置 item 的高度 */
	private void setListItemheight() {
	}

	private void setScrollListener() {
		this.setOnScrollListener(this);
	}

	public boolean isOnScroll() {
		return isOnScroll;
	}

	public boolean isUserScroll() {
		return isUserScroll;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (isUserScroll) {

			lyricViewListener.onSrocll();
			// Example: first visible row 10 with 7 rows visible gives 10 + 3 = 13.
			currentMiddleItem = firstVisibleItem + (visibleItemCount / 2);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a finger drag sets the flags; the fling state leaves them as they are.
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

			isOnScroll = true;
			isUserScroll = true;

		} else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

			// Seeks only if the scroll began with a touch and a lyric is loaded, using the start
			// time of the middle row.
			isOnScroll = false;
			if (isUserScroll) {
				if (isLrcInitDone()) {
					long time = getTimeBaseItem(currentMiddleItem);
					Log.d(TAG, "onScroll to time :" + time);
					notifiView(time);
					lyricViewListener.onStateChange(time);
				}

			}

			// Reset so that later programmatic scrolls are not reported as user drags.
			isUserScroll = false;
		}
		Log.d(TAG, "scrollState:" + scrollState);
	}

	/** 拖动进度条需要让播放跳到滑动指定的offset timer */
	public interface LyricViewListener {
		void onStateChange(long time);

		void onSrocll();
	}
}
