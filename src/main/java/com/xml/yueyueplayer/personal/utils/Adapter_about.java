/*
 * Renders a list whose first row shows the local version number and, when a second VersionInfo has
 * a higher number, a "new" marker; every other row shows only its title string. getItemViewType
 * returns type 0 for position 0 and type 2 for all other positions. getView inflates the matching
 * layout or reuses the recycled one and keeps the found views in per-type holder fields. list002
 * holds the local version at index 0 and, optionally, another version at index 1.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.info.VersionInfo;

import java.util.ArrayList;

public class Adapter_about extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;
	private ViewHolder001 viewHolder001;
	private ViewHolder002 viewHolder002;
	private ViewHolder003 viewHolder003;
	private AppManager mAppManager;
	private UserInfo loginUserInfo;
	private ArrayList<VersionInfo> list002;

	public Adapter_about(Context context, ArrayList<String> list,
			ArrayList<VersionInfo> list002) {
		super();
		this.context = context;
		this.list = list;
		this.list002=list002;
		// The application context must be an AppManager, or this cast throws ClassCastException.
		mAppManager = (AppManager) context.getApplicationContext();
		loginUserInfo = mAppManager.getLoginUserInfo();
		
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getViewTypeCount reports 3 types, so ListView recycles a convertView only into a
		// position of the same type, and the tag cast below matches the holder class that was
		// stored.
		int itemViewType = getItemViewType(position);
		if (convertView == null) {
			switch (itemViewType) {
			case 0:
				viewHolder001 = new ViewHolder001();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_userabout001, null);
				viewHolder001.linearLayout1=(LinearLayout) convertView.findViewById(R.id.linearLayout1);
				viewHolder001.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder001.tv_new = (TextView) convertView
						.findViewById(R.id.tv_new);
				viewHolder001.tv_subtitle = (TextView) convertView
						.findViewById(R.id.tv_subtitle);
				convertView.setTag(viewHolder001);
				break;

			case 1:
				viewHolder002 = new ViewHolder002();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_userabout002, null);
				viewHolder002.linearLayout1=(LinearLayout) convertView.findViewById(R.id.linearLayout1);
				viewHolder002.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);

				convertView.setTag(viewHolder002);
				break;

			case 2:
				viewHolder003 = new ViewHolder003();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_userabout003, null);
				viewHolder003.linearLayout1=(LinearLayout) convertView.findViewById(R.id.linearLayout1);
				viewHolder003.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				convertView.setTag(viewHolder003);
				break;

			default:
				break;
			}

		} else {

			switch (itemViewType) {
			case 0:
				viewHolder001 = (ViewHolder001) convertView.getTag();
				break;

			case 1:
				viewHolder002 = (ViewHolder002) convertView.getTag();
				break;

			case 2:
				viewHolder003 = (ViewHolder003) convertView.getTag();
				break;

			default:
				break;
			}
		}
		//本地版本
		String title = list.get(position);
		// Index 0 of list002 is taken as the locally installed version.
		VersionInfo versionInfo_local = list002.get(0);
		switch (itemViewType) {
		case 0:
			
			viewHolder001.tv_title.setText(title);
			if(list002.size()>0)
				viewHolder001.tv_subtitle.setText(versionInfo_local.getVersionsNum());
			
			// With fewer than two entries, versionInfo_internet is the local entry itself and the
			// size check on the next line skips the comparison.
			VersionInfo versionInfo_internet = list002.size()>=2 ? list002.get(1) : versionInfo_local;
			// Versions are compared by stripping the dots and parsing the rest as one integer: for
			// example "1.2.3" against "1.2.4" gives 123 < 124, so the marker is shown. A string
			// that is not all digits after the dots are removed makes Integer.valueOf throw
			// NumberFormatException.
			if(list002.size()>=2&&Integer.valueOf(versionInfo_local.getVersionsNum().replace(".", "").trim())<Integer.valueOf(versionInfo_internet.getVersionsNum().replace(".", "").trim())){
				viewHolder001.tv_new.setVisibility(View.VISIBLE);
				// Removing and re-adding at index 1 keeps list.size() the same, so getCount does
				// not change. This rewrite of row 1's text in the shared list runs again every
				// time row 0 is rebound.
				list.remove(1);
				list.add(1, "你安装的乐乐有新版本");
			}else{
				viewHolder001.tv_new.setVisibility(View.GONE);
			}
			break;

		case 1:
			viewHolder002.tv_title.setText(title);
			break;

		case 2:
			viewHolder003.tv_title.setText(title);
			break;

		default:
			break;
		}

		return convertView;
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 uses the version layout; every other position uses type 2.
		return position==0?0:2;
	}

	/**
	 * Each holder keeps the views found in one layout, so findViewById runs only when a row is
	 * inflated.
	 */
	class ViewHolder001 {
		public LinearLayout linearLayout1;
		public TextView tv_title;
		public TextView tv_new;
		public TextView tv_subtitle;
	}

	class ViewHolder002 {
		public LinearLayout linearLayout1;
		public TextView tv_title;

	}

	class ViewHolder003 {
		public LinearLayout linearLayout1;
		public TextView tv_title;

	}
}
