/*
 * Receives the result of a Sina Weibo status post. On success it sends the empty message what to
 * the handler and finishes the share screen on its UI thread. On a network or API error it only
 * logs the error and shows a failure toast, leaving the screen open.
 */
package com.xml.yueyueplayer.personal.login;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/**
 * 分享到新浪微博（statuses/update）的结果：成功时通知handler（what）并关闭分享界面
 */
public class MySinaShareRequestListener implements RequestListener {
	private Activity shareActivity;
	private Handler handler;
	private int what;

	public MySinaShareRequestListener(Activity shareActivity, Handler handler,
			int what) {
		this.shareActivity = shareActivity;
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void onComplete(String response) {
		System.out.println("新浪微博分享结果:" + response);
		handler.sendEmptyMessage(what);
		// The SDK callback may arrive on a worker thread, so finish is run through runOnUiThread;
		// the handler message is sent first, from the current thread.
		shareActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				shareActivity.finish();
			}
		});
	}

	@Override
	public void onIOException(IOException e) {
		e.printStackTrace();
		showFail();
	}

	@Override
	public void onError(WeiboException e) {
		e.printStackTrace();
		showFail();
	}

	private void showFail() {
		shareActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(shareActivity, "分享到新浪微博失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
