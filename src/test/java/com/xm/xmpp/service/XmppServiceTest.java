package com.xm.xmpp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.Host;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyueplayer.util.MessageSQLManager;
import com.xml.yueyueplayer.personal.utils.Constant;

import java.lang.reflect.Field;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: chat sign-in, at the start and from my page, as the logged-in user only. */
@RunWith(RobolectricTestRunner.class)
public class XmppServiceTest {

	/** A stored user starting the app: the launcher fetches the chat password and signs in as user 1. */
	@Test
	public void startSignsTheStoredUserInToChat() throws Exception {
		Host host = new Host();
		AppManager am = signInToChat(host);
		assertTrue(am.getXmppHasLoginTag());
		assertFalse(am.getXmppLoginingTag());
		XMPPConnection c = connection(host);
		assertTrue(c.isAuthenticated());
		// The full user ends in "/resource", so only the bare address is compared.
		assertEquals("1@localhost", c.getUser().split("/")[0]);
	}

	/** My page signs in to chat; a followed user's page opened before does not (and not as that user). */
	@Test
	public void onlyMyOwnPageSignsIn() throws Exception {
		// Without this, the facade and message store of an earlier test's application would be
		// reused.
		resetSingletons();
		Host host = new Host();
		host.login();
		AppManager am = (AppManager) RuntimeEnvironment.getApplication();
		com.xml.yueyueplayer.personal.info.UnLoginUserInfo other = new com.xml.yueyueplayer.personal.info.UnLoginUserInfo();
		other.setYueyueId(2);
		other.setUserName("沈若怡");
		host.start(new Intent(am, UserInfoActivity.class).putExtra(Constant.USER, other));
		// Half a second gives a wrongly started sign-in time to show, if there was one.
		host.idle(500);
		assertFalse(am.getXmppLoginingTag());
		assertFalse(connection(host).isConnected());

		host.start(new Intent(am, UserInfoActivity.class).putExtra(Constant.USER, am.getLoginUserInfo()));
		// Waits up to 100 × 100 ms = 10 s for the sign-in.
		for (int i = 0; i < 100 && !am.getXmppHasLoginTag(); i++) host.idle(100);
		assertTrue(am.getXmppHasLoginTag());
		assertEquals("1@localhost", connection(host).getUser().split("/")[0]);
	}

	/** A failed sign-in is reported as failed, and a later attempt signs in. */
	@Test
	public void failedSignInIsReportedAndRetried() throws Exception {
		resetSingletons();
		Host host = new Host();
		AppManager am = (AppManager) RuntimeEnvironment.getApplication();
		XmppFacade facade = XmppFacade.getIntance(am);
		host.idle(100);
		facade.connectAsync("1", "wrong");
		host.idle(100);
		// Waits on the login task's status, not the flag, since a failed attempt never sets the
		// flag.
		for (int i = 0; i < 100 && !loginFinished(host); i++) host.idle(100);
		assertFalse(am.getXmppHasLoginTag());
		assertFalse(connection(host).isAuthenticated());

		// Same facade, right password. User N's password is "pw" + N, as peer uses.
		facade.connectAsync("1", "pw1");
		for (int i = 0; i < 100 && !am.getXmppHasLoginTag(); i++) host.idle(100);
		assertTrue(connection(host).isAuthenticated());
	}

	/** A newer sign-in of the same account replaces this one, which then stays out (no kicking back). */
	@Test
	public void replacedSessionDoesNotComeBack() throws Exception {
		Host host = new Host();
		signInToChat(host);
		// A second client for the same account. It should end the service's session.
		XMPPConnection other = peer(1, "Smack");
		try {
			for (int i = 0; i < 50 && connection(host).isConnected(); i++) host.idle(100);
			assertFalse(connection(host).isConnected());
			// The private config is read by reflection. Reconnection must end up disabled, or the
			// service would sign in again and push the other client out.
			Field f = XmppService.class.getDeclaredField("config");
			f.setAccessible(true);
			ConnectionConfiguration config = (ConnectionConfiguration) f.get(host.service(XmppService.class));
			for (int i = 0; i < 20 && config.isReconnectionAllowed(); i++) host.idle(100);
			assertFalse(config.isReconnectionAllowed());
		} finally {
			// Always disconnected, so the account's session does not stay open after the test.
			other.disconnect();
		}
	}

	// ---- shared by the chat tests ----

	/** Forgets the process-wide singletons of an earlier test's application (one process per test here). */
	public static void resetSingletons() throws Exception {
		// Field names as those classes spell them.
		setStatic(XmppFacade.class, "instace", null);
		setStatic(MessageSQLManager.class, "instace", null);
	}

	/** Logs user 1 in (Sina) and starts the app from its launcher, which signs in to chat; waits for that. */
	public static AppManager signInToChat(Host host) throws Exception {
		resetSingletons();
		host.login();
		host.launch();
		AppManager am = (AppManager) RuntimeEnvironment.getApplication();
		// Waits up to 10 s and throws instead of returning an app that is not signed in.
		for (int i = 0; i < 100 && !am.getXmppHasLoginTag(); i++) host.idle(100);
		if (!am.getXmppHasLoginTag()) throw new IllegalStateException("chat sign-in did not finish");
		return am;
	}

	/** A plain chat client (the other side) signed in as that user. */
	public static XMPPConnection peer(int id) throws Exception {
		return peer(id, "peer");
	}

	public static XMPPConnection peer(int id, String resource) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
		config.setSASLAuthenticationEnabled(true);
		XMPPConnection c = new XMPPConnection(config);
		c.connect();
		// Puts PLAIN first among the mechanisms before login.
		SASLAuthentication.supportSASLMechanism("PLAIN", 0);
		// User N logs in with "pw" + N, e.g. user 2 with "pw2".
		c.login(String.valueOf(id), "pw" + id, resource);
		return c;
	}

	/** The service's own connection. */
	public static XMPPConnection connection(Host host) throws Exception {
		Field f = XmppService.class.getDeclaredField("xmppConnection");
		f.setAccessible(true);
		return (XMPPConnection) f.get(host.service(XmppService.class));
	}

	private static boolean loginFinished(Host host) throws Exception {
		Field f = XmppService.class.getDeclaredField("xmppLoginAsyncTask");
		f.setAccessible(true);
		android.os.AsyncTask<?, ?, ?> t = (android.os.AsyncTask<?, ?, ?>) f.get(host.service(XmppService.class));
		// Null means no attempt has started, which counts as not finished.
		return t != null && t.getStatus() == android.os.AsyncTask.Status.FINISHED;
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
