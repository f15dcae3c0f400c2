/*
 * Adds a popularity number to the user fields it inherits, for listing users ranked by that
 * number.
 */
package com.xm.yueyueplayer.entity;

import com.xml.yueyueplayer.personal.info.YueYueUserInfo;

/**
 * 
 * 用来保存每个热门用户的信息以及热度的类
 * @ClassName: HotUserVO 
 *
 */
public class HotUserVO extends YueYueUserInfo {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The constructor never sets this value, so it stays 0 until setHot is called.
	 */
	private int hot;

	public HotUserVO(int id, String nickname, String sex, String headImage, String sign, String titleImage) {
		super(id, nickname, sex, headImage, sign, titleImage);
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

}
