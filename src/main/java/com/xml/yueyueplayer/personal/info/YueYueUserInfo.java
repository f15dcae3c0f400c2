/*
 * Plain user profile from the app's server, adding id, nickname, sex, head image, sign and title
 * image to the follow state inherited from UnLoginUserInfo. The no-argument constructor leaves
 * every field at its default, and the six-argument one fills all six. Both call the parent
 * constructor first, so the inherited part is set up the same way.
 */
package com.xml.yueyueplayer.personal.info;

/**
 * @ClassName: YueYueUserInfo
 * @Description:悦悦服务器返回的用户信息（附近的人、好友、热门用户、歌单创建者）
 */
public class YueYueUserInfo extends UnLoginUserInfo {
	private static final long serialVersionUID = 1L;
	private int id;
	private String nickname;
	private String sex;
	private String headImage;
	private String sign;
	private String titleImage;

	public YueYueUserInfo() {
		super();
	}

	/**
	 * Arguments are assigned in the order listed with no checks, so a null argument is stored as
	 * null.
	 */
	public YueYueUserInfo(int id, String nickname, String sex, String headImage, String sign, String titleImage) {
		super();
		this.id = id;
		this.nickname = nickname;
		this.sex = sex;
		this.headImage = headImage;
		this.sign = sign;
		this.titleImage = titleImage;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTitleImage() {
		return titleImage;
	}

	public void setTitleImage(String titleImage) {
		this.titleImage = titleImage;
	}
}
