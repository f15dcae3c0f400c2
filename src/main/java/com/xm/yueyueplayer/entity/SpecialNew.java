/*
 * Serializable holder for an id, title, image, intro and a set of songs, with only constructors,
 * accessors and toString; unlike Special it does not extend SongList.
 */
package com.xm.yueyueplayer.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class SpecialNew implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String specialTitle;
	private String specialImage;
	private String specialIntro;
	/**
	 * Empty by default, so getSongs is non-null unless null is passed in.
	 */
	private Set<Object> songs = new HashSet<Object>(0);

	public SpecialNew() {

	}

	/**
	 * Leaves id and specialIntro null.
	 */
	public SpecialNew(String specialTitle, String specialImage) {
		this.specialTitle = specialTitle;
		this.specialImage = specialImage;
	}

	/**
	 * Keeps the given set reference rather than a copy.
	 */
	public SpecialNew(String specialTitle, String specialImage, Set<Object> songs) {
		this.specialTitle = specialTitle;
		this.specialImage = specialImage;
		this.songs = songs;
	}

	/**
	 * @return the specialIntro
	 */
	public String getSpecialIntro() {
		return specialIntro;
	}

	/**
	 * @param specialIntro
	 *            the specialIntro to set
	 */
	public void setSpecialIntro(String specialIntro) {
		this.specialIntro = specialIntro;
	}

	/**
	 * The id field is exposed under the name specialId by this getter and setSpecialId.
	 */
	public Integer getSpecialId() {
		return this.id;
	}

	public void setSpecialId(Integer id) {
		this.id = id;
	}

	public String getSpecialTitle() {
		return this.specialTitle;
	}

	public void setSpecialTitle(String specialTitle) {
		this.specialTitle = specialTitle;
	}

	public String getSpecialImage() {
		return this.specialImage;
	}

	public void setSpecialImage(String specialImage) {
		this.specialImage = specialImage;
	}

	public Set<Object> getSongs() {
		return this.songs;
	}

	public void setSongs(Set<Object> songs) {
		this.songs = songs;
	}

	@Override
	public String toString() {
		// Prints the field as id, the same value getSpecialId returns.
		return "SpecialNew [id=" + id + ", specialTitle=" + specialTitle
				+ ", specialImage=" + specialImage + ", specialIntro="
				+ specialIntro + ", songs=" + songs + "]";
	}

}
