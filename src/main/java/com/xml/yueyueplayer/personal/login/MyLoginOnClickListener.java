/*
 * Routes taps on the login screen's buttons: Tencent and Sina start a login, and the email button
 * only shows a notice that it is unsupported. Any other view id is ignored.
 */
package com.xml.yueyueplayer.personal.login;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.xm.yueyueplayer.fragment.Fragment_PersonalCenter;
import com.xm.yueyuexmplayer.R;

/**
 * 登录界面的按钮：腾讯微博、新浪微博登录（邮箱登录服务器不提供）
 */
public class MyLoginOnClickListener implements View.OnClickListener {
	private Activity activity;

	public MyLoginOnClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_tecent:
			// 注册的授权广播在Fragment_PersonalCenter的onDestroy里注销
			Fragment_PersonalCenter.isTecentAuthor = true;
			// A null share makes loginOrBind log in rather than bind.
			LoginUtils.weiboLogin_tecent(activity, null);
			break;
		case R.id.bt_sina:
			// SSO的结果由MainActivity的onActivityResult交回
			LoginUtils.weiboSsoLoginSina(activity, null);
			break;
		case R.id.bt_email:
			Toast.makeText(activity, "暂不支持邮箱登录", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
