/*
 * Links one song to the recommendation that lists it, as a serializable bean of getters and
 * setters.
 */
package com.xm.yueyueplayer.entity;

import java.io.Serializable;

/**
 * 推荐模块的详情：一个推荐里的一首歌
 */
public class Recodetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	/**
	 * The whole Recommend object is held, not just its id, so Java serialization of a detail
	 * writes it along too.
	 */
	private Recommend recommend;
	private Song song;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Recommend getRecommend() {
		return recommend;
	}

	public void setRecommend(Recommend recommend) {
		this.recommend = recommend;
	}

	public Song getSong() {
		return song;
	}

	public void setSong(Song song) {
		this.song = song;
	}
}
