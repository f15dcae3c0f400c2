// Stand-in for com.umeng.update.UmengUpdateAgent of the Umeng update SDK, which no registry serves:
// there is no update service here, so a check answers "no update" (status 1) asynchronously, on the
// main thread, through the registered UmengUpdateListener.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** 有更新。 */
	public static final int STATUS_YES = 0;
	/** 没有更新。 */
	public static final int STATUS_NO = 1;

	private static UmengUpdateListener listener;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void update(Context context) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener l = listener;
				if (l != null) {
					l.onUpdateReturned(STATUS_NO, new UpdateResponse(false));
				}
			}
		});
	}

	/** 是否有更新时自动弹出对话框；这里从来没有更新，所以没有什么可弹出的。 */
	public static void setUpdateAutoPopup(boolean popup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		if (updateInfo == null || !updateInfo.hasUpdate) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage(updateInfo.version)
				.setPositiveButton("确定", null)
				.show();
	}
}
