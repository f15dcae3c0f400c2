/*
 * Builds a progress dialog with no title, a custom background and layout, and sizes its window
 * from two integer resources.
 */
package com.xml.yueyueplayer.personal.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.xm.yueyuexmplayer.R;

/**
 * 自定义加载数据时的进度界面
 * 
 */
public class Dialog_downling extends Dialog{
	private Context mContext;
	
	
	public Dialog_downling(Context context,int theme){
		super(context, theme);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置Dialog的颜色背景
		getWindow().setBackgroundDrawableResource(R.color.huise);
		//设置Dialog显示的布局
		setContentView(R.layout.item_downloading);
		//设置Dialog的大小
		setDialogWight();
	}
	
	/**
	 * 设置弹出Dialog的大小
	 */
	public void setDialogWight() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// LayoutParams width and height are in pixels, so the dialog_wight and dialog_height
		// integers are used as pixel sizes, not dp.
		lp.width = mContext.getResources().getInteger(R.integer.dialog_wight);
		lp.height = mContext.getResources().getInteger(R.integer.dialog_height);
		getWindow().setAttributes(lp);
	}
}
