/*
 * A serializable value holder for one advertisement: an id, a title, an image reference, and three
 * fields that say where a click on the ad should lead. All six values arrive through a single
 * constructor and can be changed later through the setters. Equality and hashing use every field,
 * so two instances built from the same data match in hash-based collections and in list lookups.
 */
package com.xm.yueyueplayer.entity;

import java.io.Serializable;

/**
 * 用于接收广告信息的实体类
 * 
 * @ClassName: AdveritiseInfo 
 *
 */
public class AdveritiseInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	// 广告id
	private int id ; 
	// 广告标题
	private String advertTitle ; 
	// 广告图片
	private String advertImage ;
	// 广告跳转标识
	private String advertRedirectSign ;
	// 广告跳转名称
	private String advertRedirectName;
	// 广告跳转id
	private int advertRedirectId ;

	/**
	 * This is the only constructor, so every instance must be built with all six values. There is
	 * no no-argument form for code that fills the fields afterwards.
	 */
	public AdveritiseInfo(int id, String advertTitle, String advertImage, String advertRedirectSign,
			String advertRedirectName, int advertRedirectId) {
		this.id = id;
		this.advertTitle = advertTitle;
		this.advertImage = advertImage;
		this.advertRedirectSign = advertRedirectSign;
		this.advertRedirectName = advertRedirectName;
		this.advertRedirectId = advertRedirectId;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAdvertTitle() {
		return advertTitle;
	}
	public void setAdvertTitle(String advertTitle) {
		this.advertTitle = advertTitle;
	}
	public String getAdvertImage() {
		return advertImage;
	}
	public void setAdvertImage(String advertImage) {
		this.advertImage = advertImage;
	}
	public String getAdvertRedirectSign() {
		return advertRedirectSign;
	}
	public void setAdvertRedirectSign(String advertRedirectSign) {
		this.advertRedirectSign = advertRedirectSign;
	}
	public String getAdvertRedirectName() {
		return advertRedirectName;
	}
	public void setAdvertRedirectName(String advertRedirectName) {
		this.advertRedirectName = advertRedirectName;
	}
	public int getAdvertRedirectId() {
		return advertRedirectId;
	}
	public void setAdvertRedirectId(int advertRedirectId) {
		this.advertRedirectId = advertRedirectId;
	}

	@Override
	public int hashCode() {
		// Each field is folded in with the multiplier 31, and a null string counts as 0. For
		// example, if all strings are null and both ints are 0, the result goes 1 → 31 → 961 → … →
		// 887503681 (31 to the power 6) after the six steps.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((advertImage == null) ? 0 : advertImage.hashCode());
		result = prime * result + advertRedirectId;
		result = prime * result + ((advertRedirectName == null) ? 0 : advertRedirectName.hashCode());
		result = prime * result + ((advertRedirectSign == null) ? 0 : advertRedirectSign.hashCode());
		result = prime * result + ((advertTitle == null) ? 0 : advertTitle.hashCode());
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so an instance of a subclass is never equal to a plain
		// AdveritiseInfo, even when every field agrees.
		if (getClass() != obj.getClass())
			return false;
		AdveritiseInfo other = (AdveritiseInfo) obj;
		// Every string field gets the same null-safe test: two nulls match, and null never matches
		// a non-null value. This agrees with hashCode, which maps null to 0.
		if (advertImage == null) {
			if (other.advertImage != null)
				return false;
		} else if (!advertImage.equals(other.advertImage))
			return false;
		if (advertRedirectId != other.advertRedirectId)
			return false;
		if (advertRedirectName == null) {
			if (other.advertRedirectName != null)
				return false;
		} else if (!advertRedirectName.equals(other.advertRedirectName))
			return false;
		if (advertRedirectSign == null) {
			if (other.advertRedirectSign != null)
				return false;
		} else if (!advertRedirectSign.equals(other.advertRedirectSign))
			return false;
		if (advertTitle == null) {
			if (other.advertTitle != null)
				return false;
		} else if (!advertTitle.equals(other.advertTitle))
			return false;
		if (id != other.id)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Lists all six fields in declaration order and is meant for logging. A null string prints
		// as "null".
		return "AdveritiseInfo [id=" + id + ", advertTitle=" + advertTitle + ", advertImage=" + advertImage
				+ ", advertRedirectSign=" + advertRedirectSign + ", advertRedirectName=" + advertRedirectName
				+ ", advertRedirectId=" + advertRedirectId + "]";
	}
	
}
