/*
 * Reads the SIM operator code from the telephony service and cuts out its two-digit network code,
 * which ApnHelper maps to a carrier.
 */
package com.iflytek.msc.net;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM卡信息获取类
 * 
 */
public final class SimInfo {

	/*
	 * SIM Operator.
	 */
	public static enum Carrier {
		// 中国移动
		China_Mobile,
		// 中国联通
		China_Unicom,
		// 中国电信
		China_Telecom,
		// Unknown.
		Unknown
	}

	// TelephonyManager提供设备上获取通讯服务信息的入口。
	private TelephonyManager telephonyManager;

	// SIM卡参数构造函数
	public SimInfo(Context context) {

		// Context.TELEPHONY_SERVICE：获取电话服务
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 获取SIM服务商的字符串
	 * 
	 * @return uri
	 */
	public final String getSimOperator() {
		String uri = telephonyManager.getSimOperator();
		return uri;
	}

	/**
	 * 获取设备网络代码（2位）
	 * 
	 * @return
	 */
	public String getMncCode() {
		String uri = getSimOperator();
		// The two digits come from positions four and five. For example, 46002 gives 02, and a
		// string shorter than five characters gives null.
		if (null != uri && 5 <= uri.length()) {
			// 这里获取移动设备的网络代码（2位）
			uri = uri.substring(3, 5);
		} else {
			uri = null;
		}

		return uri;
	}

}
