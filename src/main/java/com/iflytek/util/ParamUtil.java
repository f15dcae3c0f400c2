/*
 * Static helpers read int and boolean values from a comma-separated parameter string, save or load
 * a whole file as bytes, and add encoded parameters to a URL. Instances hold a bitmap, a level and
 * a next link.
 */
package com.iflytek.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.iflytek.msc.net.Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ParamUtil {

	public int level;
	public Bitmap bitmap;
	public ParamUtil next = null;

	public ParamUtil() {
	}

	public ParamUtil(Bitmap bitmap, int level) {
		this.bitmap = bitmap;
		this.level = level;
	}

	/**
	 * A missing, empty or non-numeric value, such as "x" from "b=x", returns def.
	 */
	public static int getIntParam(String paramString, String param, int def) {
		String value = getParamValue(paramString, param);
		int paramint = def;
		try {
			if (!TextUtils.isEmpty(value))
				paramint = Integer.parseInt(value);
		} catch (Exception e) {
		}

		return paramint;
	}

	/**
	 * The key must include its separator. With "rate=16000,vol=5" and "rate=", the first entry
	 * starting with the key yields "16000"; no match gives null.
	 */
	private static String getParamValue(String paramString, String param) {
		String value = null;

		if (TextUtils.isEmpty(paramString) || TextUtils.isEmpty(param))
			return value;

		if (paramString.contains(param)) {
			String array[] = paramString.split(",");
			for (int i = 0; i < array.length; i++) {
				if (array[i].startsWith(param)) {
					value = array[i].substring(param.length());
					break;
				}
			}
		}

		return value;
	}

	public static boolean getBoolParam(String paramString, String param, boolean def) {
		String value = getParamValue(paramString, param);
		if (TextUtils.isEmpty(value)) {
			return def;
		}
		// Only "false" and "0" give false here; an absent or empty value already returned def
		// above.
		if (value.equals("true") || value.equals("1"))
			def = true;
		else if (value.equals("false") || value.equals("0"))
			def = false;
		else
			// 其他取值均视为 true
			def = true;

		return def;
	}

	/**
	 * Any exception, such as a missing directory, returns false. A failed close is ignored and
	 * keeps true.
	 */
	public static boolean saveBytes(byte[] data, String url) {
		FileOutputStream fout = null;
		boolean flag = false;
		boolean result = false;
		try {
			File file = new File(url);
			if (file.exists()) {
				file.delete();
			}
			fout = new FileOutputStream(url);
			fout.write(data);
			flag = true;
		} catch (Exception e) {
			flag = false;
		} finally {
			if (null != fout) {
				try {
					fout.close();
					fout = null;
				} catch (Exception e) {
				}
			}
		}
		result = flag;
		return result;
	}

	public static byte[] readBytes(String url) {
		FileInputStream fis = null;
		byte[] bytes = null;

		try {
			fis = new FileInputStream(url);
			// Sizes the array from available() and fills it with one read. bytes stays null if the
			// open fails.
			bytes = new byte[fis.available()];
			fis.read(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bytes;
	}

	public static String appendEncodedParam(String url, String info, boolean isPost) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(info))
			return url;

		String arrUrl = "?" + Encoder.encode(info.replace(",", "&").getBytes());
		// For non-post URLs, the query is inserted before each "\">" of the anchor markup. For
		// post URLs it is appended. Any other URL comes back unchanged.
		if (!isPost && url.contains("<a href=") && url.contains("\">"))
			url = url.replaceAll("\">", arrUrl + "\">");
		else if (isPost)
			url = url + arrUrl;
		return url;
	}
}
