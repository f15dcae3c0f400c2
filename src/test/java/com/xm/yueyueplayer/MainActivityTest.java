/*
 * Checks MainActivity's MENU-key popup and its start-up update check. Each test builds a Host,
 * starts MainActivity through it and uses follow to catch the screen the app opens next. The popup
 * is reached through Robolectric's latest popup window and its list rows. The exit path is caught
 * by a SecurityManager that turns System.exit into an exception. The update tests lower the
 * installed version code to 0, and newestVersion asks the server directly for what it announces to
 * such a client, so the dialog can be compared with that.
 */
package com.xm.yueyueplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.personal.UserAboutActivity;
import com.xm.yueyueplayer.personal.UserSettingActivity;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.VersionInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 and 4: the MENU key popup, and the update check at the start of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Each call builds a new MainActivity instance through the host, with window focus.
	 */
	private static MainActivity main(Host host) {
		return (MainActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/** Opens the popup with the MENU key and taps its row. */
	private static void menu(MainActivity main, int row) {
		// Only a key-down is sent; each press toggles the popup, as the test's second press shows.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(android.R.id.list);
		// The row index serves as both position and id, with a freshly built row view.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertFalse(popup.isShowing());
	}

	/** 设置 and 关于 open their screens; 退出 logs out, finishes every screen and exits with 0. */
	@Test
	public void menuKeyPopupOpensSettingsAboutAndExits() {
		Host host = new Host();
		AppManager am = (AppManager) RuntimeEnvironment.getApplication();
		MainActivity main = main(host);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow popup = shadowOf(am).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(android.R.id.list);
		// Row texts are joined by " | ", in adapter order.
		assertEquals("设置 | 关于 | 退出", rows(list));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(popup.isShowing());

		menu(main, 0);
		assertEquals(UserSettingActivity.class, host.follow(1000).getClass());
		menu(main, 1);
		assertEquals(UserAboutActivity.class, host.follow(1000).getClass());

		// Sets the logged-in flag, so the later check shows that exit clears it.
		am.setIsHasLogin(main, true);
		// The previous manager is restored in finally, so later tests run without the trap.
		SecurityManager before = System.getSecurityManager();
		Integer status = null;
		System.setSecurityManager(new ExitTrap());
		try {
			menu(main, 2);
		} catch (ExitTrap.Exit e) {
			// If exit is never called, status stays null and the assert below fails.
			status = e.status;
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals(Integer.valueOf(0), status);
		assertFalse(am.getIsHasLogin(am));
		// The non-empty check keeps the loop below from passing on an empty list.
		assertFalse(am.getActivities().isEmpty());
		for (Activity a : am.getActivities()) {
			assertTrue(a.toString(), a.isFinishing());
		}
	}

	/** The installed version is the server's newest: versions.action answers nothing, no dialog; Umeng's answer is shown. */
	@Test
	public void noUpdateWhenTheInstalledVersionIsTheNewest() {
		Host host = new Host();
		main(host);
		// Null after 1.5 seconds means no DialogActivity was started.
		assertNull(host.follow(1500));
		assertTrue(ShadowToast.showedToast("没有更新"));
	}

	/** An older installed version: DialogActivity names the server's version and shows its notes; the check runs once a day. */
	@Test
	public void olderVersionGetsTheUpdateDialogOnceADay() {
		Host host = new Host();
		AppManager am = (AppManager) RuntimeEnvironment.getApplication();
		// Version code 0 makes any server version newer than the installed one.
		shadowOf(am.getPackageManager()).getInternalMutablePackageInfo(am.getPackageName()).versionCode = 0;
		VersionInfo newest = newestVersion();

		main(host);
		Activity dialog = host.follow(5000);
		assertEquals(DialogActivity.class, dialog.getClass());
		assertEquals(newest.getVersionsMes(), text(dialog, R.id.tv_versionsMsg));
		// The prompt is built from the server's version number.
		assertEquals("版本已更新至" + newest.getVersionsNum() + " 是否需要更新？", text(dialog, R.id.dialog_update_tv_intro));
		dialog.findViewById(R.id.dialog_update_btn_negative).performClick();
		assertTrue(dialog.isFinishing());

		main(host);
		// A second start within the same day opens no dialog.
		assertNull(host.follow(1500));
	}

	/** 确定 hands the browser the full address of the new version's file, which downloads. */
	@Test
	public void updateOpensTheFullDownloadAddressInTheBrowser() throws Exception {
		Host host = new Host();
		AppManager am = (AppManager) RuntimeEnvironment.getApplication();
		shadowOf(am.getPackageManager()).getInternalMutablePackageInfo(am.getPackageName()).versionCode = 0;
		main(host);
		Activity dialog = host.follow(5000);
		dialog.findViewById(R.id.dialog_update_btn_postive).performClick();
		Intent browser = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Opens the browser's address to show that it is a full address and that it answers 200.
		HttpURLConnection download = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		assertEquals(200, download.getResponseCode());
	}

	/** What the server announces to a client of version 0. */
	private static VersionInfo newestVersion() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The ciphertext is the current time in milliseconds, as a decimal string, encoded with
		// Base64Coder.
		params.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(System.currentTimeMillis() + "")));
		// Version 0 matches the version code the update tests set.
		params.add(new BasicNameValuePair("version", "0"));
		String result = DataFetcher.getInstance()
				.invokePost("http://www.music-service.example/MusicDataInt/versions.action?", params).getResult();
		return new Gson().fromJson(result, VersionInfo.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Strips each row's " |" separators and joins the rows with " | ".
	 */
	private static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (b.length() > 0) b.append(" | ");
			b.append(Host.texts(list.getAdapter().getView(i, null, list)).replace(" |", ""));
		}
		return b.toString();
	}

	/** Turns System.exit into an exception, so that the test run outlives the app's own exit. */
	private static final class ExitTrap extends SecurityManager {
		/**
		 * Carries the exit status out of checkExit to the test's catch.
		 */
		static final class Exit extends SecurityException {
			final int status;

			Exit(int status) {
				this.status = status;
			}
		}

		/**
		 * Every permission check passes, so installing the trap blocks nothing but exit.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int status) {
			// Thrown from inside System.exit, so the JVM keeps running. It reaches the test unless
			// something in between catches SecurityException.
			throw new Exit(status);
		}
	}
}
