/*
 * View cache for one music list row: an outer layout, five nested layouts, title, article,
 * duration and index texts, and a feature button.
 */
package com.xm.yueyueplayer.adpater;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonMusicListItemsHolder {

	 public LinearLayout linearLayout;
	 public LinearLayout firstLinearLayout;
	 public LinearLayout secondLinearLayout;
	 public LinearLayout thirdLinearLayout;
	 public LinearLayout fourthLinearLayout;
	 public LinearLayout fifthLinearLayout;
 
	TextView MusicTitle, MusicArticle, MusicDuration, Index;
	ImageButton FeatureBtn;
}
