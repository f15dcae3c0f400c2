/*
 * Supplies a fixed four-entry settings menu (account management, account binding, network
 * settings, notifications) as rows that show a title. iniData builds the titles at construction,
 * and getView inflates a fresh row on every call and sets the title for that position.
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

public class Adapter_userSettingActivity extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;
	private ArrayList<Integer> imageIds;

	public Adapter_userSettingActivity(Context context) {
		super();
		this.context = context;
		iniData();
	}

	private void iniData() {
		list = new ArrayList<String>();
		list.add("账号管理");
		list.add("账号绑定");
		list.add("网络设置");
		list.add("通知");
		imageIds = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		// The count is always four, since the list is only filled in iniData.
		return list.size();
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
		// Each call inflates a new row; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.item_usersetting, null);
		ImageView view2 = (ImageView) view.findViewById(R.id.image_usericon);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		String title = list.get(position);
		tv_title.setText(title);

		return view;
	}

}
