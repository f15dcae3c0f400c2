package com.xm.yueyueplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.xm.xmpp.service.XmppService;
import com.xm.xmpp.service.XmppServiceTest;
import com.xm.yueyueplayer.fragment.Fragment_NewSong;
import com.xm.yueyueplayer.svc.PlayerService;
import com.xm.yueyueplayer.util.MapUtil;
import com.xm.yueyuexmplayer.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the start, from the launcher through the guide to 新歌. */
@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

	/**
	 * First start, nobody logged in, no saved location: app_load, XmppService started, the
	 * location asked for and saved, five guide pages, then MainActivity with 新歌's songs from the
	 * server and the play bar, starting PlayerService; the next start skips the guide.
	 */
	@Test
	public void firstStartGoesThroughTheGuideToNewSongs() throws Exception {
		Host host = new Host();
		// a phone's first start: the player service is not running yet (the host made it for binding)
		host.service(PlayerService.class).onDestroy();
		AppManager am = (AppManager) RuntimeEnvironment.getApplication();
		// The location manager is fetched only after MapUtil has been rebuilt for this
		// application.
		LocationManager lm = freshLocationManager(am);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

		// created is used instead of host.start because start's idle would take the
		// started-service intents off the queue before they are checked.
		Activity load = created(host, LoadActivity.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setClass(am, LoadActivity.class));
		assertEquals("悦悦音乐 |", host.texts());
		assertTrue(startedServices().contains(XmppService.class.getName()));

		// Waits up to 50 × 20 ms for the app to request updates. A fix simulated before the
		// request would reach no listener.
		for (int i = 0; i < 50 && shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty(); i++) {
			host.idle(20);
		}
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(here);

		Activity guide = host.follow(3000);
		assertTrue(load.isFinishing());
		assertEquals(GuidePagerActivity.class, guide.getClass());
		assertEquals(5, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
		// The location is saved in the background. The saved longitude is empty until then.
		for (int i = 0; i < 50 && am.getLocationFromSP(am).get("longitude").isEmpty(); i++) host.idle(20);
		assertEquals("121.47", am.getLocationFromSP(am).get("longitude"));
		assertEquals("31.23", am.getLocationFromSP(am).get("latitude"));
		assertFalse(am.getXmppLoginingTag());

		guide.findViewById(R.id.iv_guide_enter).performClick();
		Intent next = shadowOf(am).getNextStartedActivity();
		// created again, so that PlayerService is still in the started list when it is checked.
		MainActivity main = created(host, MainActivity.class, next);
		assertTrue(startedServices().contains(PlayerService.class.getName()));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.sliding_content_frame) instanceof Fragment_NewSong);
		ListView list = (ListView) main.findViewById(R.id.common_listview_lv);
		// Waits up to ten seconds for the 21 rows from the server.
		for (int i = 0; i < 100 && list.getAdapter().getCount() < 21; i++) host.idle(100);
		assertEquals(21, list.getAdapter().getCount());
		String newest = Host.texts(list.getAdapter().getView(1, null, list));
		assertTrue(newest, newest.contains("雨夜恋曲 | 丁文轩"));
		assertEquals("新歌", ((TextView) main.findViewById(R.id.tv_common_top_infobar_title)).getText().toString());
		assertNotNull(main.findViewById(R.id.image_play));

		host.launch();
		// On the second launch the guide appears and finishes itself, and MainActivity follows.
		Activity guideAgain = host.follow(3000);
		assertTrue(guideAgain.isFinishing());
		assertEquals(MainActivity.class, host.follow(1000).getClass());
	}

	/**
	 * A later start with a stored user and a saved location: the chat password is fetched and the
	 * chat sign-in made as that user, the location is not asked again, and the guide goes straight on.
	 */
	@Test
	public void laterStartSignsTheStoredUserIn() throws Exception {
		// Login depends on process-wide singletons, so they are reset before the new Host is
		// built.
		XmppServiceTest.resetSingletons();
		Host host = new Host();
		host.login();
		AppManager am = (AppManager) RuntimeEnvironment.getApplication();
		am.setIsFirstStart(host.current, true);
		// With a saved location the app must not ask again, which is checked through the empty
		// request list below.
		am.setLocationInSP(am, "上海", "121.47", "31.23");
		LocationManager lm = freshLocationManager(am);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

		host.launch();
		Activity guide = host.follow(3000);
		assertTrue(guide.isFinishing());
		Activity main = host.follow(1000);
		assertEquals(MainActivity.class, main.getClass());
		for (int i = 0; i < 100 && !am.getXmppHasLoginTag(); i++) host.idle(100);
		assertTrue(am.getXmppHasLoginTag());
		// The resource after "/" is dropped. User 1 is the server user that login signs in as.
		assertEquals("1@localhost", XmppServiceTest.connection(host).getUser().split("/")[0]);
		assertTrue(shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
		assertFalse(main.isFinishing());
	}

	/** Creates the activity as the host does, without yet running the services it started. */
	static <T extends Activity> T created(Host host, Class<T> type, Intent intent) {
		// The same as Host.start but without idle(50), so started services stay queued.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		c.windowFocusChanged(true);
		host.current = c.get();
		return c.get();
	}

	private static List<String> startedServices() {
		List<String> names = new ArrayList<String>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			// Every service started here carries a component. A null one would throw.
			names.add(i.getComponent().getClassName());
		}
		return names;
	}

	/** MapUtil is process-wide: it forgets an earlier test's application and uses this one's. */
	private static LocationManager freshLocationManager(Context app) throws Exception {
		Field f = MapUtil.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		// Builds MapUtil's instance for this app before the test drives the location manager.
		MapUtil.getIntance(app);
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}
}
