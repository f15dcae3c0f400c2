package com.xm.yueyueplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TabHost;

import com.xm.yueyueplayer.Host;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.personal.UserGeDan_GeDanActivity;
import com.xm.yueyueplayer.personal.UserStore_subActivity;
import com.xm.yueyuexmplayer.R;
import com.xm.yueyuexmplayer.SpecialStyle_jxfenlei_sub;
import com.xml.yueyueplayer.personal.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 精选 from the menu: the ad gallery and its four tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PhoneTabHost.class, PhoneTabHost.PhoneTabSpec.class })
public class Fragment_jingxuanTest {

	/** Idles until the current tab's list holds more than rows entries (header included). */
	public static ListView listWithMore(Host host, int rows) {
		for (int i = 0; i < 100; i++) {
			ListView list = (ListView) host.current.findViewById(R.id.innerListView);
			// Both the list's count (header included) and its adapter's count must exceed rows, so
			// a header or footer alone never passes.
			if (list != null && list.getCount() > rows && list.getAdapter() != null
					&& list.getAdapter().getCount() > rows) return list;
			host.idle(100);
		}
		throw new AssertionError("list did not fill: " + host.texts());
	}

	/** Pulls the PullToRefreshView up past its footer, as a finger does at the end of the list. */
	public static void pull(Host host, int attempts) {
		ListView list = (ListView) host.current.findViewById(R.id.innerListView);
		// Pulls repeat only while the count is unchanged, so a pull that already worked is not
		// repeated and cannot load a page twice.
		int before = list.getCount();
		// as a finger does, pulls again while the list has not grown (layout or a refresh still closing)
		for (int attempt = 0; attempt < attempts && list.getCount() == before; attempt++) {
			host.idle(500);
			View v = host.current.findViewById(R.id.main_pull_refresh_view);
			long t = SystemClock.uptimeMillis();
			// The drag goes from y=400 through 350 to 200: 200 px upward over 60 ms at x=50.
			// dispatchTouchEvent lets the view's interception decide, as for a finger.
			float[] ys = { 400, 350, 200, 200 };
			int[] acts = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
			for (int i = 0; i < ys.length; i++) {
				MotionEvent e = MotionEvent.obtain(t, t + i * 20, acts[i], 50, ys[i], 0);
				v.dispatchTouchEvent(e);
				// The events are recycled once dispatched; obtain takes them from a pool.
				e.recycle();
			}
			// Waits up to 2 s for the list to grow before trying another pull.
			for (int i = 0; i < 20 && list.getCount() == before; i++) host.idle(100);
		}
	}

	public static Activity menu(Host host, int entry) {
		// Starts a fresh MainActivity each time. The test calls this again to come back to 精选.
		Activity main = host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(entry).performClick();
		host.idle(100);
		return main;
	}

	public static void tab(Host host, int i) {
		TabHost tabs = (TabHost) host.current.findViewById(android.R.id.tabhost);
		tabs.getTabWidget().getChildTabViewAt(i).performClick();
		host.idle(200);
	}

	public static Intent nextStarted() {
		return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void galleryAndFourTabs() {
		Host host = new Host();
		Activity main = menu(host, R.id.iv_main_jingxuan);
		// 推荐: 20 album collections on page 1, a pull on the footer brings page 2 (24 in all)
		ListView list = listWithMore(host, 20);
		assertTrue(host.texts(), host.texts().contains("远方精选"));
		pull(host, 10);
		host.idle(500);
		list = listWithMore(host, 24);
		// 24 collections plus the header row make 25.
		assertEquals(25, list.getCount());
		// coming back to 精选 from the menu and pulling again adds none twice
		main = menu(host, R.id.iv_main_jingxuan);
		pull(host, 3);
		// After coming back and pulling again the count stays 25: page 2 is not added twice.
		assertEquals(25, listWithMore(host, 24).getCount());
		// the ad gallery: 4 ads; an album ad opens its song list page, the site ad a web page
		Gallery gallery = (Gallery) main.findViewById(R.id.gallery1);
		// The view is null; only the position matters. Position 0 is an album ad, position 2 the
		// site ad.
		gallery.performItemClick(null, 0, 0);
		Intent album = nextStarted();
		assertEquals(UserGeDan_GeDanActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("新歌速递", ((SpecialAlbum) album.getSerializableExtra(Constant.PERSONAL_DYNAMIC_INFO)).getSpecialTitle());
		gallery.performItemClick(null, 2, 2);
		Intent web = nextStarted();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.musicsite.example/", web.getDataString());
		// 最热: albums grouped by date; a date with more than two has "more"
		tab(host, 1);
		list = listWithMore(host, 3);
		assertTrue(host.texts(), host.texts().contains("2013年12月30日"));
		// Row 1, the first after the header, has the height of the dimension resource.
		assertEquals(main.getResources().getDimensionPixelSize(R.dimen.jingxuan_host_item_height), list.getChildAt(1).getHeight());
		int row = 1;
		while (list.getAdapter().getItemViewType(row) != 2) row++;
		list.getChildAt(row).findViewById(R.id.bt_getMore).performClick();
		Intent more = nextStarted();
		assertEquals(UserStore_subActivity.class.getName(), more.getComponent().getClassName());
		// 专辑: 41 albums, page 1 then page 2 by the footer
		tab(host, 2);
		listWithMore(host, 20);
		pull(host, 10);
		// More than 40 after the pull: page 2 brings the rest of the 41.
		listWithMore(host, 40);
		// 分类: 22 styles (the second page loads as the list's end shows); a style opens its albums
		tab(host, 3);
		list = listWithMore(host, 22);
		// After the last page the loading footer is removed, not just hidden.
		assertEquals("the loading footer is gone after the last page", 0, list.getFooterViewsCount());
		// Position 1 is the first style, after the header.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity style = host.follow(1000);
		assertEquals(SpecialStyle_jxfenlei_sub.class, style.getClass());
		ListView albums = (ListView) style.findViewById(R.id.common_listview_lv);
		for (int i = 0; i < 50 && albums.getAdapter().getCount() < 2; i++) host.idle(100);
		assertTrue(host.texts(), albums.getAdapter().getCount() > 1);
	}
}
