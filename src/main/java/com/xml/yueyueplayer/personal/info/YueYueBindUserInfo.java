/*
 * Serializable record of a third-party account bound to the app account: platform, uid, access
 * token and expiry. Only the platform and uid have getters.
 */
package com.xml.yueyueplayer.personal.info;

import java.io.Serializable;

/**
 * 约约账号绑定的第三方平台（服务器返回的extra：tp、uid、accessToken、expiredTime）
 */
public class YueYueBindUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 平台："sina"或"tencent" */
	private String tp;
	private String uid;
	private String accessToken;
	/** 令牌有效期（秒） */
	private String expiredTime;

	public String getTp() {
		return tp;
	}

	public String getUid() {
		return uid;
	}
}
