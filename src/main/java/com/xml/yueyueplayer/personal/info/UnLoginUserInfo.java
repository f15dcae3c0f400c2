/*
 * Extends UserInfo with one extra field, userState, the follow-state label shown for a user other
 * than the logged-in one.
 */
package com.xml.yueyueplayer.personal.info;

/**
 * @ClassName: UnLoginUserInfo
 * @Description:其他用户（非当前登录用户）的信息，userState为对其的关注状态（"关注"或"取消关注"）
 */
public class UnLoginUserInfo extends UserInfo {
	private static final long serialVersionUID = 1L;
	/**
	 * Package-private, so code in this package can set it without the setter.
	 */
	String userState;

	public UnLoginUserInfo() {
		super();
	}

	public String getUserState() {
		return userState;
	}

	public void setUserState(String userState) {
		this.userState = userState;
	}
}
