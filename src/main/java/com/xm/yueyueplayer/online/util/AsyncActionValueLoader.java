/*
 * Posts the given parameters to a URL on a new thread and hands the resulting ActionValue,
 * possibly null, back through ActionValueCallback on the thread that called loadActionValue.
 */
package com.xm.yueyueplayer.online.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.xm.yueyueplayer.entity.ActionValue;

import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncActionValueLoader {
	private String mUrl;
	private List<NameValuePair> params;
	public AsyncActionValueLoader(List<NameValuePair> mparams,String url){
		params=mparams;
		mUrl=url;
	}
	public void Clear(){
	}
	public Drawable loadActionValue(final ActionValueCallback mActionValueCallback) {
		
		// Handler() binds to the calling thread's Looper, so loadActionValue must be called from a
		// thread that has one, normally the UI thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				Object mObject=message.obj;
				mActionValueCallback.actionValueLoaded((message.obj == null) ? null: (ActionValue)mObject);
			}
		};
		new Thread() {
			@Override
			public void run() {
				ActionValue mActionValue=DataFetcher.getInstance().invokePost(mUrl, params);
				Message message = handler.obtainMessage(0, mActionValue);
				handler.sendMessage(message);
			}
		}.start();
		// Always returns null; the result arrives only through the callback.
		return null;
	}

public interface ActionValueCallback {
	public void actionValueLoaded( ActionValue mActionValue);
}
}
