/*
 * Logged-in user built only from a numeric id, which UserInfo stores as sinaUserId.
 */
package com.xml.yueyueplayer.personal.info;

public class LoginUserInfo_sina extends LoginUserInfo {

 	public LoginUserInfo_sina(long userId){
		super(userId);
	}
}
