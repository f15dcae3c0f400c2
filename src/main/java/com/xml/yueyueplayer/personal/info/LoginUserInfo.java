/*
 * User record for the logged-in account: each constructor forwards unchanged to the matching
 * UserInfo constructor, and one flag is added.
 */
package com.xml.yueyueplayer.personal.info;

public class LoginUserInfo extends UserInfo {

	/**
	 * Starts true for every new instance and changes only through setFirstTime; the inherited
	 * equals and hashCode ignore it.
	 */
	private boolean isFirstTime = true;
	
	public LoginUserInfo(){
		super();
	}
	public LoginUserInfo(String userUrl, String userName, String userSign){
		super(userUrl, userName, userSign);
	}
	
	public LoginUserInfo(long userId){
		super(userId);
	}
	
	public LoginUserInfo(String userOpenId , String userName,
			String userSex, String userUrl, String userLocation,
			String userSign, int userFansNum, int userFriendsNum) {
		super(userOpenId , userName, userSex, userUrl, userLocation,
				userSign, userFansNum, userFriendsNum);
	}

	public boolean isFirstTime(){
		
		return isFirstTime;
		
	}

	public void setFirstTime(boolean isFirstTime){
			this.isFirstTime = isFirstTime;
	}
	
}
