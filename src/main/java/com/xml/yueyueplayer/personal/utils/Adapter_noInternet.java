/*
 * Single-row state list asking the user to check the network, with no progress indicator.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;

/**
 * 列表没有网络时的占位适配器
 */
public class Adapter_noInternet extends Adapter_listState {

	public Adapter_noInternet(Context context) {
		super(context, "网络连接失败，请检查网络", false);
	}
}
