/*
 * Inherits every field and accessor from SongList and adds nothing of its own.
 */
package com.xm.yueyueplayer.entity;

/**
 * 
 * 我本地创建的歌单对应的实体类
 * 
 * @ClassName: MySongList 
 *
 */
public class MySongList extends SongList{

	private static final long serialVersionUID = 1L;

}
