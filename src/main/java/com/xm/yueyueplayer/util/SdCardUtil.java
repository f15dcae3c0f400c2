/*
 * Gives the path of the external storage root and tells whether that storage is mounted. The path
 * is a static method; the mount check goes through a lazily created shared instance.
 */
package com.xm.yueyueplayer.util;

import android.os.Environment;

/**
 * SD卡工具
 */
public class SdCardUtil {

	/** SD卡根目录；路径含它的歌曲是本地歌曲(每次询问时取当前的目录) */
	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	private static SdCardUtil instance;

	private SdCardUtil() {
	}

	public static synchronized SdCardUtil getInstance() {
		if (instance == null) {
			instance = new SdCardUtil();
		}
		return instance;
	}

	/** SD卡是否已挂载可用 */
	public boolean isSdCardAvailable() {
		// Only the mounted read-write state counts; read-only or unmounted states give false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
