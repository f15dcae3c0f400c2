package com.iflytek.msc.download;

import com.iflytek.speech.SpeechError;

/**
 * 后台下载回调接口
 */
public interface DownloadListener {
	
	/**
	 * 下载成功时，调用该方法
	 * @param data 下载的字节数据
	 */
	public void onData(byte[] data);

	/**
	 * 下载结束调用
	 * @param error 错误信息
	 */
	public void onError(SpeechError error);
}
