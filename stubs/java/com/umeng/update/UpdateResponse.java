// Stand-in for com.umeng.update.UpdateResponse of the Umeng update SDK, which no registry serves.
package com.umeng.update;

/**
 * 更新检查的回答。
 */
public class UpdateResponse {
	public boolean hasUpdate;
	public String version;

	UpdateResponse(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}
}
