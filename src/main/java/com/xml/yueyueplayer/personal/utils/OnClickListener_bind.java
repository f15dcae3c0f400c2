/*
 * Handles a tap on an account-binding button for one of two platforms, chosen by plat and the
 * button label bind. The label "绑定" starts that platform's login flow in bind mode, and "已绑定"
 * starts an unbind task with the login user's id on that platform. Any other plat or label does
 * nothing.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.view.View;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.personal.UserAccountBindActivity;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.login.LoginUtils;

public class OnClickListener_bind implements View.OnClickListener {

	private Context context;
	private String plat;
	private String bind;
	private UserInfo loginUserInfo;
	
	public OnClickListener_bind(Context context,String plat,String bind) {
		this.context = context;
		this.plat = plat;
		this.bind = bind;
		// The login user is read once, when the listener is built, from the application object.
		loginUserInfo = ((AppManager)context.getApplicationContext()).getLoginUserInfo();
	}
	
	@Override
	public void onClick(View v) {
		if("sina".equals(plat)){
			if("绑定".equals(bind)){
				LoginUtils.weiboLogin_sina(context,"绑定");
			}else if("已绑定".equals(bind)){
				// 已绑定，进行解绑  ,参数：userId plat(type)
				new AsyncTask_unBindAccount(context,"sina", loginUserInfo.getSinaUserId()+"").execute("http://www.player.example/MusicDataInt/social/unbind.action?");
			}
		}else if("tencent".equals(plat)){
			if("绑定".equals(bind)){
				LoginUtils.weiboLogin_tecent(context,"绑定");
				// Only this platform's bind path also sets the static flag on
				// UserAccountBindActivity.
				UserAccountBindActivity.isTecentAuthor = true;
			}else if("已绑定".equals(bind)){
				// 已绑定，进行解绑  ,参数：userId plat(type)
				new AsyncTask_unBindAccount(context,"tencent", loginUserInfo.getTecentUserOpenId()).execute("http://www.player.example/MusicDataInt/social/unbind.action?");
			}
		}
		
	}

}
