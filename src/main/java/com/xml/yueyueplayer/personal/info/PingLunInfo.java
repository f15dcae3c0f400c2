/*
 * Comment text fields set once in the constructor and exposed only through getters, plus a bitmap
 * icon that can be set later.
 */
package com.xml.yueyueplayer.personal.info;

import android.graphics.Bitmap;

/**
 * 一条评论：评论者头像地址、昵称、内容（服务器findComments的result）
 */
public class PingLunInfo {
	private String headImage;
	private String nickname;
	private String content;
	/** 刚发表的评论直接显示登陆者的头像，不由Gson读写 */
	private transient Bitmap userIcon;

	public PingLunInfo(String headImage, String nickname, String content) {
		this.headImage = headImage;
		this.nickname = nickname;
		this.content = content;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Null unless setUserIcon has been called, because the constructor never sets it.
	 */
	public Bitmap getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(Bitmap userIcon) {
		this.userIcon = userIcon;
	}
}
