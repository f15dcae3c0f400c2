/*
 * Robolectric tests of the settings screen opened from MainActivity's MENU popup, and of the
 * screens behind its rows: the profile editor, logging out and binding the other weibo. The
 * helpers build on each other. settings() presses MENU and picks the popup's first row, and
 * profile() then picks settings row 0. Where a test needs the Tencent user, tencentLogin() must
 * run first. Every assertion reads the login state kept in the AppManager application, and until()
 * polls that state while the host idles, since the server's answers arrive only then.
 */
package com.xm.yueyueplayer.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weibo.sdk.android.LocalAccounts;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.Host;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.login.TecentKeeper;
import com.xml.yueyueplayer.personal.login.UserTypeKeeper;
import com.xml.yueyueplayer.personal.utils.Adapter_accountBind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings from the MENU key's 设置: account (profile, log out), binding the other weibo, network. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

	/**
	 * The cast throws ClassCastException unless the Robolectric application is AppManager; all the
	 * login state these tests check is read from it.
	 */
	private static AppManager app() {
		return (AppManager) RuntimeEnvironment.getApplication();
	}

	/** Logs in with the Tencent stand-in from the login screen (the profile edits and bindings are this user's own). */
	private static void tencentLogin(Host host) {
		Activity main = host.start(new Intent(app(), MainActivity.class));
		// With nobody logged in, the card swaps the personal-center fragment into main itself, as
		// the sliding-menu test checks. So after the idle, the Tencent button is looked up on main
		// and not on a new activity.
		main.findViewById(R.id.iv_user_head).performClick();
		host.idle(100);
		main.findViewById(R.id.bt_tecent).performClick();
		assertEquals(UserInfoActivity.class, host.follow(10000).getClass());
		assertTrue(app().getLoginUserInfo().getYueyueId() > 25);
	}

	/** MENU → 设置. */
	private static Activity settings(Host host) {
		MainActivity main = (MainActivity) host.start(new Intent(app(), MainActivity.class));
		// onKeyDown is called directly rather than dispatching the event. The menu it opens is a
		// PopupWindow, found as the latest one the application shadow recorded; row 0 of its list
		// is 设置.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) menu.getContentView().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		Activity s = host.follow(1000);
		assertEquals(UserSettingActivity.class, s.getClass());
		return s;
	}

	/** 设置 → 账号管理 (row 0) → the profile screen. */
	private static Activity profile(Host host) {
		((ListView) settings(host).findViewById(R.id.listView_settings)).performItemClick(null, 0, 0);
		Activity p = host.follow(1000);
		assertEquals(UserSetting_userinfoActivity.class, p.getClass());
		return p;
	}

	/**
	 * Polls done up to 60 times with 100 ms of idling between tries and stops as soon as it holds,
	 * so a slow answer gets about 6 s. The last call fails the test if done never held. Example:
	 * done true on the third try returns after 200 ms of idling.
	 */
	private static void until(Host host, java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 60 && !done.call(); i++) host.idle(100);
		assertTrue(done.call());
	}

	@Test
	public void settingsRowsOpenAccountBindingAndNetwork() {
		Host host = new Host();
		host.login();
		ListView rows = (ListView) settings(host).findViewById(R.id.listView_settings);
		// rows is kept from the settings activity and clicked again after each follow; positions
		// 0, 1 and 2 lead to profile, account binding and the system wireless settings.
		rows.performItemClick(null, 0, 0);
		assertEquals(UserSetting_userinfoActivity.class, host.follow(1000).getClass());
		rows.performItemClick(null, 1, 1);
		assertEquals(UserAccountBindActivity.class, host.follow(1000).getClass());
		// Row 2 leaves the app, so it is checked by the action of the next intent the application
		// shadow recorded, not by a followed activity.
		rows.performItemClick(null, 2, 2);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	/** Nickname and sign through EditActivity, sex and place through their dialogs: the server's answer is kept and shown. */
	@Test
	public void profileEditsAreSavedAndShown() throws Exception {
		Host host = new Host();
		tencentLogin(host);
		final Activity p = profile(host);
		final ListView rows = (ListView) p.findViewById(R.id.listView_settings);
		final UserInfo me = app().getLoginUserInfo();

		// Each value gets a nanoTime suffix so it differs from what an earlier run left on the
		// server; a value already equal would let until() pass at once without the edit. Example:
		// nanoTime 123456789 % 100000 gives "昵56789".
		final String name = "昵" + (System.nanoTime() % 100000);
		// Row positions on the profile screen are 4 nickname, 5 sex, 6 location and 8 sign.
		rows.performItemClick(null, 4, 4); // 昵称
		Activity edit = host.follow(1000);
		EditText text = (EditText) edit.findViewById(R.id.editText1);
		// The edit screen opens prefilled with the current name, taken from the login user before
		// any change.
		assertEquals(me.getUserName(), text.getText().toString());
		text.setText(name);
		// The title bar's subtitle is the save button. until() then waits for the login user in
		// AppManager to carry the new name, which shows the server's answer was stored.
		edit.findViewById(R.id.tv_common_top_infobar_subtitle).performClick(); // 保存
		until(host, () -> name.equals(app().getLoginUserInfo().getUserName()));

		final String sign = "签名" + System.nanoTime();
		rows.performItemClick(null, 8, 8); // 签名
		edit = host.follow(1000);
		((EditText) edit.findViewById(R.id.editText1)).setText(sign);
		edit.findViewById(R.id.tv_common_top_infobar_subtitle).performClick();
		until(host, () -> sign.equals(app().getLoginUserInfo().getUserSign()));

		// Picks the other sex so the change shows; any value other than "男", null included, leads
		// to "男".
		final String sex = "男".equals(me.getUserSex()) ? "女" : "男";
		rows.performItemClick(null, 5, 5); // 性别
		// Sex and location are edited in dialogs, so the latest dialog is taken instead of a
		// followed activity.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById("男".equals(sex) ? R.id.bt_sex_male : R.id.bt_sex_female).performClick();
		until(host, () -> sex.equals(app().getLoginUserInfo().getUserSex()));

		final String place = "杭州 " + (System.nanoTime() % 1000);
		rows.performItemClick(null, 6, 6); // 所在地
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_location)).setText(place);
		d.findViewById(R.id.bt_location_sure).performClick();
		until(host, () -> place.equals(app().getLoginUserInfo().getUserLocation()));

		// A new profile activity is started after a last idle, and its texts must contain all four
		// values; the assertion message carries those texts, so a failure shows what was on
		// screen.
		host.idle(300);
		Activity shown = host.start(new Intent(app(), UserSetting_userinfoActivity.class));
		String texts = host.texts();
		assertTrue(texts, texts.contains(name) && texts.contains(sign) && texts.contains(sex) && texts.contains(place));
	}

	/** 退出登录: the user and tokens are gone, also for the next start, and the menu's card opens the login screen. */
	@Test
	public void logoutForgetsTheUser() {
		Host host = new Host();
		host.login();
		Activity p = profile(host);
		ListView rows = (ListView) p.findViewById(R.id.listView_settings);
		// Row 9 is built from the adapter instead of taken from the list's children. Its exit
		// button, then the confirm dialog's sure button, log out.
		View exitRow = rows.getAdapter().getView(9, null, rows);
		exitRow.findViewById(R.id.bt_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_exit_sure).performClick();
		assertNull(app().getLoginUserInfo());
		// Logout must clear the user, the OAuth2 token and the stored user type alike.
		assertNull(app().getOauth2AccessToken());
		assertNull(UserTypeKeeper.getUserType(app()));
		// Running the application's onCreate again stands for a new start, so the null check after
		// it proves the logout was kept, not only cleared in memory.
		app().onCreate(); // the next start
		assertNull(app().getLoginUserInfo());
		// After logout the host follows back to MainActivity, whose card must now show the login
		// screen with its Sina button.
		Activity main = host.follow(1000);
		assertEquals(MainActivity.class, main.getClass());
		main.findViewById(R.id.iv_user_head).performClick();
		host.idle(100);
		assertNotNull(main.findViewById(R.id.bt_sina));
	}

	/** 退出登录, then another user logs in: the app keeps none of the last user's dynamics or follows for the new page. */
	@Test
	public void theNextUserGetsNothingOfTheLast() {
		Host host = new Host();
		UserInfoActivityTest.openMyPage(host);
		// Waits up to 5 s for the follow list to fill; the loop does not assert, so the list may
		// still be empty afterwards.
		for (int i = 0; i < 50 && app().getLoginUserGuanzhuData().isEmpty(); i++) host.idle(100);
		// Copies the last user's dynamics and follows into a new list, so a later clear or refill
		// of the app's own lists leaves this snapshot as it was.
		List<Object> last = new ArrayList<Object>(app().getPersonalDynamic_arrayList());
		last.addAll(app().getLoginUserGuanzhuData());
		ListView rows = (ListView) profile(host).findViewById(R.id.listView_settings);
		// The same logout as in logoutForgetsTheUser: the exit button on the adapter-built row 9,
		// then the confirm dialog.
		rows.getAdapter().getView(9, null, rows).findViewById(R.id.bt_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_exit_sure).performClick();
		host.follow(1000);
		tencentLogin(host);
		host.idle(1000);
		List<Object> now = new ArrayList<Object>(app().getLoginUserGuanzhuData());
		// The new user's dynamics list may be null, so it is added only when present.
		if (app().getPersonalDynamic_arrayList() != null) now.addAll(app().getPersonalDynamic_arrayList());
		// Collections.disjoint compares elements with equals, and it also holds when either list
		// is empty.
		assertTrue(Collections.disjoint(last, now));
	}

	/** The bind screen's other-weibo button (row 1) and its label, once the binding list is loaded. */
	private static Button bindButton(Host host, Activity bind, String[] label) {
		ListView list = (ListView) bind.findViewById(R.id.listView_settings);
		// Waits up to 5 s until the adapter is an Adapter_accountBind, the sign that the binding
		// list has loaded.
		for (int i = 0; i < 50 && !(list.getAdapter() instanceof Adapter_accountBind); i++) host.idle(100);
		// Row 0 is built and dropped before row 1; only row 1's view is used.
		list.getAdapter().getView(0, null, list);
		View row = list.getAdapter().getView(1, null, list);
		// The label goes back through the one-element array because the method already returns the
		// button. button1 shows the state ("绑定" or "已绑定") and button2 acts on it.
		label[0] = ((Button) row.findViewById(R.id.button1)).getText().toString();
		return (Button) row.findViewById(R.id.button2);
	}

	/**
	 * 账号绑定 of a Tencent user: binding the Sina account signed in on the device, then unbinding it,
	 * which drops its id and token from the user and from the kept login.
	 */
	@Test
	public void bindAndUnbindTheOtherWeibo() {
		Host host = new Host();
		tencentLogin(host);
		// The device's signed-in Sina account is set through LocalAccounts' static field. The
		// finally block puts back TEST_UID so later tests see the default account.
		LocalAccounts.signedIn = 1000004L;
		try {
			((ListView) settings(host).findViewById(R.id.listView_settings)).performItemClick(null, 1, 1);
			Activity bind = host.follow(1000);
			String[] label = new String[1];
			Button button = bindButton(host, bind, label);
			if ("已绑定".equals(label[0])) { // left bound by an earlier run: unbind first
				button.performClick();
				bind = host.follow(5000);
				button = bindButton(host, bind, label);
			}
			assertEquals("绑定", label[0]);
			button.performClick();
			// Binding returns to UserAccountBindActivity, whose row, read again, must say "已绑定",
			// with the Sina id and token now on the login user.
			bind = host.follow(5000);
			assertEquals(UserAccountBindActivity.class, bind.getClass());
			button = bindButton(host, bind, label);
			assertEquals("已绑定", label[0]);
			assertEquals(1000004L, app().getLoginUserInfo().getSinaUserId());
			assertEquals("sina-token-4", app().getOauth2AccessToken().getToken());

			button.performClick();
			bind = host.follow(5000);
			button = bindButton(host, bind, label);
			assertEquals("绑定", label[0]);
			// After unbinding, the Sina id is 0 and the token is gone. The app's OAuth2 token may
			// remain as an object but must no longer be a valid session.
			assertEquals(0L, app().getLoginUserInfo().getSinaUserId());
			assertNull(app().getLoginUserInfo().getSinaAccessToken());
			assertTrue(app().getOauth2AccessToken() == null || !app().getOauth2AccessToken().isSessionValid());
			// TecentKeeper reads the kept Tencent login, which must also have lost the Sina token.
			UserInfo kept = TecentKeeper.readUserInfo(app());
			assertNull(kept.getSinaAccessToken());
		} finally {
			LocalAccounts.signedIn = LocalAccounts.TEST_UID;
		}
	}
}
