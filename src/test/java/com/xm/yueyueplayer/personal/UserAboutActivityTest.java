/*
 * Tests UserAboutActivity's settings list, reached in two ways. One test opens it directly and
 * taps row 2, expecting About with the notes string and "1.0". The other reaches it through the
 * MENU popup on MainActivity. It then taps rows 0, 1 and 3 in turn, expecting an update toast, a
 * start of GuidePagerActivity with the first-start flag false, and a feedback AlertDialog.
 */
package com.xm.yueyueplayer.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.xm.yueyueplayer.About;
import com.xm.yueyueplayer.Host;
import com.xm.yueyuexmplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAboutActivityTest {

	/** 关于 → 版权说明 opens About with the version's notes. */
	@Test
	public void copyrightRowShowsTheVersionNotes() {
		Host host = new Host();
		Activity about = host.start(new Intent(RuntimeEnvironment.getApplication(), UserAboutActivity.class));
		ListView list = (ListView) about.findViewById(R.id.listView_settings);
		// getChildAt(2) needs at least three rows already laid out; position and id are both
		// passed as 2.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Activity notes = host.follow(1000);
		assertEquals(About.class, notes.getClass());
		String shown = host.texts();
		// The collected text is passed as the message, so a failure prints everything the screen
		// showed.
		assertTrue(shown, shown.contains(about.getString(R.string.common_about_content)));
		assertTrue(shown, shown.contains("1.0"));
	}

	/** MENU → 关于: the version row checks for updates, 欢迎页 shows the guide again, 帮助与反馈 asks for feedback. */
	@Test
	public void menuAboutChecksVersionShowsGuideAndTakesFeedback() {
		Host host = new Host();
		com.xm.yueyueplayer.MainActivity main = (com.xm.yueyueplayer.MainActivity) host.start(
				new Intent(RuntimeEnvironment.getApplication(), com.xm.yueyueplayer.MainActivity.class));
		// A MENU key-down is sent straight to onKeyDown, which should show the menu as a popup
		// window.
		main.onKeyDown(android.view.KeyEvent.KEYCODE_MENU,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
		android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow();
		((ListView) menu.getContentView().findViewById(android.R.id.list)).performItemClick(null, 1, 1);
		Activity about = host.follow(1000);
		assertEquals(UserAboutActivity.class, about.getClass());
		assertTrue(host.texts(), host.texts().contains("版本") && host.texts().contains("1.0"));
		ListView list = (ListView) about.findViewById(R.id.listView_settings);

		// Clears earlier toasts so that the wait below ends only on the toast from this tap; a
		// leftover toast would stop it early.
		org.robolectric.shadows.ShadowToast.reset();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The update check answers asynchronously, so this polls up to 30 rounds until any toast
		// appears.
		for (int i = 0; i < 30 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) host.idle(100);
		assertEquals("没有更新", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(com.xm.yueyueplayer.GuidePagerActivity.class.getName(),
				org.robolectric.Shadows.shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		// After the guide is opened from settings, the application's first-start flag must read
		// false.
		assertFalse(((com.xm.yueyueplayer.AppManager) RuntimeEnvironment.getApplication()).getIsFirstStart(about));

		list.performItemClick(list.getChildAt(3), 3, 3);
		// The latest dialog Robolectric recorded is the one the feedback row opened.
		android.app.Dialog feedback = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(feedback.isShowing());
		assertEquals("帮助与反馈", org.robolectric.Shadows.shadowOf((android.app.AlertDialog) feedback).getTitle().toString());
	}
}
