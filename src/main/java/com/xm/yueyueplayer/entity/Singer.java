/*
 * A serializable singer record that extends PersonalDynamicInfo. It holds a name, a type, image
 * references, an origin, a first-letter field, and two sets of related entries. The constructors
 * fill only the name, type and image, plus the two sets in the full form. The id, origin, head and
 * first-letter fields are filled only through their setters.
 */
package com.xm.yueyueplayer.entity;

import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 个人红娘收藏歌手的实体类，数据库实体继承PersonalDynamicInfo类
 * @ClassName: Singer 
 *
 */
public class Singer extends PersonalDynamicInfo implements Serializable {

	// Fields
	private static final long serialVersionUID = 1L;
	private Integer singerId;
	private String singerName;
	private String singerType;
	private String singerImage;
	private String singerOrigin;
	private String singerHead;
	private String singerFirstEn;

	/**
	 * Both sets use a wildcard type, so callers can read their elements only as Object and cannot
	 * add anything except null. Both start empty, so the getters return non-null sets unless a
	 * constructor or setter stores null.
	 */
	private Set<?> specials = new HashSet<Object>(0);
	private Set<?> songs = new HashSet<Object>(0);
	// Constructors

	/** default constructor */
	public Singer() {
	}

	/** minimal constructor */
	public Singer(String singerName, String singerType, String singerImage) {
		// Leaves the id null and keeps the two default empty sets.
		this.singerName = singerName;
		this.singerType = singerType;
		this.singerImage = singerImage;
	}

	/** full constructor */
	public Singer(String singerName, String singerType, String singerImage,
			Set<?> specials, Set<?> songs) {
		// Stores both given sets by reference in place of the defaults, so changes the caller
		// makes to them show through the getters.
		this.singerName = singerName;
		this.singerType = singerType;
		this.singerImage = singerImage;
		this.specials = specials;
		this.songs = songs;
	}

	// Property accessors

	public String getSingerFirstEn() {
		return singerFirstEn;
	}

	public void setSingerFirstEn(String singerFirstEn) {
		this.singerFirstEn = singerFirstEn;
	}

	public String getSingerOrigin() {
		return singerOrigin;
	}

	public void setSingerOrigin(String singerOrigin) {
		this.singerOrigin = singerOrigin;
	}

	public String getSingerHead() {
		return singerHead;
	}

	public void setSingerHead(String singerHead) {
		this.singerHead = singerHead;
	}

	public Integer getSingerId() {
		return this.singerId;
	}

	public void setSingerId(Integer singerId) {
		this.singerId = singerId;
	}

	public String getSingerName() {
		return this.singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSingerType() {
		return this.singerType;
	}

	public void setSingerType(String singerType) {
		this.singerType = singerType;
	}

	public String getSingerImage() {
		return this.singerImage;
	}

	public void setSingerImage(String singerImage) {
		this.singerImage = singerImage;
	}

	public Set<?> getSpecials() {
		return this.specials;
	}

	public void setSpecials(Set<?> specials) {
		this.specials = specials;
	}

	public Set<?> getSongs() {
		return this.songs;
	}

	public void setSongs(Set<?> songs) {
		this.songs = songs;
	}

	@Override
	public String toString() {
		// Prints both sets in full by calling each element's toString, so the output grows with
		// the number of related entries.
		return "Singer [singerId=" + singerId + ", singerName=" + singerName
				+ ", singerType=" + singerType + ", singerImage=" + singerImage
				+ ", singerOrigin=" + singerOrigin + ", singerHead="
				+ singerHead + ", singerFirstEn=" + singerFirstEn
				+ ", specials=" + specials + ", songs=" + songs + "]";
	}

}
