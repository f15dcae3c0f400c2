package com.xm.yueyueplayer.entity;

import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.info.YueYueUserInfo;

import java.io.Serializable;

/**
 * 用户创建的歌单对应的实体类 本地与服务器共享用
 * 
 * 
 * @ClassName: SongList
 * 
 */
public class SongList extends PersonalDynamicInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 歌单id
	 */
	private int songListId;

	/**
	 * 歌单标题
	 */
	private String songListTitle;

	/**
	 * 歌单简介
	 */
	private String songListIntro;

	/**
	 * 歌单封面
	 */
	private String songListImage;
	
	/**
	 * 歌单里的歌曲数目
	 */
	private int songListNumber;

	/**
	 * 创建歌单的用户
	 */
	private YueYueUserInfo createUser;
	
	/**
	 * 是否听过
	 */
	private int listen ;
	
	/**
	 * 评论数量 
	 */
	private int comentnum;
	
	/**
	 * 分享数目 
	 */
	private int sharenum ;

	/**
	 * 获取服务器里面的歌单id
	 * 
	 * @return the songListId
	 */
	public int getSongListId() {
		return songListId;
	}

	/**
	 * 设置服务器里面的歌单id
	 * 
	 * @param songListId
	 *            the songListId to set
	 */
	public void setSongListId(int songListId) {
		this.songListId = songListId;
	}

	/**
	 * 获取歌单标题
	 * 
	 * @return the songListTitle
	 */
	public String getSongListTitle() {
		return songListTitle;
	}

	/**
	 * 设置歌单标题
	 * 
	 * @param songListTitle
	 *            the songListTitle to set
	 */
	public void setSongListTitle(String songListTitle) {
		this.songListTitle = songListTitle;
	}

	/**
	 * 获取歌单简介
	 * 
	 * @return the songListIntro
	 */
	public String getSongListIntro() {
		return songListIntro;
	}

	/**
	 * 设置歌单简介
	 * 
	 * @param songListIntro
	 *            the songListIntro to set
	 */
	public void setSongListIntro(String songListIntro) {
		this.songListIntro = songListIntro;
	}

	/**
	 * 获取歌单封面
	 * 
	 * @return the songListImage
	 */
	public String getSongListImage() {
		return songListImage;
	}

	/**
	 * 设置歌单封面
	 * 
	 * @param songListImage
	 *            the songListImage to set
	 */
	public void setSongListImage(String songListImage) {
		this.songListImage = songListImage;
	}

	/**
	 * 获取 歌单里的歌曲数目
	 * 
	 * @return the songListNumber
	 */
	public int getSongListNumber() {
		return songListNumber;
	}

	/**
	 * 设置歌单里的歌曲数目
	 * 
	 * @param songListNumber
	 *            the songListNumber to set
	 */
	public void setSongListNumber(int songListNumber) {
		this.songListNumber = songListNumber;
	}

	/**
	 * 获取创建歌单的用户
	 * 
	 * @return the YueYueUserInfo
	 */
	public YueYueUserInfo getCreateUser() {
		return createUser;
	}

	/**
	 * 设置创建歌单的用户
	 * 
	 * @param createUser
	 *            the User to set
	 */
	public void setCreateUser(YueYueUserInfo createUser) {
		this.createUser = createUser;
	}

	/**
	 * 获取 是否听过
	 *
	 * @return the listen
	 */
	public int getListen() {
		return listen;
	}

	/**
	 * 设置是否听过
	 * 
	 * @param listen
	 *            the listen to set
	 */
	public void setListen(int listen) {
		this.listen = listen;
	}

	/**
	 * Gets the value of {@link #serialVersionUID}.
	 *
	 * @return the serialVersionUID
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Gets the value of {@link #comentnum}.
	 *
	 * @return the comentnum
	 */
	public int getComentnum() {
		return comentnum;
	}

	/**
	 * Sets the {@link #comentnum} attribute value.
	 * @param comentnum the comentnum to set
	 */
	public void setComentnum(int comentnum) {
		this.comentnum = comentnum;
	}

	/**
	 * Gets the value of {@link #sharenum}.
	 *
	 * @return the sharenum
	 */
	public int getSharenum() {
		return sharenum;
	}

	/**
	 * Sets the {@link #sharenum} attribute value.
	 * @param sharenum the sharenum to set
	 */
	public void setSharenum(int sharenum) {
		this.sharenum = sharenum;
	}

	/**
	 * Leaves out the comment and share counts.
	 */
	@Override
	public String toString() {
		return "SongList [songListId=" + songListId + ", songListTitle=" + songListTitle + ", songListIntro="
				+ songListIntro + ", songListImage=" + songListImage + ", songListNumber=" + songListNumber
				+ ", createUser=" + createUser + ", listen=" + listen + "]";
	}

	
}
