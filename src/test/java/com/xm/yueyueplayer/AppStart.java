package com.xm.yueyueplayer;

import android.app.Activity;

import com.xm.yueyuexmplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app from its launcher under Robolectric (the host) and prints what each
 * screen shows. Run by the README's start command, not by the plain test run. It acts as the user
 * only where a first start waits for one: the guide's enter button.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		Host host = new Host();
		Activity a = host.launch();
		while (a != null) {
			host.idle(1500);
			System.out.println("== " + a.getClass().getName());
			System.out.println(host.texts());
			if (a instanceof GuidePagerActivity) {
				a.findViewById(R.id.iv_guide_enter).performClick();
			}
			a = host.follow(3000);
		}
	}
}
