/*
 * Wraps a playlist name with a getter, a setter and a toString for debugging.
 */
package com.xml.yueyueplayer.personal.info;

/**
 * @ClassName: PlayerListInfo
 * @Description:本地数据库中保存的播放列表（歌单）的信息
 */
public class PlayerListInfo {
	/**
	 * Package-private, so classes in this package can read it directly without the getter.
	 */
	String name;

	public PlayerListInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "PlayerListInfo [name=" + name + "]";
	}
}
