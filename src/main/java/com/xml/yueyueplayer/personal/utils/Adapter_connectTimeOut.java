/*
 * Single-row state list with a connection-timeout and retry message and no progress indicator.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;

/**
 * 列表连接超时时的占位适配器
 */
public class Adapter_connectTimeOut extends Adapter_listState {

	public Adapter_connectTimeOut(Context context) {
		super(context, "连接超时，点击重试", false);
	}
}
