/*
 * Single-row state list with a loading message and a visible progress indicator.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;

/**
 * 列表正在加载数据时的占位适配器
 */
public class Adapter_dataDownloading extends Adapter_listState {

	public Adapter_dataDownloading(Context context) {
		super(context, "正在加载...", true);
	}
}
