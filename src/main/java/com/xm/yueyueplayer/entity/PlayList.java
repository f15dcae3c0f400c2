package com.xm.yueyueplayer.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲播放列表 无需与数据库保持联系 所以不用映射数据库表，但为了操作方便 仍放在entity包下
 * 
 */
public class PlayList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A duplicate check is done on add, and Song.equals compares songPath, so two songs with the
	 * same path count as the same entry.
	 */
	private List<Song> songList = new ArrayList<Song>();

	private String name;

	public List<Song> getSongList() {
		return songList;
	}

	public void setSongList(List<Song> songList) {
		this.songList = songList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 添加歌曲进当前播放列表
	 * 
	 * @param song
	 * @return boolean 成功为true，失败为false
	 */
	public boolean addSong(Song song) {
		// The list can be null after setSongList(null), so it is rebuilt here before use.
		if (songList == null)
			songList = new ArrayList<Song>();
		
		// Rejects a song whose path is already in the list, so each path appears only once.
		if (songList.indexOf(song) != -1)
			return false;
		songList.add(song);
		return true;
	}
	
	/**
	 * 获取当前歌曲在歌单里的下标,没有则返回-1
	 * @param song
	 * @return
	 */
	public int getSongIndex ( Song song ) {
		return songList.indexOf(song);
	}

	/**
	 * 根据下标位置删除当前特定歌曲
	 * 
	 * @param index
	 *            歌曲位置的下标
	 * @return boolean 成功为true，失败为false；
	 */
	public boolean removeSongAt(int index) {

		// An index out of range, including the -1 returned for a song that is not found, returns
		// false instead of throwing.
		if (songList != null && index >= 0 && songList.size() > index)
			return songList.remove(songList.get(index));

		return false;
	}

	/**
	 * 根据对象删除当前特定歌曲
	 * 
	 * @param s
	 *            歌曲
	 * @return boolean 成功为true，失败为false；
	 */
	public boolean removeSongByObj(Song s) {
		// Searches by songPath equality, so a different Song object with the same path is found
		// and removed.
		int index = getSongIndex(s);
		return removeSongAt(index);
	}

}
