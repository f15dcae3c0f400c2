/*
 * A serializable bean for a chart: a title, an image, an intro text, and a set of detail entries
 * typed only as Object. The default constructor leaves everything but the set unset. The full
 * constructor fills everything except the id.
 */
package com.xm.yueyueplayer.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Charts entity.
 */

public class Charts implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String title;
	private String chartsImage;
	private String chartsIntro;
	/**
	 * Starts as an empty set, so the getter returns a non-null set unless the full constructor or
	 * the setter stores null.
	 */
	private Set<Object> chartsdetails = new HashSet<Object>(0);

	// Constructors

	/** default constructor */
	public Charts() {
	}

	/** full constructor */
	public Charts(String title, String chartsImage, String chartsIntro,
			Set<Object> chartsdetails) {
		// The id is left null here. The detail set passed in is stored by reference, so later
		// changes the caller makes to that set show through getChartsdetails.
		this.title = title;
		this.chartsImage = chartsImage;
		this.chartsIntro = chartsIntro;
		this.chartsdetails = chartsdetails;
	}


	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getChartsImage() {
		return this.chartsImage;
	}

	public void setChartsImage(String chartsImage) {
		this.chartsImage = chartsImage;
	}

	public String getChartsIntro() {
		return this.chartsIntro;
	}

	public void setChartsIntro(String chartsIntro) {
		this.chartsIntro = chartsIntro;
	}

	public Set<Object> getChartsdetails() {
		return this.chartsdetails;
	}

	public void setChartsdetails(Set<Object> chartsdetails) {
		this.chartsdetails = chartsdetails;
	}

}
