/*
 * Serializable data holder extending SongList. It carries an id, a Singer reference alongside a
 * separate int singer id, text fields for name, image, origin, release and style, and a set of
 * songs. It has no behaviour beyond its constructors, plain accessors and toString.
 */
package com.xm.yueyueplayer.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Special extends SongList implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer specialId;
     /**
      * Kept independently of singerId below; setting either one leaves the other unchanged.
      */
     private Singer singer;
     private String specialName;
     private String specialImage;
     private String specialOrigin;
     private String specialRelease;
     private String specialStyle;
     private int singerId;
     /**
      * Starts as an empty HashSet, so getSongs returns a non-null set unless setSongs or the
      * four-argument constructor is given null.
      */
     private Set<Object> songs = new HashSet<Object>(0);


    // Constructors

    /** default constructor */
    public Special() {
    }

    /**
     * Stores the caller's set reference itself, so later changes to that set show through
     * getSongs.
     */
    public Special(Singer singer, String specialName, String specialImage, Set<Object> songs) {
        this.singer = singer;
        this.specialName = specialName;
        this.specialImage = specialImage;
        this.songs = songs;
    }

    /**
     * Leaves specialId null, singerId 0 and songs as the empty set.
     */
    public Special(String specialName, String specialImage) {
        this.specialName = specialName;
        this.specialImage = specialImage;
    }
    // Property accessors

	public int getSingerId() {
		return singerId;
	}

	public void setSingerId(int singerId) {
		this.singerId = singerId;
	}

	public String getSpecialOrigin() {
		return specialOrigin;
	}

	public void setSpecialOrigin(String specialOrigin) {
		this.specialOrigin = specialOrigin;
	}

	public String getSpecialRelease() {
		return specialRelease;
	}

	public void setSpecialRelease(String specialRelease) {
		this.specialRelease = specialRelease;
	}

	public String getSpecialStyle() {
		return specialStyle;
	}

	public void setSpecialStyle(String specialStyle) {
		this.specialStyle = specialStyle;
	}

	public Integer getSpecialId() {
        return this.specialId;
    }

    public void setSpecialId(Integer specialId) {
        this.specialId = specialId;
    }

    public Singer getSinger() {
        return this.singer;
    }

    public void setSinger(Singer singer) {
        this.singer = singer;
    }

    public String getSpecialName() {
        return this.specialName;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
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
		// Concatenates singer and songs directly, so their own toString output is embedded in the
		// result.
		return "Special [specialId=" + specialId + ", singer=" + singer
				+ ", specialName=" + specialName + ", specialImage="
				+ specialImage + ", specialOrigin=" + specialOrigin
				+ ", specialRelease=" + specialRelease + ", specialStyle="
				+ specialStyle + ", singerId=" + singerId + ", songs=" + songs
				+ "]";
	}

   

}
