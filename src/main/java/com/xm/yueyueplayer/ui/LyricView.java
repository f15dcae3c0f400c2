/*
 * TextView that draws a single lyric line centered in itself. setmLyric supplies the Lyric used to
 * find the current index, setSentencelist supplies the sentences whose text is drawn, and
 * updateIndex moves the index by playback time; both must be set for a line to appear. Until a
 * lyric is set, onDraw falls back to normal TextView drawing, and clearComposingText resets
 * everything.
 */
package com.xm.yueyueplayer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xm.yueyueplayer.entity.Lyric;
import com.xm.yueyueplayer.entity.Sentence;

import java.util.List;

/**
 * 单行歌词：画出当前时间的那一句
 */
public class LyricView extends TextView {

	private Lyric mLyric;
	private List<Sentence> sentencelist;
	private boolean lrcInitDone = false;
	/**
	 * -1 means no sentence; getCurrentSentence returns null for it and for any index outside the
	 * list.
	 */
	private int index = -1;// 当前句子索引

	private int notCurrentPaintColor = 0xffcccccc;
	private int currentPaintColor = 0xffff0000;
	private float lrcTextSize = 24;
	private Typeface texttypeface = Typeface.SERIF;
	private int textHeight = 50;

	private Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LyricView(Context context) {
		super(context);
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setmLyric(Lyric lyric) {
		mLyric = lyric;
		lrcInitDone = lyric != null;
		index = -1;
		invalidate();
	}

	public void setSentencelist(List<Sentence> list) {
		sentencelist = list;
	}

	public boolean isLrcInitDone() {
		return lrcInitDone;
	}

	public void setNotCurrentPaintColor(int color) {
		notCurrentPaintColor = color;
	}

	public void setCurrentPaintColor(int color) {
		currentPaintColor = color;
	}

	public void setLrcTextSize(float size) {
		lrcTextSize = size;
	}

	public void setTexttypeface(Typeface typeface) {
		texttypeface = typeface;
	}

	public void setTextHeight(int height) {
		textHeight = height;
	}

	/** 按播放时间找到当前句子 */
	public void updateIndex(long time) {
		// This does not call invalidate, so the caller must request a redraw to show the new line.
		if (mLyric != null) {
			index = mLyric.getNowSentenceIndex(time);
		}
	}

	/** 当前显示的句子，没有时为null */
	public String getCurrentSentence() {
		if (sentencelist == null || index < 0 || index >= sentencelist.size()) {
			return null;
		}
		return sentencelist.get(index).getContent();
	}

	/** 换歌时清空歌词 */
	@Override
	public void clearComposingText() {
		super.clearComposingText();
		mLyric = null;
		sentencelist = null;
		lrcInitDone = false;
		index = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!lrcInitDone) {
			super.onDraw(canvas);
			return;
		}
		String content = getCurrentSentence();
		if (content == null) {
			// With a lyric set but no current sentence, nothing is drawn, not even the TextView's
			// own text.
			return;
		}
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(lrcTextSize);
		currentPaint.setTypeface(texttypeface);
		// Only an empty sentence gets notCurrentPaintColor; any non-empty line uses
		// currentPaintColor.
		currentPaint.setColor(content.length() > 0 ? currentPaintColor : notCurrentPaintColor);
		// Centers a box of textHeight: height 100 and textHeight 50 put the baseline at 75 minus
		// the descent; a view shorter than textHeight puts the baseline at textHeight minus the
		// descent instead.
		float y = (getHeight() + textHeight) / 2f - currentPaint.descent();
		if (getHeight() < textHeight) {
			y = textHeight - currentPaint.descent();
		}
		canvas.drawText(content, getWidth() / 2f, y, currentPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// An EXACTLY height from the parent is kept as given; otherwise the view grows to at least
		// textHeight.
		if (getMeasuredHeight() < textHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), textHeight);
		}
	}
}
