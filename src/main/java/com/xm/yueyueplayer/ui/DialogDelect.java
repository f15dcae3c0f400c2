/*
 * Abstract Dialog base with a theme constructor; subclasses implement setView for layout lookup,
 * plus the tip text and the two button listeners.
 */
package com.xm.yueyueplayer.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 提示对话框（一行提示、确定和取消按钮）的共同样子：子类在setView中设置布局并找到控件
 */
public abstract class DialogDelect extends Dialog {

	public DialogDelect(Context context, int theme) {
		super(context, theme);
	}

	public abstract void setView();

	public abstract void setToastContent(String content);

	public abstract void setSureListener(View.OnClickListener l);

	public abstract void setCancleListener(View.OnClickListener l);
}
