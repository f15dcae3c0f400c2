/*
 * Value object for one track's singer, name, audio URL, cover image URL and album, handled as one
 * kind of PersonalDynamicInfo entry. equals and hashCode are built from exactly these five
 * strings, so two instances describing the same track match each other in hash-based collections.
 */
package com.xml.yueyueplayer.personal.info;

/**
 * @ClassName: MusicInfo
 * @Description:自定义音乐信息类
 */
public class MusicInfo extends PersonalDynamicInfo {
	/**
	 * Package-private, so code in the same package can read them directly; any of them may be
	 * null.
	 */
	String musicSinger, musicName, musicUrl, musicPhotoUrl, musicAlbum;
	
	public MusicInfo(String musicSinger, String musicName, String musicUrl, String musicPhotoUrl, String musicAlbum){
		this.musicSinger = musicSinger;
		this.musicName = musicName;
		this.musicUrl=musicUrl;
		this.musicPhotoUrl = musicPhotoUrl;
		this.musicAlbum = musicAlbum;
	}
	
	public String getMusicSinger() {
		return musicSinger;
	}
	public void setMusicSinger(String musicSinger) {
		this.musicSinger = musicSinger;
	}
	public String getMusicName() {
		return musicName;
	}
	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}
	public String getMusicUrl() {
		return musicUrl;
	}
	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}
	public String getMusicPhotoUrl() {
		return musicPhotoUrl;
	}
	public void setMusicPhotoUrl(String musicPhotoUrl) {
		this.musicPhotoUrl = musicPhotoUrl;
	}
	public String getMusicAlbum() {
		return musicAlbum;
	}
	public void setMusicAlbum(String musicAlbum) {
		this.musicAlbum = musicAlbum;
	}
	
	@Override
	public String toString() {
		return "MusicInfo [musicSinger=" + musicSinger + ", musicName="
				+ musicName + ", musicUrl=" + musicUrl + ", musicPhotoUrl="
				+ musicPhotoUrl + ", musicAlbum=" + musicAlbum + "]";
	}

	@Override
	public int hashCode() {
		// Starts at 1 and folds the fields in the fixed order album, name, photo URL, singer, URL
		// as result = 31 * result + fieldHash, with null counting as 0; with all five null the
		// result is 31^5 = 28629151.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((musicAlbum == null) ? 0 : musicAlbum.hashCode());
		result = prime * result
				+ ((musicName == null) ? 0 : musicName.hashCode());
		result = prime * result
				+ ((musicPhotoUrl == null) ? 0 : musicPhotoUrl.hashCode());
		result = prime * result
				+ ((musicSinger == null) ? 0 : musicSinger.hashCode());
		result = prime * result
				+ ((musicUrl == null) ? 0 : musicUrl.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses an exact class match rather than instanceof, so a subclass instance never equals a
		// plain MusicInfo even with identical fields, and inherited state is not compared.
		if (getClass() != obj.getClass())
			return false;
		MusicInfo other = (MusicInfo) obj;
		// Each field pair matches when both are null or both are equal strings; the first mismatch
		// returns false.
		if (musicAlbum == null) {
			if (other.musicAlbum != null)
				return false;
		} else if (!musicAlbum.equals(other.musicAlbum))
			return false;
		if (musicName == null) {
			if (other.musicName != null)
				return false;
		} else if (!musicName.equals(other.musicName))
			return false;
		if (musicPhotoUrl == null) {
			if (other.musicPhotoUrl != null)
				return false;
		} else if (!musicPhotoUrl.equals(other.musicPhotoUrl))
			return false;
		if (musicSinger == null) {
			if (other.musicSinger != null)
				return false;
		} else if (!musicSinger.equals(other.musicSinger))
			return false;
		if (musicUrl == null) {
			if (other.musicUrl != null)
				return false;
		} else if (!musicUrl.equals(other.musicUrl))
			return false;
		return true;
	}

	
}
