/*
 * Serializable base holding the fields that every dynamic entry shares, with plain getters and
 * setters and no checks. Being Serializable, its instances can be written to a Bundle or an Intent
 * as whole objects.
 */
package com.xml.yueyueplayer.personal.info;

import java.io.Serializable;

/**
 * 个人动态的公共部分（歌曲、歌手、歌单等资源的父类）：动态id、动作（分享、收藏…）、时间、评论数、赞数，
 * 以及分享时选择的去处（share2：分享给大家、私信分享、微信分享、微博分享）
 */
public class PersonalDynamicInfo implements Serializable {
	/**
	 * A fixed version id, so forms serialized before fields were added still read back, with
	 * defaults for the new fields.
	 */
	private static final long serialVersionUID = 1L;
	private int dynamicId;
	private String action;
	private String date;
	private int comment;
	private int praise;
	/**
	 * A free-form string; this class does not limit it to any set of destinations.
	 */
	private String share2;

	public int getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(int dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public String getShare2() {
		return share2;
	}

	public void setShare2(String share2) {
		this.share2 = share2;
	}
}
