/*
 * Pairs one song with its popularity count, as a serializable bean of getters and setters.
 */
package com.xm.yueyueplayer.entity;

import java.io.Serializable;

/**
 * 热门歌曲：一首歌和它的热度
 */
public class Hotsong implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private Song song;
	/**
	 * Nullable Integer; unboxing it while it is unset throws NullPointerException.
	 */
	private Integer hotNumber;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Song getSong() {
		return song;
	}

	public void setSong(Song song) {
		this.song = song;
	}

	public Integer getHotNumber() {
		return hotNumber;
	}

	public void setHotNumber(Integer hotNumber) {
		this.hotNumber = hotNumber;
	}
}
