/*
 * Single-row state list with a no-data message and no progress indicator.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;

/**
 * 列表没有数据时的占位适配器
 */
public class Adapter_noData extends Adapter_listState {

	public Adapter_noData(Context context) {
		super(context, "暂无数据", false);
	}
}
