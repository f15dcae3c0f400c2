/*
 * Fills a grid with one cell per map in data, each cell showing a background drawable and a
 * caption.
 */
package com.xm.yueyueplayer.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索歌曲专辑的Style界面的Adapter
 *
 */
public class SearchStyleAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private List<Map<String, Object>> data = new ArrayList<Map<String,Object>>();
	
	/**
	 * The given list replaces the empty default by reference and must not be null, because
	 * getCount calls size() on it.
	 */
	public SearchStyleAdapter(Context context, List<Map<String,Object>> list) {
		mInflater = LayoutInflater.from(context);
		data = list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem and getItemId carry no data, so click handlers must read from the list they
		// passed in.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every cell is inflated anew and convertView is ignored. Each map must hold a drawable
		// resource id as an Integer under "itemImage". Its "itemText" value is shown through
		// string concatenation, so a missing value prints as "null".
		convertView = mInflater.inflate(R.layout.style_gridview_item, null);
		ImageView imageView = (ImageView)convertView.findViewById(R.id.style_item_image);
		TextView textView = (TextView)convertView.findViewById(R.id.style_item_text);
		// 为GridView设置数据
		if (data != null && data.size() > 0){
			imageView.setBackgroundResource((Integer)data.get(position).get("itemImage"));
			textView.setText(data.get(position).get("itemText") +"");
		}
		
		return convertView;
	}

}
