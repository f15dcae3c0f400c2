/*
 * Shows the logged-in user's profile settings as a fixed nine-row list built from five row
 * layouts. getItemViewType maps each position to a layout type. getView inflates that layout, or
 * reuses a recycled view through the holder kept in its tag, and then binds it. Labels come from
 * the string list built in iniData. Nickname, sex, location and signature come from the UserInfo
 * that the constructor reads from the AppManager application object. The last row is a button that
 * opens the exit dialog for that user.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.personal.UserSetting_userinfoActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.dialogs.Dialog_exit;
import com.xml.yueyueplayer.personal.info.UserInfo;

import java.util.ArrayList;

public class Adapter_userSetting_userinfoActivity extends BaseAdapter {

	private Context context;
	/**
	 * Row labels indexed by position. The entries at positions 2 and 6 fall on separator rows,
	 * which bind nothing, and position 7 shows the signature instead of its label, so these three
	 * strings never appear on screen.
	 */
	private ArrayList<String> list;
	/**
	 * Each holder field is overwritten on every getView call and refers only to the row being
	 * bound at that moment; no state carries between calls.
	 */
	private ViewHolder001 viewHolder001;
	private ViewHolder002 viewHolder002;
	private ViewHolder003 viewHolder003;
	private AppManager mAppManager;
	private UserInfo loginUserInfo;
	private ViewHolder004 viewHolder004;
	private ViewHolder005 viewHolder005;

	public Adapter_userSetting_userinfoActivity(Context context) {
		super();
		this.context = context;
		// The application object must be an AppManager, or this cast throws ClassCastException;
		// the login info is read once here and reused on every bind.
		mAppManager = (AppManager) context.getApplicationContext();
		loginUserInfo = mAppManager.getLoginUserInfo();
		iniData();
	}

	private void iniData() {
		list = new ArrayList<String>();
		list.add("更换头像");
		list.add("更换个人主页背景");
		list.add("1");
		list.add("昵称");
		list.add("性别");
		list.add("所在地");
		list.add("2");
		list.add("");
		list.add("退出登录");

	}

	@Override
	public int getCount() {
		// Hard-coded to the nine entries added in iniData. Adding a row means changing the list,
		// this count and the position mapping in getItemViewType together.
		return 9;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView hands back a convertView only of the same type, because getViewTypeCount
		// reports five types, so each tag cast below matches the holder class created for that
		// type.
		int viewType = getItemViewType(position);
		if (convertView == null) {
			switch (viewType) {// 根据类型创建视图
			case 0:
				viewHolder001 = new ViewHolder001();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_userinfo, null);
				viewHolder001.linearLayout1 = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
				viewHolder001.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder001.image_usericon = (ImageView) convertView.findViewById(R.id.image_usericon);
				convertView.setTag(viewHolder001);
				break;

			case 1:
				viewHolder002 = new ViewHolder002();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_userinfo002, null);
				viewHolder002.linearLayout1 = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
				viewHolder002.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder002.tv_subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);

				convertView.setTag(viewHolder002);
				break;

			case 2:
				viewHolder003 = new ViewHolder003();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_userinfo003, null);
				viewHolder003.view1 = convertView.findViewById(R.id.view1);
				convertView.setTag(viewHolder003);
				break;

			case 3:
				viewHolder004 = new ViewHolder004();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_userinfo004, null);
				viewHolder004.linearLayout1 = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
				viewHolder004.tv_subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);

				convertView.setTag(viewHolder004);
				break;

			case 4:
				viewHolder005 = new ViewHolder005();
				convertView = LayoutInflater.from(context).inflate(R.layout.exit, null);
				viewHolder005.linearLayout1 = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
				viewHolder005.bt_exit = (Button) convertView.findViewById(R.id.bt_exit);
				
				convertView.setTag(viewHolder005);
				break;

			default:
				break;
			}

		} else {
			switch (viewType) {
			case 0:
				viewHolder001 = (ViewHolder001) convertView.getTag();
				break;

			case 1:
				viewHolder002 = (ViewHolder002) convertView.getTag();
				break;

			case 2:
				viewHolder003 = (ViewHolder003) convertView.getTag();
				break;

			case 3:
				viewHolder004 = (ViewHolder004) convertView.getTag();
				break;
			case 4:
				viewHolder005 = (ViewHolder005) convertView.getTag();
				break;
			default:
				break;
			}
		}

		switch (viewType) {
		case 0:
			// Positions 0 and 1 share type 0. Position 1 must hide the icon explicitly, because a
			// view recycled from position 0 would otherwise keep it visible.
			if (position == 0) {
				viewHolder001.image_usericon.setVisibility(View.VISIBLE);
				//头像
				Draw2roundUtils.setLoginUserIcon(viewHolder001.image_usericon,mAppManager);
				// Publishes the current avatar view through the activity's static field, so code
				// there that uses the field reaches the view bound here.
				UserSetting_userinfoActivity.mImageView = viewHolder001.image_usericon;
			} else if (position == 1) {
				viewHolder001.image_usericon.setVisibility(View.GONE);
			}
			viewHolder001.tv_title.setText(list.get(position));

			break;

		case 1:
			String string = list.get(position);

			viewHolder002.tv_title.setText(string);

			// The subtitle is chosen by comparing the label text. Renaming a label in iniData
			// without changing these strings leaves the subtitle unset, so a recycled view keeps
			// its old text.
			if ("昵称".equals(string)) {
				viewHolder002.tv_subtitle.setText(loginUserInfo.getUserName());
			} else if ("性别".equals(string)) {
				viewHolder002.tv_subtitle.setText(loginUserInfo.getUserSex());

			} else if ("所在地".equals(string)) {
				viewHolder002.tv_subtitle.setText(loginUserInfo.getUserLocation());

			}
			break;

		case 3:
			String userSign = loginUserInfo.getUserSign();
			// A null or empty signature shows fixed placeholder text instead.
			if (TextUtils.isEmpty(userSign)) {
				viewHolder004.tv_subtitle.setText("暂无签名");
			} else {
				viewHolder004.tv_subtitle.setText(userSign);
			}

			break;
			
		case 4:
			viewHolder005.bt_exit.setText(list.get(position));
			
			// The listener is replaced on every bind; the dialog gets the context and login info
			// held by this adapter.
			viewHolder005.bt_exit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new Dialog_exit(context,loginUserInfo).show();
					
				}
			});
			
			break;

		default:
			break;
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// 五个类型的Item视图
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions map as 0,1→0 (image rows), 2,6→2 (separators), 7→3 (signature), 8→4 (exit
		// button), and 3,4,5→1 (label with subtitle). For example, position 5 falls to the else
		// branch and gets type 1.
		int listType = 1;
		if (position == 0) {// 第一项
			listType = 0;
		} else if (position == 1) {
			listType = 0;
		} else if (position == 2) {
			listType = 2;
		} else if (position == 6) {
			listType = 2;
		} else if (position == 7) {
			listType = 3;
		} 
		
		
		else if (position == 8) {
			listType = 4;
		} 
		
		else {
			listType = 1;
		}
		return listType;
	}

	class ViewHolder001 {

		public LinearLayout linearLayout1;
		public TextView tv_title;
		public ImageView image_usericon;

	}

	class ViewHolder002 {

		public LinearLayout linearLayout1;
		public TextView tv_title;
		public TextView tv_subtitle;

	}

	class ViewHolder003 {

		public View view1;
	}

	class ViewHolder004 {

		public LinearLayout linearLayout1;
		public TextView tv_subtitle;
	}
	
	
	
	class ViewHolder005 {

		public LinearLayout linearLayout1;
		public Button bt_exit;
	}
	

}
