/*
 * Supplies a menu's three fixed entries, 设置 (settings), 关于 (about) and 退出 (exit), each shown as a
 * TextView inflated from R.layout.textview.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;

/**
 * 菜单里面的适配器
 *
 */
public class Adapter_menu extends BaseAdapter{
	private Context mContext;
	private ArrayList<String> arrayList;
	public Adapter_menu(Context mContext) {
		this.mContext = mContext;
		arrayList = new ArrayList<String>();
		// The order added here is the row order, so callers map position 0, 1 and 2 to these three
		// entries.
		arrayList.add("设置");
		arrayList.add("关于");
		arrayList.add("退出");
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
			// A new view is inflated on every call and convertView is not reused, so the root of
			// R.layout.textview must be a TextView for this cast to hold.
			textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.textview, null);
			textView.setText(arrayList.get(position));
			convertView =textView;
		
		return convertView;
	}
}
