/*
 * Links one song to one chart and gives its position there, as a serializable bean with only
 * getters and setters.
 */
package com.xm.yueyueplayer.entity;

import java.io.Serializable;

/**
 * 图表（排行榜）详情：一个榜里的一首歌和它的名次
 */
public class Chartsdetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private Charts charts;
	private Song song;
	/**
	 * The song's place in the chart. It is an Integer, so it is null until set.
	 */
	private Integer ranking;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Charts getCharts() {
		return charts;
	}

	public void setCharts(Charts charts) {
		this.charts = charts;
	}

	public Song getSong() {
		return song;
	}

	public void setSong(Song song) {
		this.song = song;
	}

	public Integer getRanking() {
		return ranking;
	}

	public void setRanking(Integer ranking) {
		this.ranking = ranking;
	}
}
