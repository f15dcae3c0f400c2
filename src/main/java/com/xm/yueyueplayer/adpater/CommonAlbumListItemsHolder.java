/*
 * View cache for one album list row: cover, title, intro and a feature button.
 */
package com.xm.yueyueplayer.adpater;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonAlbumListItemsHolder {

	ImageView AlbumCover;
	TextView MusicTitle,MusicIntro;
	ImageButton FeatureBtn;
}
