/*
 * Routes taps in a profile menu to the favourites, fans or following screens. The constructor
 * reads the user only when the host is UserInfoActivity. Each screen receives that user under
 * Constant.USER, and from any other host null is passed. Rows after 2 do nothing.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.xm.yueyueplayer.personal.UserFansActivity;
import com.xm.yueyueplayer.personal.UserGuanZhuActivity;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyueplayer.personal.UserStoreActivity;
import com.xml.yueyueplayer.personal.info.UserInfo;

public class OnItemClickListener_store implements AdapterView.OnItemClickListener {

	private Context context;

	private UserInfo userInfo;

	public OnItemClickListener_store(Context context) {
		this.context = context;
		if (context instanceof UserInfoActivity) {
			userInfo = ((UserInfoActivity) context).getUserInfo();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row order is fixed: 0 is favourites, 1 is fans, 2 is following. Reordering the menu
		// means changing these cases.
		switch (position) {
		case 0:// 我的收藏
			Intent intent = new Intent(context, UserStoreActivity.class);
			intent.putExtra(Constant.USER, userInfo);
			context.startActivity(intent);
			break;
		case 1:// 我的粉丝
			Intent intent002=new Intent(context,UserFansActivity.class);
			intent002.putExtra(Constant.USER, userInfo);
			context.startActivity(intent002);
			break;
		case 2:// 我的关注
			Intent intent003=new Intent(context,UserGuanZhuActivity.class);
			intent003.putExtra(Constant.USER, userInfo);
			context.startActivity(intent003);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows a long toast with the message on this listener's context.
	 */
	public void showToast(String mes) {
		Toast.makeText(context, mes, Toast.LENGTH_LONG).show();
	}

}
