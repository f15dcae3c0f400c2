/*
 * Downloads a whole file with a single GET into dirPath/fileName on a thread started by Start, and
 * reports to the handler with the what codes listed above. A failed download deletes the partial
 * file before it reports.
 */
package com.xm.yueyueplayer.online.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把一个文件下载到指定目录，进度和结果发给handler：
 * 0 失败(obj为错误信息)，1 下载中和 2 下载完(arg1为总长度，arg2为已下载长度)，3 保存完成(obj为文件名)
 */
public class FileDownloader {
	private static final String TAG = "FileDownloader";

	private String url;
	private String dirPath;
	private String fileName;
	private Handler handler;
	private Context context;

	public FileDownloader(String url, String dirPath, String fileName, Handler handler, Context context) {
		// Backslashes become forward slashes so Windows-style separators still form a valid URL
		// path.
		this.url = url.replace("\\", "/");
		this.dirPath = dirPath;
		this.fileName = fileName;
		this.handler = handler;
		this.context = context;
	}

	/** 在后台线程开始下载 */
	public void Start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		HttpURLConnection conn = null;
		File file = null;
		try {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			file = new File(dir, fileName);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			// Any status other than 200 is thrown as an error and ends up as a what=0 message.
			if (conn.getResponseCode() != 200) {
				throw new RuntimeException("服务器没有响应(" + conn.getResponseCode() + ")");
			}
			// getContentLength is -1 when no length is sent, so arg1 of progress messages can be
			// -1; the final message falls back to the byte count.
			int fileSize = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int downSize = 0;
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				downSize += len;
				// One message is posted per read, up to 8192 bytes each, so a large file posts
				// many messages to the handler's thread.
				send(1, fileSize, downSize, null);
			}
			out.close();
			in.close();
			send(2, fileSize > 0 ? fileSize : downSize, downSize, null);
			send(3, 0, 0, fileName);
		} catch (Exception e) {
			Log.e(TAG, url + ": " + e);
			if (file != null && file.exists()) {
				file.delete();
			}
			// Some exceptions carry no message, so toString supplies at least the class name.
			send(0, 0, 0, e.getMessage() != null ? e.getMessage() : e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void send(int what, int arg1, int arg2, Object obj) {
		// A null handler turns reporting off, but the download still runs.
		if (handler != null) {
			Message msg = handler.obtainMessage(what, arg1, arg2, obj);
			handler.sendMessage(msg);
		}
	}
}
