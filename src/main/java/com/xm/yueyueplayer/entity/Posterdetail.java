/*
 * Links one advertised song to its poster, as a serializable bean of getters and setters.
 */
package com.xm.yueyueplayer.entity;

import java.io.Serializable;

/**
 * 广告详情：一个广告推荐的一首歌
 */
public class Posterdetail implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Nullable Integer id of this link, separate from the song object it points to.
	 */
	private Integer id;
	private AdveritiseInfo poster;
	private Song song;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public AdveritiseInfo getPoster() {
		return poster;
	}

	public void setPoster(AdveritiseInfo poster) {
		this.poster = poster;
	}

	public Song getSong() {
		return song;
	}

	public void setSong(Song song) {
		this.song = song;
	}
}
