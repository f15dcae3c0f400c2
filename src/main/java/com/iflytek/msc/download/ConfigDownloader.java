/*
 * Runs one configuration download on its own thread. download() stores the listener and starts the
 * thread; run() logs in through MspDownloader, builds the parameters, fetches the bytes and logs
 * out. Downloaded bytes go to onData. onError then runs on every path, with null when nothing
 * failed, so it marks the end of the download. The static lock keeps downloads from different
 * instances from overlapping.
 */
package com.iflytek.msc.download;

import android.content.Context;

import com.iflytek.msc.net.ApnHelper.ApnInfo;
import com.iflytek.speech.SpeechError;
import com.iflytek.util.MscParams;

/**
 * 参数信息下载线程
 */
public final class ConfigDownloader extends Thread {
	private Context context = null;
	private String sessionParams = "";
	private String sessionId = "";
	private String text = "";
	private MspDownloader downloader = null;
	private DownloadListener listener = null;
	private SpeechError error = null;
	private static final Object sessionLock = new Object();

	public ConfigDownloader(Context context, String sessionParams,
			String reserveParams, String content) {
		this.context = context;
		this.sessionParams = sessionParams;
		this.sessionId = reserveParams;
		this.text = content;
		this.downloader = new MspDownloader();
	}

	public final void download(DownloadListener listener) {
		this.listener = listener;
		start();
	}

	@Override
	public final void run() {
		synchronized (sessionLock) {
			try {
				MspDownloader.login(context, sessionParams);
				String downloadParams = MscParams.buildParams(context,
						sessionParams);
				byte[] data = downloader.downloadData(context, downloadParams,
						sessionId, text);
				ApnInfo.log("config data=" + data.length);
				if (data != null && listener != null) {
					listener.onData(data);
				}
			} catch (SpeechError e) {
				error = e;
				ApnInfo.log("MSPDownloader Exception = " + e.toString());
			} catch (Exception e) {
				ApnInfo.log("MSPDownloader Exception = " + e.toString());
				error = new SpeechError(e);
			} finally {
				// Logout runs even after a failed login or download, so the shared login is
				// released before the listener hears the end.
				MspDownloader.logout();
				if (listener != null) {
					listener.onError(error);
				}
			}
		}
	}
}
