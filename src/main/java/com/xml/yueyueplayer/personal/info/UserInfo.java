/*
 * Serializable profile of a user signed in through one of two login sources: the sina fields hold
 * a numeric id, access token and expiry, and the tecent fields hold an open id, access token,
 * expiry and account name. Both sources share the display fields and counts. Each constructor
 * fills one source's identity, and getTecentUserOpenId falls back to the sina id so either login
 * yields a string key. equals and hashCode use the same field set and require the exact same
 * class.
 */
package com.xml.yueyueplayer.personal.info;

import java.io.Serializable;

/**
 * @ClassName: UserInfo
 * @Description:用户信息类（新浪、腾讯登录）
 */
public class UserInfo implements Serializable{
	/**
	 * Fixed stream version id; changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0 until setYueyueId runs; the fields are package-private, so same-package code
	 * can set them directly.
	 */
	int yueyueId;
	
	//新浪用户所有的属性
	long sinaUserId;
	String sinaAccessToken;
	
	/**
	 * The expiry is kept as an unparsed string; nothing here checks it or compares it as a time.
	 */
	String sinaExpiredTime;
	//个人信息
	String userName;
	String userSex;
	String userLocation;
	String userSign;
	
	
	//个人头像的链接 
	String userUrl;
	/**
	 * Background image URL, filled only through setUserBgUrl; no constructor sets it.
	 */
	String userBgUrl;
	//个人的好友数
	int userFriendsNum; 
	//粉丝数量
	int userFansNum;
	
	//腾讯登录的信息（第三方登录）
	//（OpenId与sinaUserId类似，他是用户的唯一标识）
	String tecentUserOpenId;
	/**
	 * Token and expiry for the tecent login, kept as unparsed strings like their sina
	 * counterparts.
	 */
	String tecentAccessToken;
	String tecentExpiredTime;
	
	
	//腾讯的其它信息
	String tecentAccountName;
	
	/**
	 * Builds a display-only record from avatar URL, name and signature; both ids stay at their
	 * defaults, so getTecentUserOpenId returns "0".
	 */
	public UserInfo(String userUrl, String uerName, String userSign){
		this.userUrl = userUrl;
		this.userName = uerName;
		this.userSign = userSign;
	}
	
	/**
	 * Sina login path: only sinaUserId is set. For example, new UserInfo(123L) leaves
	 * tecentUserOpenId null, and getTecentUserOpenId returns "123".
	 */
	public UserInfo(long userId){
		super();
		sinaUserId = userId;
		
	}
	/**
	 * @return the userBgUrl
	 */
	public String getUserBgUrl() {
		return userBgUrl;
	}


	/**
	 * @param userBgUrl the userBgUrl to set
	 */
	public void setUserBgUrl(String userBgUrl) {
		this.userBgUrl = userBgUrl;
	}


	/**
	 * Tecent login path: the first argument becomes tecentUserOpenId and sinaUserId stays 0; the
	 * fan and friend counts are stored as given, with no range check.
	 */
	public UserInfo( String userOpenId, String userName,
			String userSex, String userUrl, String userLocation,
			String userSign, int userFansNum, int userFriendsNum) {
		super();
		this.tecentUserOpenId = userOpenId;
		this.userName = userName;
		this.userSex = userSex;
		this.userUrl = userUrl;
		this.userLocation = userLocation;
		this.userSign = userSign;
		this.userFansNum = userFansNum;
		this.userFriendsNum = userFriendsNum;
	}


	/**
	 * Empty record: every string is null and every number is 0 until setters run.
	 */
	public UserInfo() {
		super();
	}

	public int getYueyueId() {
		return yueyueId;
	}
	public void setYueyueId(int yueyueId) {
		this.yueyueId = yueyueId;
	}
	public long getSinaUserId() {
		return sinaUserId;
	}
	public void setSinaUserId(long sinaUserId) {
		this.sinaUserId = sinaUserId;
	}
	public String getSinaAccessToken() {
		return sinaAccessToken;
	}
	public void setSinaAccessToken(String sinaAccessToken) {
		this.sinaAccessToken = sinaAccessToken;
	}
	public String getSinaExpiredTime() {
		return sinaExpiredTime;
	}
	public void setSinaExpiredTime(String sinaExpiredTime) {
		this.sinaExpiredTime = sinaExpiredTime;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserLocation() {
		return userLocation;
	}
	public void setUserLocation(String userLocation) {
		this.userLocation = userLocation;
	}
	public String getUserSign() {
		return userSign;
	}
	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}
	public String getUserUrl() {
		return userUrl;
	}
	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}
	public int getUserFriendsNum() {
		return userFriendsNum;
	}
	public void setUserFriendsNum(int userFriendsNum) {
		this.userFriendsNum = userFriendsNum;
	}
	public int getUserFansNum() {
		return userFansNum;
	}
	public void setUserFansNum(int userFansNum) {
		this.userFansNum = userFansNum;
	}
	public String getTecentUserOpenId() {
		// A null open id falls back to the sina id converted by string concatenation; an open id
		// that is set, even an empty one, is returned unchanged.
		return tecentUserOpenId == null ? sinaUserId+"":tecentUserOpenId;
	}
	public void setTecentUserOpenId(String tecentUserOpenId) {
		this.tecentUserOpenId = tecentUserOpenId;
	}

	public String getTecentAccessToken() {
		return tecentAccessToken;
	}
	public void setTecentAccessToken(String tecentAccessToken) {
		this.tecentAccessToken = tecentAccessToken;
	}
	public String getTecentExpiredTime() {
		return tecentExpiredTime;
	}
	public void setTecentExpiredTime(String tecentExpiredTime) {
		this.tecentExpiredTime = tecentExpiredTime;
	}
	public String getTecentAccountName() {
		return tecentAccountName;
	}
	public void setTecentAccountName(String tecentAccountName) {
		this.tecentAccountName = tecentAccountName;
	}

	
	/**
	 * Static accessor returning the fixed serialization id, not a per-instance value.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "UserInfo [yueyueId=" + yueyueId + ", sinaUserId=" + sinaUserId
				+ ", sinaAccessToken=" + sinaAccessToken + ", sinaExpiredTime="
				+ sinaExpiredTime + ", userName=" + userName + ", userSex="
				+ userSex + ", userLocation=" + userLocation + ", userSign="
				+ userSign + ", userUrl=" + userUrl + ", userFriendsNum="
				+ userFriendsNum + ", userFansNum=" + userFansNum
				+ ", tecentUserOpenId=" + tecentUserOpenId
				+ ", tecentAccessToken=" + tecentAccessToken
				+ ", tecentExpiredTime=" + tecentExpiredTime
				+ ", tecentAccountName=" + tecentAccountName + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the same fields that equals compares, so equal users always share a hash;
		// strings contribute 0 when null, and ints are added directly.
		result = prime * result
				+ ((sinaAccessToken == null) ? 0 : sinaAccessToken.hashCode());
		result = prime * result
				+ ((sinaExpiredTime == null) ? 0 : sinaExpiredTime.hashCode());
		// Folds the 64-bit id into an int by XOR of its high and low halves, the same value
		// Long.hashCode gives; for example, 123 gives 123.
		result = prime * result + (int) (sinaUserId ^ (sinaUserId >>> 32));
		result = prime
				* result
				+ ((tecentAccessToken == null) ? 0 : tecentAccessToken
						.hashCode());
		result = prime
				* result
				+ ((tecentAccountName == null) ? 0 : tecentAccountName
						.hashCode());
		result = prime
				* result
				+ ((tecentExpiredTime == null) ? 0 : tecentExpiredTime
						.hashCode());
		result = prime
				* result
				+ ((tecentUserOpenId == null) ? 0 : tecentUserOpenId.hashCode());
		result = prime * result + userFansNum;
		result = prime * result + userFriendsNum;
		result = prime * result
				+ ((userLocation == null) ? 0 : userLocation.hashCode());
		result = prime * result
				+ ((userName == null) ? 0 : userName.hashCode());
		result = prime * result
				+ ((userSex == null) ? 0 : userSex.hashCode());
		result = prime * result
				+ ((userSign == null) ? 0 : userSign.hashCode());
		result = prime * result + ((userUrl == null) ? 0 : userUrl.hashCode());
		result = prime * result + yueyueId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses an exact class match, so a LoginUserInfo never equals a plain UserInfo, and
		// subclass fields such as isFirstTime are never compared.
		if (getClass() != obj.getClass())
			return false;
		UserInfo other = (UserInfo) obj;
		// Strings match when both are null or equal, and ids and counts are compared with !=; the
		// first difference returns false.
		if (sinaAccessToken == null) {
			if (other.sinaAccessToken != null)
				return false;
		} else if (!sinaAccessToken.equals(other.sinaAccessToken))
			return false;
		if (sinaExpiredTime == null) {
			if (other.sinaExpiredTime != null)
				return false;
		} else if (!sinaExpiredTime.equals(other.sinaExpiredTime))
			return false;
		if (sinaUserId != other.sinaUserId)
			return false;
		if (tecentAccessToken == null) {
			if (other.tecentAccessToken != null)
				return false;
		} else if (!tecentAccessToken.equals(other.tecentAccessToken))
			return false;
		if (tecentAccountName == null) {
			if (other.tecentAccountName != null)
				return false;
		} else if (!tecentAccountName.equals(other.tecentAccountName))
			return false;
		if (tecentExpiredTime == null) {
			if (other.tecentExpiredTime != null)
				return false;
		} else if (!tecentExpiredTime.equals(other.tecentExpiredTime))
			return false;
		if (tecentUserOpenId == null) {
			if (other.tecentUserOpenId != null)
				return false;
		} else if (!tecentUserOpenId.equals(other.tecentUserOpenId))
			return false;
		if (userFansNum != other.userFansNum)
			return false;
		if (userFriendsNum != other.userFriendsNum)
			return false;
		if (userLocation == null) {
			if (other.userLocation != null)
				return false;
		} else if (!userLocation.equals(other.userLocation))
			return false;
		if (userName == null) {
			if (other.userName != null)
				return false;
		} else if (!userName.equals(other.userName))
			return false;
		if (userSex == null) {
			if (other.userSex != null)
				return false;
		} else if (!userSex.equals(other.userSex))
			return false;
		if (userSign == null) {
			if (other.userSign != null)
				return false;
		} else if (!userSign.equals(other.userSign))
			return false;
		if (userUrl == null) {
			if (other.userUrl != null)
				return false;
		} else if (!userUrl.equals(other.userUrl))
			return false;
		if (yueyueId != other.yueyueId)
			return false;
		return true;
	}

	

	
}
