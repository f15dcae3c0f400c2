/*
 * Ties one tag name to one song, as a serializable bean of getters and setters with no logic.
 */
package com.xm.yueyueplayer.entity;

import java.io.Serializable;

/**
 * 打标签模块：一首歌的一个标签
 */
public class Mark implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	/**
	 * Free text; nothing here checks it for null or length.
	 */
	private String markName;
	private Song song;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public Song getSong() {
		return song;
	}

	public void setSong(Song song) {
		this.song = song;
	}
}
