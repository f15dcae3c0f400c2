/*
 * Describes one song list, as a serializable bean of getters and setters: its id, title, cover
 * image reference and introduction text.
 */
package com.xm.yueyueplayer.entity;

import java.io.Serializable;

/**
 * 歌单
 */
public class Showdetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String title;
	/**
	 * The image reference is kept as a string, and nothing here loads it.
	 */
	private String showImage;
	private String showIntro;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShowImage() {
		return showImage;
	}

	public void setShowImage(String showImage) {
		this.showImage = showImage;
	}

	public String getShowIntro() {
		return showIntro;
	}

	public void setShowIntro(String showIntro) {
		this.showIntro = showIntro;
	}
}
