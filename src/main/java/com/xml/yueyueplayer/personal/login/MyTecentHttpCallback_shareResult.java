/*
 * Receives a Tencent Weibo share response. When the response carries a payload, it posts an empty
 * message with the stored what code to the handler and finishes the share activity; a null result
 * or payload is only logged, and the activity stays open.
 */
package com.xml.yueyueplayer.personal.login;

import android.app.Activity;
import android.os.Handler;

import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class MyTecentHttpCallback_shareResult implements HttpCallback {
	private Activity shareActivity;
	private Handler handler ;
	private int what ;

	public MyTecentHttpCallback_shareResult(Activity shareActivity,
			Handler handler, int what) {
		this.shareActivity = shareActivity;
		this.handler = handler;
		this.what = what ;
	}
	@Override
	public void onResult(Object object) {
		ModelResult result = (ModelResult) object;
		if (result != null && result.getObj()!=null) {
			String jsonString = result.getObj().toString();
			System.out.println("腾讯微博分享结果:"+jsonString);
			handler.sendEmptyMessage(what);
			shareActivity.finish();
		}else {
			System.out.println("腾讯微博分享有误");
		}
		
	}

}
