/*
 * Builds list rows that each show a NumberInfo's title and count, and opens another screen when a
 * row is tapped. When the adapter is created from a UserInfoActivity, the constructor takes that
 * activity's UserInfo. Every click passes it to the started activity under Constant.USER. The
 * row's position alone decides which activity starts.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xm.yueyueplayer.personal.UserFansActivity;
import com.xm.yueyueplayer.personal.UserGuanZhuActivity;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyueplayer.personal.UserStoreActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.NumberInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;

import java.util.ArrayList;

public class Adapter_SFG extends BaseAdapter {
	private Context context;
	private ArrayList<NumberInfo> list2;
	private UserInfo userInfo;

	public Adapter_SFG(Context context, ArrayList<NumberInfo> list2) {
		super();
		this.context = context;
		this.list2 = list2;
		// userInfo stays null unless the host is a UserInfoActivity, so clicks from any other host
		// put a null extra into the intent.
		if (context instanceof UserInfoActivity){
			userInfo=((UserInfoActivity) context).getUserInfo();
		}
	}

	@Override
	public int getCount() {
		return list2.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every row; getView reads entries
		// straight from list2 by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int indext=position;
		// A new row is inflated on every call and convertView is ignored, so no view state carries
		// over between positions.
		View inflate = LayoutInflater.from(context).inflate(
				R.layout.item_store_listview_personal, null);

		TextView name = (TextView) inflate.findViewById(R.id.tv_name);
		TextView value = (TextView) inflate.findViewById(R.id.tv_value);
		TextView tv_line = (TextView) inflate.findViewById(R.id.tv_line);

		NumberInfo numberInfo = list2.get(position);
		name.setText(numberInfo.getTitle());
		// Only a row whose title equals "关注" gets its divider set to the invisible colour.
		if("关注".equals(numberInfo.getTitle())){
			tv_line.setBackgroundResource(R.color.invisible);
		}

		int num = numberInfo.getNum();
		// Appending "" turns the int into a String, so setText shows the digits rather than
		// treating the number as a resource id.
		value.setText(num + "");

		inflate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent;
				// Position 0 starts UserStoreActivity, 1 starts UserFansActivity and 2 starts
				// UserGuanZhuActivity; a click on any later position does nothing.
				switch (indext) {
				case 0:
					intent=new Intent(context, UserStoreActivity.class);
					intent.putExtra(Constant.USER, userInfo);
					context.startActivity(intent);
					break;
				case 1:
					intent=new Intent(context, UserFansActivity.class);
					intent.putExtra(Constant.USER, userInfo);
					context.startActivity(intent);
					break;
				case 2:
					intent=new Intent(context, UserGuanZhuActivity.class);
					intent.putExtra(Constant.USER, userInfo);
					context.startActivity(intent);
					break;

				default:
					break;
				}
			}
		});
		
		
		return inflate;
	}

}
