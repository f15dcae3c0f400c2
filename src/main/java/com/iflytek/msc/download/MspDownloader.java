/*
 * Wraps the native MSC download call and a process-wide login shared by every instance. login()
 * and logout() guard a static flag under a static lock, so repeated logins skip the native call
 * until logout clears the flag. downloadData() passes the built parameters to the native call. It
 * turns a nonzero error code or a null result into a SpeechError.
 */
package com.iflytek.msc.download;

import android.content.Context;

import com.iflytek.msc.MSC;
import com.iflytek.msc.MSCSessionInfo;
import com.iflytek.msc.net.ApnHelper.ApnInfo;
import com.iflytek.msc.net.LoginNetConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.util.MscParams;

import java.io.IOException;

/**
 * 后台下载类
 */
public final class MspDownloader {
	
	/**
	 * 会话信息
	 */
	private MSCSessionInfo sessionInfo = null;
	
	/**
	 * Set only when the native login returned 0. logout clears it, and a failed login leaves it
	 * false so the next login call tries again.
	 */
	private static boolean loggedIn = false;
	
	private static Object lock = new Object();

	/**
	 * 构造函数
	 */
	public MspDownloader() {
		sessionInfo = new MSCSessionInfo();
	}

	/**
	 * 下载数据
	 * @param context
	 * @param params 下载参数
	 * @param sessionID
	 * @param text 文本
	 * @return 下载的字节数据
	 */
	public synchronized byte[] downloadData(Context context, String params,
			String sessionID, String text) throws SpeechError {

		byte[] ConfigData = null;
		String downloadParams = MscParams.buildDownloadParams(context, params,
				sessionID, text);

		ApnInfo.log("[MSPDownloader]enter time:"
				+ System.currentTimeMillis());
		ConfigData = MSC.QMSPDownloadData(downloadParams.getBytes(),
				sessionInfo);
		
		ApnInfo.log("[MSPDownloader]leavel:" + sessionInfo.getQmspErrCode()
				+ ",data len = " + (ConfigData == null ? 0 : ConfigData.length));

		int errState = sessionInfo.getQmspErrCode();
		// A zero code with null data still fails, and the native error code rides along as the
		// second SpeechError argument.
		if (0 != errState || ConfigData == null) {
			throw new SpeechError(30000, errState);
		}

		return ConfigData;
	}

	/**
	 * 登录用户
	 * @param context
	 * @param sessionParams
	 * @throws SpeechError
	 * @throws IOException
	 */
	public static void login(Context context, String sessionParams)
			throws SpeechError, IOException {
		synchronized (lock) {
			if (!loggedIn) {
				LoginNetConfig.configure(context); // 设定网络参数
				int ret = MSC.QMSPLogin(null, null, sessionParams.getBytes());
				ApnInfo.log("[initMSP]ret:" + ret);
				loggedIn = (ret == 0);
				if(!loggedIn){
					throw new SpeechError(30000, ret);
				}
			}
		}
	}

	/**
	 * 注销
	 */
	public static  void logout() {
		synchronized (lock) {
			if(loggedIn){
				MSC.QMSPLogOut();
				loggedIn = false;
			}
		}
	}
}
