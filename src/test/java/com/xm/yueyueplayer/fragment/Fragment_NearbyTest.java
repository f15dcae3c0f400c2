/*
 * Tests the nearby-users grid after login with a stored location. The helper openNearby must run
 * first, since it logs in, stores the location, opens the screen and sets the host field the other
 * helpers use. The first test checks pages of 20, the boys-only filter, going back to all, a
 * second page from a pull-up, and opening a user's page from a cell. The second test loads two
 * pages, reopens the screen and pulls again, and expects the same total, so the cached second page
 * is added once to the first.
 */
package com.xm.yueyueplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.xm.xmpp.service.XmppServiceTest;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.Host;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyueplayer.ui.PullToRefreshView;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.YueYueUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: 附近 from the menu: users near my stored location, filtered by sex, paged; a cell opens the page. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_NearbyTest {

	/**
	 * Set by openNearby and used by the helpers, so it is null until openNearby runs.
	 */
	private Host host;

	@Test
	public void gridBySexPagedAndOpensAPage() throws Exception {
		Activity main = openNearby();
		GridView grid = grid(main);
		// A page holds 20 users.
		assertEquals(20, grid.getAdapter().getCount());

		choose(main, R.id.iv_nearby_choose_boy);
		// allOfSex is false on an empty grid, so the wait cannot end before rows arrive.
		for (int i = 0; i < 50 && !allOfSex(grid.getAdapter(), "男"); i++) host.idle(100);
		assertTrue(allOfSex(grid.getAdapter(), "男"));
		int boys = grid.getAdapter().getCount();
		// Between 1 and 19 boys, so the filter removed some users.
		assertTrue(boys > 0 && boys < 20);

		choose(main, R.id.iv_nearby_choose_all); // 全部: the list starts anew
		// Waits until the grid no longer holds only boys, after which a fresh first page of 20 is
		// expected.
		for (int i = 0; i < 50 && allOfSex(grid.getAdapter(), "男"); i++) host.idle(100);
		assertEquals(20, grid.getAdapter().getCount());

		nextPage(main);
		for (int i = 0; i < 50 && grid.getAdapter().getCount() == 20; i++) host.idle(100);
		// A second page must add to the first 20.
		assertTrue(grid.getAdapter().getCount() > 20);

		YueYueUserInfo first = (YueYueUserInfo) grid.getAdapter().getItem(0);
		// The head icon in the first cell opens that user's page.
		grid.getChildAt(0).findViewById(R.id.img_nearby_user_headIcon).performClick();
		Activity page = host.follow(2000);
		assertEquals(UserInfoActivity.class, page.getClass());
		host.idle(300);
		assertTrue(host.texts(), host.texts().contains(first.getNickname()));
	}

	/** Opening 附近 again takes its pages from the cache, and a cached page 2 adds to page 1. */
	@Test
	public void cachedSecondPageAddsToTheFirst() throws Exception {
		Activity main = openNearby();
		nextPage(main);
		GridView grid = grid(main);
		for (int i = 0; i < 50 && grid.getAdapter().getCount() == 20; i++) host.idle(100);
		int both = grid.getAdapter().getCount();
		assertTrue(both > 20);

		main.findViewById(R.id.iv_main_near).performClick();
		host.idle(300);
		grid = grid(main);
		for (int i = 0; i < 50 && grid.getAdapter().getCount() < 20; i++) host.idle(100);
		nextPage(main);
		for (int i = 0; i < 50 && grid.getAdapter().getCount() < both; i++) host.idle(100);
		// The same total as before means the cached second page was added once, neither dropped
		// nor repeated.
		assertEquals(both, grid.getAdapter().getCount());
	}

	private Activity openNearby() throws Exception {
		XmppServiceTest.resetSingletons();
		host = new Host();
		host.login();
		Activity main = host.current;
		AppManager am = (AppManager) main.getApplication();
		// Stores the location that the nearby search is run from.
		am.setLocationInSP(am, "北京 海淀区", "116.41", "39.91");
		main.findViewById(R.id.iv_main_near).performClick();
		host.idle(200);
		GridView grid = grid(main);
		for (int i = 0; i < 50 && grid.getAdapter().getCount() < 20; i++) host.idle(100);
		return main;
	}

	private Fragment content(Activity main) {
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.sliding_content_frame);
	}

	private GridView grid(Activity main) {
		return (GridView) content(main).getView().findViewById(R.id.gv_nearby_gridview);
	}

	private void choose(Activity main, int which) {
		content(main).getView().findViewById(R.id.iv_common_top_search).performClick();
		// The filter choices sit in a popup window, reached through the application's shadow.
		org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(which).performClick();
		host.idle(100);
	}

	private void nextPage(Activity main) {
		// pull the grid's foot up and let go
		PullToRefreshView pull = (PullToRefreshView) content(main).getView().findViewById(R.id.main_pull_refresh_view);
		// A press at y 500 dragged to y 200 and released pulls the grid's foot up by 300 px, which
		// asks for the next page.
		pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
		pull.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
		pull.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 200, 0));
		host.idle(100);
	}

	private static boolean allOfSex(ListAdapter a, String sex) {
		// An empty adapter counts as not matching, so the polling loops keep waiting for data.
		if (a.getCount() == 0) return false;
		for (int i = 0; i < a.getCount(); i++) {
			if (!sex.equals(((YueYueUserInfo) a.getItem(i)).getSex())) return false;
		}
		return true;
	}
}
