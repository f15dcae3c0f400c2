/*
 * Serializable bean that pairs a date string with the list of SongList objects for that day;
 * toString prints both, using SongList's own toString for the list.
 */
package com.xm.yueyueplayer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 乐电台按日期分组的歌单：一个日期和当天的歌单
 * 
 * @ClassName: SongListByDate
 */
public class SongListByDate implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 日期，如 "2015-02-27"
	 */
	private String date;

	/**
	 * 当天的歌单
	 */
	private List<SongList> resources;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up in this object; it is
	 * null until setResources is called.
	 */
	public List<SongList> getResources() {
		return resources;
	}

	public void setResources(List<SongList> resources) {
		this.resources = resources;
	}

	@Override
	public String toString() {
		return "SongListByDate [date=" + date + ", resources=" + resources + "]";
	}
}
