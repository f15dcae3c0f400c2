/*
 * Base activity for screens with a sliding menu: after the library's onCreate it sets
 * sliding_menu_frame as the view behind the content and puts a LeftSlidingMenuFrament in it.
 */
package com.xm.yueyueplayer.slidingmenu;

import android.os.Bundle;

import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.xm.yueyuexmplayer.R;

/**
 * 带左侧滑动菜单的界面的基类：菜单（LeftSlidingMenuFrament）放在后面一层的sliding_menu_frame中
 */
public class BaseActivity extends SlidingFragmentActivity {

	public BaseActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.sliding_menu_frame);
		// On recreation the fragment manager restores the menu fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.sliding_menu_frame, new LeftSlidingMenuFrament()).commit();
		}
	}
}
