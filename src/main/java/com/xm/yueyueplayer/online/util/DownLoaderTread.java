/*
 * Worker thread that fetches one byte range of a remote file into a shared local file, resuming
 * downLength bytes into its segment. Segment threadId covers bytes block*(threadId-1) through
 * block*threadId-1. Each chunk it writes is reported to DownLoader through update (length for this
 * segment) and append (bytes added), and saveFile is called after the loop. setControl(false) ends
 * the loop early.
 */
package com.xm.yueyueplayer.online.util;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个文件的一段(第threadId段，每段block字节)，用HTTP Range请求，从已下载的downLength处续传。
 * 进度通过DownLoader的update/append报告，结束或暂停时存进数据库。
 */
public class DownLoaderTread extends Thread {
	private static final String TAG = "DownLoaderTread";

	private DownLoader downloader;
	private URL downUrl;
	private File saveFile;
	private int block;// 每段的大小
	private int threadId;// 段号，从1开始
	private int downLength;// 本段已下载的长度，失败时为-1
	private boolean finish = false;
	private boolean control = true;// false时停止下载

	public DownLoaderTread(DownLoader downloader, URL downUrl, File saveFile, int block, Integer downLength, int threadId) {
		this.downloader = downloader;
		this.downUrl = downUrl;
		this.saveFile = saveFile;
		this.block = block;
		// A null starting length means nothing has been downloaded yet for this segment.
		this.downLength = downLength == null ? 0 : downLength;
		this.threadId = threadId;
	}

	@Override
	public void run() {
		String downPath = downUrl.toString();
		if (downLength < block) {
			HttpURLConnection http = null;
			try {
				// With block 1000, threadId 2, downLength 300 and a 5000-byte file, startPos is
				// 1300 and endPos is 1999, so the request asks for bytes=1300-1999.
				int startPos = block * (threadId - 1) + downLength;
				// 最后一段到文件末尾为止(文件已按总长度建好)
				long endPos = Math.min((long) block * threadId, saveFile.length()) - 1;
				// A segment that starts past the end of the file, as can happen for the last
				// thread, has nothing to fetch and counts as finished.
				if (startPos > endPos) {
					finish = true;
					return;
				}
				http = (HttpURLConnection) downUrl.openConnection();
				http.setConnectTimeout(5 * 1000);
				http.setReadTimeout(10 * 1000);
				http.setRequestMethod("GET");
				http.setRequestProperty("Accept", "*/*");
				http.setRequestProperty("Referer", downPath);
				http.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
				http.setRequestProperty("Connection", "Keep-Alive");
				InputStream inStream = http.getInputStream();
				byte[] buffer = new byte[8192];
				int offset;
				// seek puts this segment's bytes at their own offset so several threads can write
				// one file; mode "rwd" writes content to storage synchronously.
				RandomAccessFile threadfile = new RandomAccessFile(saveFile, "rwd");
				threadfile.seek(startPos);
				long left = endPos - startPos + 1;
				// Each read is capped at left bytes so the thread never writes past its segment;
				// clearing control exits here with left still above 0.
				while (control && left > 0 && (offset = inStream.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
					threadfile.write(buffer, 0, offset);
					left -= offset;
					downLength += offset;
					downloader.update(downPath, threadId, downLength);
					downloader.append(downPath, offset);
				}
				threadfile.close();
				inStream.close();
				// A stop through setControl leaves finish false, but saveFile still records the
				// progress reached.
				if (left <= 0) {
					finish = true;
				}
				downloader.saveFile(downPath);
			} catch (Exception e) {
				Log.e(TAG, "Thread " + threadId + ": " + e);
				// -1 tells getDownLength callers that this segment failed.
				downLength = -1;
			} finally {
				if (http != null) {
					http.disconnect();
				}
			}
		} else {
			finish = true;
		}
	}

	/** 本段是否下载完成 */
	public boolean isFinish() {
		return finish;
	}

	/** 已经下载的长度，-1表示下载失败 */
	public int getDownLength() {
		return downLength;
	}

	public void setControl(boolean control) {
		this.control = control;
	}

	public boolean getControl() {
		return control;
	}
}
