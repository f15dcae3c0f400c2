/*
 * Logged-in user built either empty or from a full profile, whose first argument lands in
 * tecentUserOpenId through UserInfo's eight-argument constructor.
 */
package com.xml.yueyueplayer.personal.info;

public class LoginUserInfo_tecent extends LoginUserInfo {

	
	public LoginUserInfo_tecent(){
		super();
	}
	
	public LoginUserInfo_tecent(String userOpenId , String userName,
			String userSex, String userUrl, String userLocation,
			String userSign, int userFansNum, int userFriendsNum) {
		super(userOpenId,userName, userSex, userUrl, userLocation,
				userSign, userFansNum, userFriendsNum);
	}
	
}
