/*
 * Backs the share dialog's list: each row inflates item_share and shows the icon from imageIds and
 * the title from titles at the same position. getItem returns the title, so a click can be
 * dispatched on it.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;

/**
 * 分享对话框的适配器：每行一个图标和标题
 */
public class Adapter_share extends BaseAdapter {
	private Context mContext;
	private ArrayList<Integer> imageIds;
	private ArrayList<String> titles;

	public Adapter_share(Context mContext, ArrayList<Integer> imageIds,
			ArrayList<String> titles) {
		this.mContext = mContext;
		this.imageIds = imageIds;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		// The count follows titles, so imageIds needs at least as many entries for getView to find
		// an icon for every row.
		return titles.size();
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
		if (convertView == null) {
			// Inflated without a parent, so the row root's layout parameters are not applied; a
			// recycled row is reused and rebound below.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_share, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_share);
		TextView title = (TextView) convertView.findViewById(R.id.tv_share);
		image.setImageResource(imageIds.get(position));
		title.setText(titles.get(position));
		return convertView;
	}
}
