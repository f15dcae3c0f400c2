package com.xm.yueyueplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.Host;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.LoginUserInfo_tecent;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.login.UserTypeKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login screen (the menu's user card while nobody is logged in): Sina and Tencent weibo. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_PersonalCenterTest {

	private static Activity clickLogin(Host host, int button) {
		// Starts without a login, so the user card opens the login screen.
		Activity main = host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.iv_user_head).performClick();
		host.idle(100);
		main.findViewById(button).performClick();
		// Waits up to 10 s for the page that opens after the login round trip.
		return host.follow(10000);
	}

	/** 新浪微博: the server's user 1 is kept, my page opens, and the next start shows the user on the menu's card. */
	@Test
	public void sinaLoginOpensMyPageAndTheNextStartRestoresTheUser() {
		Host host = new Host();
		AppManager app = (AppManager) RuntimeEnvironment.getApplication();
		Activity page = clickLogin(host, R.id.bt_sina);
		assertEquals(UserInfoActivity.class, page.getClass());
		host.idle(1000);
		assertTrue(host.texts(), host.texts().contains("任怡志"));
		assertEquals(1, app.getLoginUserInfo().getYueyueId());
		assertEquals("sina", UserTypeKeeper.getUserType(app));
		assertNotNull(app.getOauth2AccessToken());

		// the next start: the application is created again from what was kept
		app.setLoginUserInfo(null);
		app.onCreate();
		UserInfo restored = app.getLoginUserInfo();
		assertEquals(1, restored.getYueyueId());
		// The token must come back too, not only the user.
		assertEquals("sina-token-1", app.getOauth2AccessToken().getToken());
		Activity main = host.start(new Intent(app, MainActivity.class));
		assertEquals("任怡志", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
	}

	/** 腾讯微博: the server finds or creates the Tencent user, kept as "tencent" with its openid. */
	@Test
	public void tencentLoginRegistersTheTencentUser() {
		Host host = new Host();
		AppManager app = (AppManager) RuntimeEnvironment.getApplication();
		Activity page = clickLogin(host, R.id.bt_tecent);
		assertEquals(UserInfoActivity.class, page.getClass());
		UserInfo user = app.getLoginUserInfo();
		assertTrue(user instanceof LoginUserInfo_tecent);
		// Ids up to 25 are taken by seeded users, so a larger id shows a user created for this
		// login.
		assertTrue("a user of its own, not a seeded one: " + user.getYueyueId(), user.getYueyueId() > 25);
		assertEquals("TENCENT0001", user.getTecentUserOpenId());
		assertEquals("tencent", UserTypeKeeper.getUserType(app));
		host.idle(1000);
		assertTrue(host.texts(), host.texts().contains(user.getUserName()));
		host.start(new Intent(app, MainActivity.class));
		// The avatar loads asynchronously after MainActivity starts.
		host.idle(1500);
		assertNotNull("the menu shows the Tencent avatar (" + user.getUserUrl() + ")", app.getLoginUserIcon());
	}
}
