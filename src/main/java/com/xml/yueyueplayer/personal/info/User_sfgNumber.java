/*
 * Carries a user's favorite, fan and follow counts; only getters exist, and each count defaults to
 * zero.
 */
package com.xml.yueyueplayer.personal.info;

/**
 * 用户的收藏、粉丝、关注数（服务器counts的result）
 */
public class User_sfgNumber {
	private int favorCount;
	private int fansCount;
	private int followCount;

	public int getFavorCount() {
		return favorCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public int getFollowCount() {
		return followCount;
	}

}
