/*
 * Vertical letter index drawn as equal slots. Touching or sliding over it highlights the slot
 * under the finger and reports its label to the listener once per change. The labels default to
 * "#" and A to Z and can be replaced by setB.
 */
package com.xm.yueyueplayer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 歌手列表右侧的首字母索引条：竖排显示字母，手指按到哪个字母就通知监听者
 * 
 * @ClassName: SingerNameIndexView
 */
public class SingerNameIndexView extends View {

	/**
	 * 索引条上的字母被按到时的回调
	 */
	public interface OnTouchNamedListener {
		void onNameHaveChanged(String s);
	}

	private String[] b = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	/**
	 * Index of the highlighted slot, or -1 when there is none.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private OnTouchNamedListener onTouchNamedListener;

	public SingerNameIndexView(Context context) {
		super(context);
	}

	public SingerNameIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SingerNameIndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 换成列表里实有的首字母
	 */
	public void setB(String[] b) {
		this.b = b;
		// This does not redraw; the new labels appear on the next invalidate or layout.
		choose = -1;
	}

	public void setOnTouchNamedListener(OnTouchNamedListener onTouchNamedListener) {
		this.onTouchNamedListener = onTouchNamedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (b == null || b.length == 0) {
			return;
		}
		int width = getWidth();
		int singleHeight = getHeight() / b.length;
		paint.setAntiAlias(true);
		// A height of 540 with 27 labels gives 20 px slots; in a 30 px wide view the size is
		// max(10, min(18, 20)) = 18.
		paint.setTextSize(Math.max(10, Math.min(singleHeight - 2, width * 2 / 3)));
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.GRAY);
			paint.setFakeBoldText(i == choose);
			float x = width / 2 - paint.measureText(b[i]) / 2;
			// The baseline sits at the bottom edge of slot i.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(b[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (b == null || b.length == 0) {
			return true;
		}
		int action = event.getAction();
		// y = 100 in a 540 px view with 27 labels gives (int)(100/540*27) = 5, the sixth label; a
		// finger above or below the view gives an out-of-range index that is ignored.
		int c = (int) (event.getY() / getHeight() * b.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (c != choose && c >= 0 && c < b.length) {
				choose = c;
				if (onTouchNamedListener != null) {
					onTouchNamedListener.onNameHaveChanged(b[c]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			break;
		}
		// Consuming every event keeps MOVE and UP coming to this view.
		return true;
	}
}
