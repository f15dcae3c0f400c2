/*
 * Holds one message centre notice: who sent it, its text, and its creation time kept as a
 * formatted string.
 */
package com.xm.yueyueplayer.entity;

/**
 * 通知：消息中心里服务器发来的一条提醒（谁、什么内容、什么时候）
 */
public class Notify {

	private String nick;
	private String content;
	/**
	 * "yyyy-MM-dd HH:mm:ss"
	 */
	private String create_time;

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the raw text; nothing here parses or checks its format.
	 */
	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
