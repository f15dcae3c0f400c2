/*
 * Stores one lyric line with an inclusive time span in milliseconds and tells whether a play
 * position falls inside it.
 */
package com.xm.yueyueplayer.entity;

import java.io.Serializable;

/**
 * 歌词中的一句：开始时间、结束时间(毫秒)和内容
 */
public class Sentence implements Serializable {

	private static final long serialVersionUID = 1L;

	private long fromTime;// 开始时间
	private long toTime;// 结束时间
	private String content;// 内容

	public Sentence(String content, long fromTime, long toTime) {
		this.content = content;
		this.fromTime = fromTime;
		this.toTime = toTime;
	}

	public Sentence(String content, long fromTime) {
		// The end time starts at 0, so the sentence matches no time after 0 until setToTime is
		// called.
		this(content, fromTime, 0);
	}

	/** 某个时间是否在这句之内 */
	public boolean isInTime(long time) {
		// Both ends count: a sentence from 1000 to 2499 matches 1000 and 2499 but not 2500.
		return time >= fromTime && time <= toTime;
	}

	/** 这一句持续的时间 */
	public long getDuring() {
		return toTime - fromTime;
	}

	public long getFromTime() {
		return fromTime;
	}

	public void setFromTime(long fromTime) {
		this.fromTime = fromTime;
	}

	public long getToTime() {
		return toTime;
	}

	public void setToTime(long toTime) {
		this.toTime = toTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		// e.g. {1000(Hello)2499}.
		return "{" + fromTime + "(" + content + ")" + toTime + "}";
	}
}
