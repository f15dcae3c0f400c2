package com.xml.yueyueplayer.personal.utils;

import android.view.View;

/**
 * 滚动条中变量
 *
 */
public class ListViewConstant {

	/**
	 *  数据的总页数
	 */
	public static int totalPage;
	
	/**
	 *  当前请求的页数
	 */
	public static int request_whichPage;
	
	/**
	 * 每一页的数量
	 */
	public static int number_perPage = 20;
	/**
	 * 用于记录加载是否完成
	 */
	public static boolean loadFinish = false;
	
	/**
	 * 控制 是否是第一次加载
	 */
	public static boolean isFirstLoad;

	/**
	 * footer view
	 */
	public static View footer;
}
