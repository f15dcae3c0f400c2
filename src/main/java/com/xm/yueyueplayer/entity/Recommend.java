/*
 * A serializable bean for a recommendation: a cover image, a title, a cover name and a set of
 * detail entries typed as Object. Its three constructors differ only in how much they fill in, and
 * none of them sets the id.
 */
package com.xm.yueyueplayer.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Recommend entity.
 */

public class Recommend implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String converImage;
	private String title;
	private String converName;
	/**
	 * Starts as an empty set, so code that uses the default or minimal constructor can read or add
	 * details without a null check.
	 */
	private Set<Object> recodetails = new HashSet<Object>(0);

	// Constructors

	/** default constructor */
	public Recommend() {
	}

	/** minimal constructor */
	public Recommend(String converImage, String title, String converName) {
		// Keeps the default empty detail set and leaves the id null.
		this.converImage = converImage;
		this.title = title;
		this.converName = converName;
	}

	/** full constructor */
	public Recommend(String converImage, String title, String converName,
			Set<Object> recodetails) {
		// The given set replaces the default one by reference, and passing null leaves the details
		// null.
		this.converImage = converImage;
		this.title = title;
		this.converName = converName;
		this.recodetails = recodetails;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getConverImage() {
		return this.converImage;
	}

	public void setConverImage(String converImage) {
		this.converImage = converImage;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getConverName() {
		return this.converName;
	}

	public void setConverName(String converName) {
		this.converName = converName;
	}

	public Set<Object> getRecodetails() {
		return this.recodetails;
	}

	public void setRecodetails(Set<Object> recodetails) {
		this.recodetails = recodetails;
	}

}
