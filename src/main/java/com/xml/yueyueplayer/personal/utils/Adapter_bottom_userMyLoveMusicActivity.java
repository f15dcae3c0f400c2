/*
 * Builds each cell as a bare TextView whose top compound drawable is the icon from imageIds at the
 * same position. The two lists must therefore stay the same length and in matching order. The
 * count follows titles only, and a null titles list gives zero cells.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 歌曲操作栏(收藏、下载、分享、歌手、专辑)的适配器：每项是图标在上、标题在下；
 * getItem 返回标题，点击监听按标题分派
 */
public class Adapter_bottom_userMyLoveMusicActivity extends BaseAdapter {
	private Context mContext;
	private ArrayList<Integer> imageIds;
	private ArrayList<String> titles;

	/**
	 * 两个列表按引用保存，调用者删掉其中的项后 notifyDataSetChanged 即可
	 */
	public Adapter_bottom_userMyLoveMusicActivity(Context context, ArrayList<Integer> imageIds, ArrayList<String> titles) {
		this.mContext = context;
		this.imageIds = imageIds;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles != null ? titles.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// A recycled view is reused only if it is a TextView; gravity is set only on creation,
		// since a reused view keeps it.
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER);
		}
		textView.setText(titles.get(position));
		// The zeros mean no drawable on the left, right or bottom, so only the icon above the text
		// is shown.
		textView.setCompoundDrawablesWithIntrinsicBounds(0, imageIds.get(position), 0, 0);
		return textView;
	}
}
