package com.xm.yueyueplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xm.xmpp.service.XmppService;
import com.xm.yueyueplayer.svc.PlayerService;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part that a phone does and Robolectric does not: mounts storage, creates the
 * services that the app starts or binds and hands their binders over, follows the activities
 * that the app starts, and runs the main looper while background threads work.
 */
public final class Host {
	/**
	 * The three actions the app binds XmppService with. Each is registered by class and by
	 * package, so a bind resolves whichever form the intent takes.
	 */
	private static final String[] XMPP_ACTIONS = { "com.xmpp.service.connection",
			"com.xmpp.service.chatManager", "com.xmpp.service.rosterManager" };
	/**
	 * One instance per service class, so a bind made here and a later start in idle reach the same
	 * object.
	 */
	private final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();
	public Activity current;

	public Host() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		XmppService xmpp = (XmppService) service(XmppService.class);
		for (String action : XMPP_ACTIONS) {
			Intent byClass = new Intent(action).setClass(app, XmppService.class);
			Intent byPackage = new Intent(action).setPackage(app.getPackageName());
			// Every bind of this intent gets the binder of the service created once above, not a
			// new service.
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(byClass,
					byClass.getComponent(), xmpp.onBind(byClass));
			// A package-only intent has no component, so it is mapped to the class intent's
			// component and binder.
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(byPackage,
					byClass.getComponent(), xmpp.onBind(byClass));
		}
		Intent play = new Intent(app, PlayerService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(play, play.getComponent(),
				service(PlayerService.class).onBind(play));
	}

	/** The service of that class, created once. */
	public Service service(Class<? extends Service> type) {
		Service s = services.get(type);
		if (s == null) {
			// create() runs onCreate only. onStartCommand for started services is called later,
			// from idle.
			s = Robolectric.buildService(type).create().get();
			services.put(type, s);
		}
		return s;
	}

	/** Fires the MAIN/LAUNCHER intent at the launcher. */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LoadActivity.class);
		return start(main);
	}

	/** Creates, starts and resumes the activity the intent names, with window focus. */
	public Activity start(Intent intent) {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) classOf(intent);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
		// setup() runs create, start, resume and visible but does not give window focus, so focus
		// is added here.
		c.windowFocusChanged(true);
		current = c.get();
		// Lets work posted during creation run, and starts the services it asked for, before
		// returning.
		idle(50);
		return current;
	}

	/**
	 * Signs in as a user does: MainActivity (as the guide starts it), the menu's user card opens
	 * the login screen, its 新浪微博 button signs in with the Sina stand-in (uid 1000001, server
	 * user 1); idles until AppManager holds the logged-in user, and drops the UserInfoActivity that
	 * the app then opens. The current activity stays MainActivity.
	 */
	public void login() {
		Application app = RuntimeEnvironment.getApplication();
		Activity main = start(new Intent(app, MainActivity.class));
		main.findViewById(com.xm.yueyuexmplayer.R.id.iv_user_head).performClick();
		idle(100);
		main.findViewById(com.xm.yueyuexmplayer.R.id.bt_sina).performClick();
		AppManager am = (AppManager) app;
		// Polls at most 100 times with 100 ms each, about ten seconds of wall time.
		for (int i = 0; i < 100 && !loggedIn(am); i++) {
			idle(100);
		}
		if (!loggedIn(am)) throw new IllegalStateException("login did not finish");
		// Drains every queued started activity, UserInfoActivity included, so a later follow sees
		// only activities started after login.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	private boolean loggedIn(AppManager am) {
		// The peek leaves the intent queued. Login counts as done only once both the user with a
		// nonzero id and the UserInfoActivity intent are there.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		return am.getLoginUserInfo() != null && am.getLoginUserInfo().getYueyueId() != 0
				&& next != null && next.getComponent() != null
				&& next.getComponent().getClassName().endsWith(".UserInfoActivity");
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper and its clock for about ms milliseconds, starting the services asked for meanwhile. */
	public void idle(long ms) {
		// Wall time, because background threads run in real time. Each round advances the looper
		// clock by 10 ms and also sleeps 10 ms.
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Intent s;
			while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				ComponentName cn = s.getComponent();
				// A started intent without a component is still taken off the queue, but no
				// service is run for it.
				if (cn == null) continue;
				@SuppressWarnings("unchecked")
				Class<? extends Service> type = (Class<? extends Service>) classOf(s);
				// Every start gets flags 0 and startId 1.
				service(type).onStartCommand(s, 0, 1);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt returns at once and skips the final idle.
				return;
			}
		} while (System.currentTimeMillis() < end);
		// Runs the tasks already due without advancing the clock further.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to ms for the app to start an activity, and starts it. Null when none comes. */
	public Activity follow(long ms) {
		long end = System.currentTimeMillis() + ms;
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > end) return null;
			idle(20);
		}
		return start(next);
	}

	/** The texts of the visible text views under v, one line. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString().trim();
	}

	public String texts() {
		return texts(current.getWindow().getDecorView());
	}

	private static void collect(View v, StringBuilder b) {
		// An invisible or gone view hides its whole subtree.
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Each non-empty text is followed by " | ", and texts() trims the end. A single view
			// reading 悦悦音乐 gives "悦悦音乐 |".
			if (t != null && t.length() > 0) b.append(t).append(" | ");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), b);
		}
	}
}
