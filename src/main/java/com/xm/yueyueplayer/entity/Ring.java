/*
 * Describes one ringtone, as a serializable bean: id, name, file path, download and star counts,
 * and its singer.
 */
package com.xm.yueyueplayer.entity;

import java.io.Serializable;

/**
 * 铃声实体
 */
public class Ring implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer ringId;
	private String ringName;
	/**
	 * Path string kept as given; nothing here checks what it points to.
	 */
	private String ringPath;
	/**
	 * The counters are plain ints and read 0 when never set, while ringId is a nullable Integer.
	 */
	private int ringDownload;
	private int ringStar;
	private Singer singer;

	public Integer getRingId() {
		return ringId;
	}
	public void setRingId(Integer ringId) {
		this.ringId = ringId;
	}
	public String getRingName() {
		return ringName;
	}
	public void setRingName(String ringName) {
		this.ringName = ringName;
	}
	public String getRingPath() {
		return ringPath;
	}
	public void setRingPath(String ringPath) {
		this.ringPath = ringPath;
	}
	public int getRingDownload() {
		return ringDownload;
	}
	public void setRingDownload(int ringDownload) {
		this.ringDownload = ringDownload;
	}
	public int getRingStar() {
		return ringStar;
	}
	public void setRingStar(int ringStar) {
		this.ringStar = ringStar;
	}
	public Singer getSinger() {
		return singer;
	}
	public void setSinger(Singer singer) {
		this.singer = singer;
	}
}
