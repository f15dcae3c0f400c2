/*
 * Empty Serializable type with no fields beyond its serialVersionUID.
 */
package com.xm.yueyueplayer.entity;

import java.io.Serializable;

/**
 * 微博用户：AppManager只保存和返回这个对象（setUser / getUser_2），别处没有读它的成员
 */
public class WeiboUser implements Serializable {
	private static final long serialVersionUID = 1L;
}
