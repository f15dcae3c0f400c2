// Stand-in for com.umeng.update.UmengUpdateListener of the Umeng update SDK, which no registry serves.
package com.umeng.update;

public interface UmengUpdateListener {
	/**
	 * @param updateStatus UpdateStatus.Yes (0) 有更新, No (1) 没有更新, NoneWifi (2) 没有 wifi, Timeout (3) 超时
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
