/*
 * Plain value object, not Serializable unlike the other entities here, that holds a numeric in-app
 * user id next to the Weibo uid string and a nickname.
 */
package com.xm.yueyueplayer.entity;

/**
 * 微博好友中也使用本应用的用户：站内id、微博uid和昵称
 */
public class ThirdPartyVO {

	private int userId;
	private String uid;
	private String nickname;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
