/*
 * A serializable song record that extends PersonalDynamicInfo. It holds the song's album object,
 * its singer object, matching plain int ids for both, and descriptive strings such as the name,
 * duration, bit rate, lyric location, storage path, style and type. Identity is decided by the
 * storage path alone. equals and hashCode both use only songPath, which is what PlayList relies on
 * when it uses indexOf to reject duplicates and to find songs for removal.
 */
package com.xm.yueyueplayer.entity;

import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;

import java.io.Serializable;

/** 歌曲实体类，数据库表实体继承PersonalDynamicInfo类 */
public class Song extends PersonalDynamicInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	private Integer songId;

	/**
	 * These object references and the int ids specialId and singerId further down are set
	 * independently. No code here keeps them in step, and the ints start at 0 until they are set.
	 */
	private Special special;

	private Singer singer;

	private String songName;

	// 歌曲时长
	private String songTime;

	// 歌曲码率
	private String songBit;

	// 歌词地址
	private String songLyric;

	// 歌曲存放地址
	private String songPath;

	// 歌曲风格
	private String songStyle;

	// 歌曲类型
	private String songType;
	
	private int specialId;
	
	private int singerId;

	// Constructors

	/** default constructor */
	public Song() {
	}

	/**
	 * Leaves the singer, lyric, path and type null. Because equality rests on the path, every song
	 * built this way equals every other song whose path is also null.
	 */
	public Song(Special special, String songName, String songTime,
			String songBit, String songStyle) {
		this.special = special;
		this.songName = songName;
		this.songTime = songTime;
		this.songBit = songBit;
		this.songStyle = songStyle;
	}

	/** full constructor */
	public Song(Special special, Singer singer, String songName,
			String songTime, String songBit, String songLyric,
			String songPath, String songStyle, String songType) {
		// Stores the given album and singer by reference. The id fields, including songId,
		// specialId and singerId, are not touched.
		this.special = special;
		this.singer = singer;
		this.songName = songName;
		this.songTime = songTime;
		this.songBit = songBit;
		this.songLyric = songLyric;
		this.songPath = songPath;
		this.songStyle = songStyle;
		this.songType = songType;
	}

	public int getSpecialId() {
		return specialId;
	}

	public void setSpecialId(int specialId) {
		this.specialId = specialId;
	}

	public int getSingerId() {
		return singerId;
	}

	public void setSingerId(int singerId) {
		this.singerId = singerId;
	}

	// Property accessors

	public Integer getSongId() {
		return this.songId;
	}

	public void setSongId(Integer songId) {
		this.songId = songId;
	}

	public Special getSpecial() {
		return this.special;
	}

	public void setSpecial(Special special) {
		this.special = special;
	}

	public Singer getSinger() {
		return this.singer;
	}

	public void setSinger(Singer singer) {
		this.singer = singer;
	}

	public String getSongName() {
		return this.songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSongTime() {
		return this.songTime;
	}

	public void setSongTime(String songTime) {
		this.songTime = songTime;
	}

	public String getSongBit() {
		return this.songBit;
	}

	public void setSongBit(String songBit) {
		this.songBit = songBit;
	}

	public String getSongLyric() {
		return this.songLyric;
	}

	public void setSongLyric(String songLyric) {
		this.songLyric = songLyric;
	}

	public String getSongPath() {
		return this.songPath;
	}

	public void setSongPath(String songPath) {
		this.songPath = songPath;
	}

	public String getSongStyle() {
		return this.songStyle;
	}

	public void setSongStyle(String songStyle) {
		this.songStyle = songStyle;
	}

	public String getSongType() {
		return this.songType;
	}

	public void setSongType(String songType) {
		this.songType = songType;
	}

	@Override
	public String toString() {
		// Calls toString on both the album and the singer objects, so their full text is part of
		// the output.
		return "Song [songId=" + songId + ", special=" + special + ", singer="
				+ singer + ", songName=" + songName + ", songTime=" + songTime
				+ ", songBit=" + songBit + ", songLyric=" + songLyric
				+ ", songPath=" + songPath + ", songStyle=" + songStyle
				+ ", songType=" + songType + ", specialId=" + specialId
				+ ", singerId=" + singerId + "]";
	}
	
	
	// 以歌曲存放地址判断是否为同一首歌
	@Override
	public boolean equals(Object o) {
		// Uses instanceof rather than a class check, so a subclass instance can equal a plain
		// Song. For example, songs with ids 1 and 2 that share the same songPath are equal, and
		// PlayList.addSong will return false for the second one.
		if (!(o instanceof Song)) return false;
		Song song = (Song)o;
		// Only the path is compared. Two songs with null paths are equal, and songs with different
		// paths are unequal even if all other fields match.
		return songPath == null ? song.getSongPath() == null : songPath.equals(song.getSongPath());
	}

	@Override
	public int hashCode() {
		// Hashes the same single field that equals compares, so equal songs always produce the
		// same hash. A null path hashes to 0.
		return songPath == null ? 0 : songPath.hashCode();
	}

	/**
	 * A static accessor that returns the fixed serialization constant, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
