/*
 * Serializable bean that links one Showdetail to one Song through plain getters and setters, with
 * no checks, so the id and either side may be null.
 */
package com.xm.yueyueplayer.entity;

import java.io.Serializable;

/**
 * 歌单和音乐的关系：一个歌单里的一首歌
 */
public class Showmusic implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	/**
	 * This is the playlist side of the link, and song is the track placed in it.
	 */
	private Showdetail showdetail;
	private Song song;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Showdetail getShowdetail() {
		return showdetail;
	}

	public void setShowdetail(Showdetail showdetail) {
		this.showdetail = showdetail;
	}

	public Song getSong() {
		return song;
	}

	public void setSong(Song song) {
		this.song = song;
	}
}
