/*
 * Opens the profile screen for a tapped list item, using the new-task flag so a non-Activity
 * context can start it.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;

/**
 * 登录用户中的 粉丝、关注页面，列表Item的点击事件处理
 *
 */
public class OnItemClickListener_LoginUserGuanzhu implements AdapterView.OnItemClickListener {

	private Context context;
	private AppManager mAppManager;
	
	public OnItemClickListener_LoginUserGuanzhu(Context context) {
		this.context = context;
		mAppManager = (AppManager)context.getApplicationContext();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter's item must be an UnLoginUserInfo, or the cast throws. Its state is set to
		// the "取消关注" label before it is passed to the profile screen as the extra under
		// Constant.USER.
		UnLoginUserInfo mUserInfo = (UnLoginUserInfo)parent.getItemAtPosition(position);
		mUserInfo.setUserState("取消关注");
		
		Intent intent = new Intent(context,UserInfoActivity.class);
		intent.putExtra(Constant.USER, mUserInfo);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
