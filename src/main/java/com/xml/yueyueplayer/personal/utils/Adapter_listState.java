/*
 * Shows exactly one row whatever the data, holding a message and an optional progress indicator,
 * so a list can show its state in place of real items. Subclasses fix the message and the progress
 * flag, and setNoDataToast changes the message later and refreshes the row.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xm.yueyuexmplayer.R;

/**
 * 列表状态的占位适配器：只有一行，显示一句提示（暂无数据、网络错误、连接超时、加载中）
 */
public class Adapter_listState extends BaseAdapter {
	private Context mContext;
	private String toast;
	private boolean showProgress;

	public Adapter_listState(Context context, String toast, boolean showProgress) {
		this.mContext = context;
		this.toast = toast;
		this.showProgress = showProgress;
	}

	public void setNoDataToast(String toast) {
		this.toast = toast;
		// notifyDataSetChanged redraws the single row, so the new text appears at once.
		notifyDataSetChanged();
	}

	/**
	 * Resolves the string resource with the stored context and passes it to the text version.
	 */
	public void setNoDataToast(int resId) {
		setNoDataToast(mContext.getString(resId));
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return toast;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is inflated only once; its text and progress visibility are then set on every
		// call, because a reused row may carry older values.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_state, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_list_state_text)).setText(toast);
		convertView.findViewById(R.id.item_list_state_progress).setVisibility(
				showProgress ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
