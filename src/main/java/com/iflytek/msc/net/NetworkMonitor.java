/*
 * Answers connectivity questions through the system ConnectivityManager: checkNetworkAvailable is
 * a static check that throws SpeechError when there is no usable active network, and
 * getActiveNetworkType picks a connected network type, preferring Wi-Fi.
 */
package com.iflytek.msc.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.speech.SpeechError;

/**
 * 网络监测类，主要负责网络环境的检测。
 * @hide
 */
public final class NetworkMonitor 
{
	/** 网络连接对象。 */
	private ConnectivityManager connectivityManager;
	
	/**
	 * 构造方法。
	 */
	public NetworkMonitor(Context context)
	{
		// 获取网络状态管理器  
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取活动网络信息  
		connectivityManager.getActiveNetworkInfo();
	}
	
	/**
	 * 检查网络是否可用。
	 * @param context 上下文。
	 * @throws SpeechError 网络不可用时抛出。
	 */
	public static void checkNetworkAvailable(Context context) throws SpeechError
	{
		NetworkInfo networkInfo = null;
		// 获取网络状态管理器  
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 获取活动网络信息
		networkInfo = connectivityManager.getActiveNetworkInfo();
			
		// A null NetworkInfo means no active network; it and an unavailable network raise the same
		// SpeechError.
		if(networkInfo == null || !networkInfo.isAvailable())
		{
			throw new SpeechError(1, 30000);
		}
	}
	
	/**
	 * 获得当前已连接网络的类型，优先WIFI。
	 * @return 如果有已连接的WIFI返回ConnectivityManager.TYPE_WIFI。<br>
	 * 否则返回最后一个已连接网络的类型。<br>
	 * 如果没有已连接的网络返回-1。
	 */
	public final int getActiveNetworkType()
	{
		int networkType = -1;
		
		NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
		if(networkInfo != null && networkInfo.length > 0)
		{
			for(NetworkInfo info : networkInfo)
			{
				if(info.isConnected())
				{
					// Once a connected Wi-Fi entry is seen it is kept and later entries are
					// skipped; otherwise the last connected entry wins, e.g. connected mobile,
					// then Wi-Fi, then another type yields TYPE_WIFI, and none connected yields
					// -1.
					if(networkType == ConnectivityManager.TYPE_WIFI)
					{
						continue;
					}
					networkType = info.getType();
				}
			}
		}
		return networkType;
	}
}
