/*
 * Robolectric tests of MainActivity's left sliding menu, run with the PhoneTabHost shadows named
 * in @Config. content() reads whatever fragment fills sliding_content_frame, and each check
 * compares that fragment's class or the menu's and activity's state. The entry test pairs the
 * entries and screens arrays by index, so both must keep the same length and order.
 */
package com.xm.yueyueplayer.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.xm.yueyueplayer.Host;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.fragment.Fragment_DianTai;
import com.xm.yueyueplayer.fragment.Fragment_MyFriends;
import com.xm.yueyueplayer.fragment.Fragment_Nearby;
import com.xm.yueyueplayer.fragment.Fragment_NewSong;
import com.xm.yueyueplayer.fragment.Fragment_PersonalCenter;
import com.xm.yueyueplayer.fragment.Fragment_TuLin;
import com.xm.yueyueplayer.fragment.Fragment_YingYong;
import com.xm.yueyueplayer.fragment.Fragment_YueKu;
import com.xm.yueyueplayer.fragment.Fragment_jingxuan;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Constant;

import com.xm.yueyueplayer.fragment.PhoneTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the left menu: user card, the eight entries, Back opening the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PhoneTabHost.class, PhoneTabHost.PhoneTabSpec.class })
public class LeftSlidingMenuFramentTest {

	private static MainActivity main(Host host) {
		return (MainActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	private static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.sliding_content_frame);
	}

	/**
	 * Logged in (附近 asks for it): Back opens the menu; each entry switches the content to its
	 * screen and closes the menu (the next one opened from that screen's title bar); a second Back
	 * within two seconds leaves the app.
	 */
	@Test
	public void entriesSwitchTheContentAndBackOpensTheMenu() {
		Host host = new Host();
		host.login();
		// The cast needs host.login() to leave a MainActivity as host.current, so no start is done
		// here.
		MainActivity main = (MainActivity) host.current;
		// The first Back only shows the press-again toast and opens the menu, which the loop's
		// first wait then finds showing.
		back(main);
		assertEquals(main.getString(R.string.common_pressagaintoexit), ShadowToast.getTextOfLatestToast());
		int[] entries = { R.id.iv_main_local, R.id.iv_main_near, R.id.iv_main_friend, R.id.iv_main_tulin,
				R.id.iv_main_yingyong, R.id.iv_main_newmusic, R.id.iv_main_yuediantai, R.id.iv_main_jingxuan };
		Class<?>[] screens = { Fragment_YueKu.class, Fragment_Nearby.class, Fragment_MyFriends.class,
				Fragment_TuLin.class, Fragment_YingYong.class, Fragment_NewSong.class, Fragment_DianTai.class,
				Fragment_jingxuan.class };
		for (int i = 0; i < entries.length; i++) {
			// Waits up to 20 × 50 ms for the menu to show before each click; the loop after the
			// click waits the same for it to close.
			for (int t = 0; t < 20 && !main.getSlidingMenu().isMenuShowing(); t++) host.idle(50);
			assertTrue(screens[i].getSimpleName(), main.getSlidingMenu().isMenuShowing());
			main.findViewById(entries[i]).performClick();
			for (int t = 0; t < 20 && main.getSlidingMenu().isMenuShowing(); t++) host.idle(50);
			assertEquals(screens[i], content(main).getClass());
			assertTrue(content(main).isResumed());
			assertFalse(main.getSlidingMenu().isMenuShowing());
			// Tapping the screen's title bar opens the menu again for the next entry.
			content(main).getView().findViewById(R.id.tv_common_top_infobar_title).performClick();
		}
		// No idle comes between the two presses, so the clock does not move and the second falls
		// within the two-second window, moving the task to back.
		back(main);
		back(main);
		assertTrue(shadowOf(main).isTaskMovedToBack());
	}

	private static void back(MainActivity main) {
		// Only the ACTION_DOWN event is sent, with no ACTION_UP.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The card: nobody logged in opens the login screen; a stored user shows the name and opens my page. */
	@Test
	public void userCardShowsTheStoredUserOrTheLoginScreen() {
		Host host = new Host();
		MainActivity main = main(host);
		// With nobody logged in, the card starts no activity; the idle lets the content frame
		// switch to the personal-center fragment.
		main.findViewById(R.id.iv_user_head).performClick();
		host.idle(100);
		assertEquals(Fragment_PersonalCenter.class, content(main).getClass());

		host.login();
		// MainActivity is started again after login so that the card reads the stored user.
		main = main(host);
		assertEquals("任怡志", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
		main.findViewById(R.id.iv_user_head).performClick();
		// Logged in, the card starts UserInfoActivity, checked through the intent the application
		// shadow recorded; the user passed under Constant.USER is the stored one, with yueyue id
		// 1.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(1, ((UserInfo) page.getSerializableExtra(Constant.USER)).getYueyueId());
	}
}
