/*
 * Streams audio for a piece of text on a worker thread. startRecognition stores the text,
 * parameters and AudioListener and starts the thread. run() configures networking, opens a session
 * with retries, sends the text as gb2312, then polls for audio chunks and batches them by text
 * position with a progress percentage. The timeout counts from the last chunk received, and
 * cancel() stops the loops at their next check. A finally block ends the session and reports onEnd
 * with the error or null.
 */
package com.iflytek.msc.recognize;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.msc.net.ApnHelper.ApnInfo;
import com.iflytek.msc.net.NetActivity;
import com.iflytek.msc.net.SessionNetConfig;
import com.iflytek.speech.AudioListener;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.util.MscParams;
import com.iflytek.util.ParamUtil;

import java.util.ArrayList;

/**
 * 识别线程类
 */
public final class RecognizeThread extends Thread {

	/**
	 * 上传的流量
	 */
	public static int upFlow = 0;

	/**
	 * 下载的流量
	 */
	public static int downFlow = 0;

	private MscSession session;
	private Context context = null;
	private String text = "";
	/**
	 * In milliseconds. run() replaces it with a timeout= value from the session parameters when
	 * one is present.
	 */
	private int timeout = 20 * 1000; // 超时时间
	private String sessionParams = "";
	private boolean stopped = false; // 是否停止识别
	private AudioListener callback = null;
	private ArrayList<byte[]> audioChunks = null;
	private int lastIndex = 0; // 最新的位置
	private int lastOffset = 0; // 最后的偏移量
	private long lastActivity = 0; // 最新的活动
	private SpeechError error = null;

	public RecognizeThread(Context context) {
		this.context = context;
		session = new MscSession();
		audioChunks = new ArrayList<byte[]>();
	}

	/**
	 * 判断超时操作
	 *
	 * @param timestamp
	 * @param timeout
	 * @throws SpeechError
	 */
	private static void checkTimeout(long timestamp, int timeout)
			throws SpeechError {
		if (SystemClock.elapsedRealtime() - timestamp > timeout) {
			throw new SpeechError(2, 30000);
		}
	}

	public final synchronized void cancel() {
		callback = null;
		stopped = true;
	}

	public final void startRecognition(String text, String sessionParams,
			AudioListener listener) {
		this.text = text;
		this.sessionParams = sessionParams;
		this.callback = listener;

		// Empty text ends at once with SpeechError(13, 30000) through onEnd, and the thread is
		// never started.
		if (text == null || TextUtils.isEmpty(text)) {
			this.callback.onEnd(new SpeechError(13, 30000));
			return;
		}
		start();
	}

	@Override
	public final void run() {

		try {
			// login to msc
			if (!MscParams.isNetConfigured(sessionParams)) {
				SessionNetConfig.configure(context); // 设定网络参数
			}
			MscSession.initialize(context, SpeechConfig.getLoginParams()); // 初始化MSPHelper

			// 语音引擎参数
			timeout = ParamUtil.getIntParam(sessionParams,
					"timeout=", timeout);

			lastActivity = SystemClock.elapsedRealtime(); //获取程序开始到当前运行的毫秒数		

			// Session start is retried every 50 ms until it succeeds, the thread is cancelled or
			// the timeout since lastActivity passes.
			while (!stopped && !session.begin(context, sessionParams,
					"gb2312")) {
				sleep(50);
				checkTimeout(lastActivity, timeout);
			}

			
			if (!stopped) {
				session.putText(text.getBytes("gb2312"));
			}
			while (!stopped && !session.isFinished()) {
				byte[] url = session.getAudio();
				if (url != null && callback != null) {
					int rem = 0;

					rem = session.getPosition() / 2 - 1; // 最新的位置

					// Chunks pile up while the index stays the same and are flushed when it moves.
					// For example, with lastIndex 9 and a 40-character text, progress is 900/40 =
					// 22 in integer division, and the batch covers offsets 0 to 9. The first chunk
					// never flushes, because lastIndex is still 0.
					if (lastIndex != 0 && rem != lastIndex
							&& audioChunks.size() > 0) { // 位置变化时回调已缓存的数据
						int curProgress = lastIndex * 100 / text.length(); // 经过比例计算转化
						callback.onAudioData(audioChunks, curProgress,
								lastOffset, lastIndex);
						audioChunks = new ArrayList<byte[]>();
						lastOffset = lastIndex;
					}
					lastActivity = SystemClock.elapsedRealtime(); //获取程序开始到当前运行的毫秒数						
					lastIndex = rem;

					audioChunks.add(url); // 添加下载的字节到缓存列表中
					NetActivity.touch();
				}

				// check for timeout
				checkTimeout(lastActivity, timeout);

				sleep(30);
			}

			// 下载结束后回调剩余数据
			if (!stopped && callback != null) {
				callback.onAudioData(audioChunks, 100, lastOffset,
						text.length());
			}
		} catch (SpeechError e) {
			error = e;
		} catch (Exception e) {
			ApnInfo.log("Exception = " + e.toString());
			error = new SpeechError(e);
		} finally {	
			
			upFlow = session.getIntParam("upflow\0");
			downFlow = session.getIntParam("downflow\0");
			session.end("user abort\0");

			if (callback != null) {
				callback.onEnd(error);
			}
		}
	}



}
