/*
 * Holds one download task's data: which song, the URL to fetch it from, where to save it, how many
 * threads to use and its state. It is a serializable bean with no logic of its own.
 */
package com.xm.yueyueplayer.entity;

import java.io.Serializable;

/**
 * 下载任务信息(下载管理数据库MusicDownManager的一行)
 */
public class DownLoadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String downId;// 歌曲id
	private String songName;
	private String singerName;
	private String url;// 下载地址
	private String savePath;// 保存目录
	private int threadNum;// 下载线程数
	/**
	 * The state is kept as a string, so compare it with "0" to "3" as text, not as numbers.
	 */
	private String downFlag;// 0:等待 1:下载中 2:完成 3:暂停

	public String getDownId() {
		return downId;
	}
	public void setDownId(String downId) {
		this.downId = downId;
	}
	public String getSongName() {
		return songName;
	}
	public void setSongName(String songName) {
		this.songName = songName;
	}
	public String getSingerName() {
		return singerName;
	}
	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSavePath() {
		return savePath;
	}
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	public int getThreadNum() {
		return threadNum;
	}
	public void setThreadNum(int threadNum) {
		this.threadNum = threadNum;
	}
	public String getDownFlag() {
		return downFlag;
	}
	public void setDownFlag(String downFlag) {
		this.downFlag = downFlag;
	}
}
