/*
 * Opens the profile of a tapped user after setting the follow state that the profile will show. On
 * MainActivity or UserGuanZhuActivity the state is always the unfollow label. Elsewhere it is the
 * unfollow label only when the user appears in the logged-in user's followed list held by the
 * application object. That check uses contains, so UnLoginUserInfo.equals decides the match.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.personal.UserGuanZhuActivity;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;

import java.util.ArrayList;

public class OnItemClickListener_userGuanzhu implements AdapterView.OnItemClickListener{

	private Context context;
	private AppManager mAppManager;
	
	public OnItemClickListener_userGuanzhu(Context context){
		this.context = context;
		mAppManager = (AppManager) context.getApplicationContext();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Read on every click, so follows made after construction are seen.
		ArrayList<UnLoginUserInfo> guanZhu_arrayList = mAppManager.getLoginUserGuanzhuData();
		
		UnLoginUserInfo mUserInfo = (UnLoginUserInfo) parent.getItemAtPosition(position);
		
		// These hosts show the user's followed list, so each tapped user is already followed.
		if (context instanceof MainActivity || context instanceof UserGuanZhuActivity) {
			mUserInfo.setUserState("取消关注");
		}else {
			if (guanZhu_arrayList != null && guanZhu_arrayList.contains(mUserInfo)){
				mUserInfo.setUserState("取消关注");
			}else {
				mUserInfo.setUserState("关注");
			}
		}
		
		Intent intent = new Intent(context,UserInfoActivity.class);
		intent.putExtra(Constant.USER, mUserInfo);
		context.startActivity(intent);
	}

}
