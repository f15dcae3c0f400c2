/*
 * A mutable bean for one cartoon item: an id, a name, two image references, and download and star
 * counters, each with a plain getter and setter.
 */
package com.xm.yueyueplayer.entity;

public class Cartoon {
	/**
	 * The id is a boxed Integer, so it stays null until it is set. The two int counters below
	 * start at 0 instead.
	 */
	private Integer cartoonId;
	private String cartoonName;
	private String cartoonJpg;
	private String cartoonGif;
	private int cartoonDownload;
	private int cartoonStar;
	
	public Integer getCartoonId() {
		return cartoonId;
	}
	public void setCartoonId(Integer cartoonId) {
		this.cartoonId = cartoonId;
	}
	public String getCartoonName() {
		return cartoonName;
	}
	public void setCartoonName(String cartoonName) {
		this.cartoonName = cartoonName;
	}
	public String getCartoonJpg() {
		return cartoonJpg;
	}
	public void setCartoonJpg(String cartoonJpg) {
		this.cartoonJpg = cartoonJpg;
	}
	public String getCartoonGif() {
		return cartoonGif;
	}
	public void setCartoonGif(String cartoonGif) {
		this.cartoonGif = cartoonGif;
	}
	public int getCartoonDownload() {
		return cartoonDownload;
	}
	public void setCartoonDownload(int cartoonDownload) {
		this.cartoonDownload = cartoonDownload;
	}
	public int getCartoonStar() {
		return cartoonStar;
	}
	public void setCartoonStar(int cartoonStar) {
		this.cartoonStar = cartoonStar;
	}
}
