/*
 * Turns a yyyy-MM-dd date string into its Chinese weekday name, using SimpleDateFormat and
 * Calendar.
 */
package com.xm.yueyueplayer.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的显示
 * 
 * @ClassName: TimeRender
 */
public class TimeRender {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar numbers Sunday 1 through
	 * Saturday 7.
	 */
	private static final String[] WEEKS = { "星期天", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };

	/**
	 * 由 "yyyy-MM-dd" 的日期得到星期几，如 "2015-02-27" 得 "星期五"；不是这种日期时返回空串
	 */
	public static String getWeek(String date) {
		// A new formatter is made on every call, because SimpleDateFormat instances are not thread
		// safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date d;
		try {
			d = format.parse(date);
		} catch (ParseException e) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
