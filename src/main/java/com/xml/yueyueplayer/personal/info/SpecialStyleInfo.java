/*
 * Holds one album style from the featured category: its id, title, remark and cover image, each in
 * a private field with a plain getter and setter. It extends SongList and is Serializable, so it
 * can go wherever a SongList is expected. toString prints only these four fields, not anything
 * inherited from SongList.
 */
package com.xml.yueyueplayer.personal.info;

import com.xm.yueyueplayer.entity.SongList;

import java.io.Serializable;

/**
 * 精选分类里的一种专辑风格（specialStyle.action 的一项），打开后列出该风格的专辑
 */
public class SpecialStyleInfo extends SongList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 风格id，special!findByStyle.action 的 styleId
	 */
	private int id;
	/**
	 * 风格名称
	 */
	private String title;
	/**
	 * 风格简介
	 */
	private String remark;
	/**
	 * 风格封面
	 */
	private String image;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	@Override
	public String toString() {
		return "SpecialStyleInfo [id=" + id + ", title=" + title + ", remark="
				+ remark + ", image=" + image + "]";
	}
}
