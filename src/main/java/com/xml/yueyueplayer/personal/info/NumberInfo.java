/*
 * Holds a label and a count; only the count can change after construction.
 */
package com.xml.yueyueplayer.personal.info;

/**
 * 个人主页的一行计数：标题（收藏、粉丝、关注）和数量
 */
public class NumberInfo {
	private String title;
	private int num;

	public NumberInfo(String title, int num) {
		this.title = title;
		this.num = num;
	}

	public String getTitle() {
		return title;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
