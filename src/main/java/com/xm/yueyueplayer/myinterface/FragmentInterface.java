/*
 * Contract for an object that holds a Song, exposing getSong and a setSong that also returns a
 * Song.
 */
package com.xm.yueyueplayer.myinterface;

import com.xm.yueyueplayer.entity.Song;

import java.io.Serializable;

public interface FragmentInterface extends Serializable{
	long serialVersionUID = -7060210544600464481L;
	public Song getSong();
	
	public Song setSong(Song song);
}
