package com.xm.yueyueplayer.entity;

import java.io.Serializable;

/**
 * Holds only title, intro and image; unlike the entity carrying a song set, it has no songs of its
 * own.
 */
public class SpecialAlbum extends SongList implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Package-private rather than private, so classes in this package can read or write it without
	 * the accessors.
	 */
	int id;
	private String specialTitle;
	private String specialIntro;
	private String specialImage;

	/**
	 * An id of 0 cannot be told apart from an album built with the no-argument constructor, where
	 * id defaults to 0.
	 */
	public SpecialAlbum(int id, String specialTitle, String specialIntro,
			String specialImage) {
		super();
		this.id = id;
		this.specialTitle = specialTitle;
		this.specialIntro = specialIntro;
		this.specialImage = specialImage;
	}

	public SpecialAlbum() {
		super();
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the specialTitle
	 */
	public String getSpecialTitle() {
		return specialTitle;
	}

	/**
	 * @param specialTitle
	 *            the specialTitle to set
	 */
	public void setSpecialTitle(String specialTitle) {
		this.specialTitle = specialTitle;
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
	 * @return the specialImage
	 */
	public String getSpecialImage() {
		return specialImage;
	}

	/**
	 * @param specialImage
	 *            the specialImage to set
	 */
	public void setSpecialImage(String specialImage) {
		this.specialImage = specialImage;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "SpecialAlbum [id=" + id + ", specialTitle=" + specialTitle
				+ ", specialIntro=" + specialIntro + ", specialImage="
				+ specialImage + "]";
	}

}
