// Stand-in for com.tencent.weibo.sdk.android.network.HttpService of the Tencent Weibo Android SDK,
// which no registry serves: runs each request on a background thread and hands its ModelResult to
// the request's callback on the main thread.
package com.tencent.weibo.sdk.android.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.model.ModelResult;

public class HttpService {
	private static HttpService instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private HttpService() {
	}

	public static synchronized HttpService getInstance() {
		if (instance == null) {
			instance = new HttpService();
		}
		return instance;
	}

	public void addImmediateReq(final HttpReqWeiBo req) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final ModelResult result = req.run();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (req.getCallback() != null) {
							req.getCallback().onResult(result);
						}
					}
				});
			}
		});
	}
}
