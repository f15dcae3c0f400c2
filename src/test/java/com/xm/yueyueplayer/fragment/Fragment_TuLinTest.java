/*
 * Robolectric tests that drive the ring-and-picture screen opened from the main menu. A helper
 * opens it, either after Host's login or from a plain start. A second helper polls the ViewPager
 * until a list backed by a given adapter has rows, and a third lays that list out at a fixed size
 * so its row texts can be read. The first test switches ring categories, plays a ring through
 * PlayerService and checks the gif page. The second registers an in-memory media provider,
 * downloads and sets a ring and a gif, compares the saved bytes with what the server serves, then
 * plays and deletes the saved ring from the local list.
 */
package com.xm.yueyueplayer.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.xm.yueyueplayer.Host;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.PlayMainActivityTest;
import com.xm.yueyueplayer.adpater.RingtoneListAdapter;
import com.xm.yueyueplayer.adpater.XuanTuListAdapter;
import com.xm.yueyueplayer.svc.PlayerService;
import com.xm.yueyuexmplayer.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 图铃: rings by category played and set as the ringtone, 炫图 previewed and set, my local rings. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_TuLinTest {

	/**
	 * Both branches leave the test reading host.current, so after login or start that field must
	 * hold the main activity whose menu has the ring entry.
	 */
	private static Activity tulin(Host host, boolean login) {
		if (login) host.login();
		else host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		Activity main = host.current;
		main.findViewById(R.id.iv_main_tulin).performClick();
		// The idle lets the fragment build its pager before callers search it for lists.
		host.idle(300);
		return main;
	}

	/** The pager's list whose adapter is of that type, once it has rows. */
	private static ListView list(Host host, Activity main, Class<?> adapter) {
		// Polls up to 50 times with 100 ms idles, about 5 seconds, before failing with the
		// adapter's class name. Only pages the pager has already created as children are searched.
		// isInstance is false for a null adapter, and requiring child rows means data has arrived
		// and been laid out.
		ViewPager pager = (ViewPager) main.findViewById(R.id.tulin_viewPager);
		for (int t = 0; t < 50; t++) {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View v = pager.getChildAt(i);
				if (v instanceof ListView && adapter.isInstance(((ListView) v).getAdapter())
						&& ((ListView) v).getChildCount() > 0) return (ListView) v;
			}
			host.idle(100);
		}
		throw new AssertionError("no list with " + adapter.getSimpleName());
	}

	/**
	 * Measures and lays the list out at an exact 480 by 2000 so it creates child rows for the
	 * items that fit. Without this, rows for data that arrived since the last layout would not be
	 * children and Host.texts would miss them.
	 */
	private static String shown(ListView lv) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 2000);
		return Host.texts(lv);
	}

	/**
	 * Reads the whole response body so saved files can be compared byte for byte with the server's
	 * copy; try-with-resources closes the stream even when reading throws.
	 */
	private static byte[] served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** 常规, 新 and 热 each list their own rings; a ring's icon plays it through the player; the 炫图 page lists the gifs. */
	@Test
	public void ringsByCategoryPlayAndGifsShow() {
		Host host = new Host();
		PlayMainActivityTest.tracks();
		Activity main = tulin(host, false);
		ListView rings = list(host, main, RingtoneListAdapter.class);
		String s = shown(rings);
		// Checking that a ring of another category is absent shows the list was filtered, not
		// merely appended to.
		assertTrue(s, s.contains("星空铃声") && s.contains("旅行铃声") && !s.contains("晴天铃声"));

		main.findViewById(R.id.img_tl_ringtone_f).performClick(); // 新
		// Each category click reloads in the background, so the loop re-lays the list out and
		// idles up to 5 seconds until a ring of the new category shows.
		for (int i = 0; i < 50 && !shown(rings).contains("晴天铃声"); i++) host.idle(100);
		s = shown(rings);
		assertTrue(s, s.contains("晴天铃声") && s.contains("秋叶铃声") && !s.contains("星空铃声"));
		main.findViewById(R.id.img_tl_ringtone_h).performClick(); // 热
		for (int i = 0; i < 50 && !shown(rings).contains("海风铃声"); i++) host.idle(100);
		assertTrue(shown(rings).contains("海风铃声") && !shown(rings).contains("晴天铃声"));
		main.findViewById(R.id.img_tl_ringtone_c).performClick(); // 常规 again
		for (int i = 0; i < 50 && !shown(rings).contains("星空铃声"); i++) host.idle(100);
		assertTrue(shown(rings).contains("星空铃声"));

		// Row 0 is the first ring of the category selected again above; clicking its image starts
		// playback, which the loop polls for up to 3 seconds.
		rings.getChildAt(0).findViewById(R.id.tulin_iv_image).performClick();
		for (int i = 0; i < 30 && !PlayerService.getPlayerState(); i++) host.idle(100);
		assertEquals("星空铃声", PlayerService.getCurrentSong().getSongName());
		// The current song keeps the relative path as listed, not a local file path.
		assertEquals("ring/1.mp3", PlayerService.getCurrentSong().getSongPath());
		assertTrue(PlayerService.getPlayerState());

		main.findViewById(R.id.tulin_tab2).performClick(); // 炫图
		ListView gifs = list(host, main, XuanTuListAdapter.class);
		assertTrue(shown(gifs), shown(gifs).contains("梦想炫图"));
	}

	/** The phone's media store as far as a ringtone needs it (Robolectric's refuses a file path): keeps the rows it is given. */
	static class MediaStoreOfAPhone extends android.content.ContentProvider {
		/**
		 * Each insert appends its values and returns the list size as the id, so the first insert
		 * gets id 1 and the second id 2; the ringtone Uri check further down relies on this.
		 */
		final java.util.List<android.content.ContentValues> rows = new java.util.ArrayList<android.content.ContentValues>();

		@Override public boolean onCreate() { return true; }
		@Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			rows.add(values);
			return android.content.ContentUris.withAppendedId(uri, rows.size());
		}
		@Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(android.net.Uri uri) { return null; }
		@Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
		@Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	/** With a login: a ring's button saves the ring and its icon and sets it; it then shows under my 图铃; a gif is previewed and set. */
	@Test
	public void setRingtoneAndGif() throws Exception {
		Host host = new Host();
		MediaStoreOfAPhone media = new MediaStoreOfAPhone();
		// Registering under the "media" authority sends the app's MediaStore inserts to this
		// object, so the inserted rows can be inspected.
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", media);
		Activity main = tulin(host, true);
		ListView rings = list(host, main, RingtoneListAdapter.class);
		// The layout call comes first so that row 0 exists as a child before its button is
		// clicked.
		shown(rings);
		rings.getChildAt(0).findViewById(R.id.tulin_btn_herewego).performClick();
		File sd = Environment.getExternalStorageDirectory();
		File ring = new File(sd, "Media/audio/ringtones/星空铃声.mp3");
		File icon = new File(sd, "xiuman/ringIcon/星空铃声.png");
		// Waits up to 5 seconds for the success toast, which the test takes as the sign the
		// download and ringtone setting finished.
		for (int i = 0; i < 50 && !"下载并设置成功！".equals(ShadowToast.getTextOfLatestToast()); i++) host.idle(100);
		assertEquals("下载并设置成功！", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(served("http://www.ringsite.example/Resources/ring/1.mp3"), Files.readAllBytes(ring.toPath()));
		// The most recent insert is the ring's row.
		android.content.ContentValues row = media.rows.get(media.rows.size() - 1);
		assertEquals(ring.getAbsolutePath(), row.getAsString(android.provider.MediaStore.MediaColumns.DATA));
		assertTrue(row.getAsBoolean(android.provider.MediaStore.Audio.Media.IS_RINGTONE));
		// The expected default ringtone is the content Uri for the file's path with the row count
		// appended. With a single insert, for example, the id is 1, matching the id that
		// MediaStoreOfAPhone.insert returned.
		assertEquals(android.content.ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.getContentUriForPath(ring.getAbsolutePath()), media.rows.size()),
				android.media.RingtoneManager.getActualDefaultRingtoneUri(main, android.media.RingtoneManager.TYPE_RINGTONE));
		// The icon is saved separately and may land later, so it gets its own poll of up to 3
		// seconds.
		for (int i = 0; i < 30 && !icon.exists(); i++) host.idle(100);
		assertTrue(icon.exists());

		main.findViewById(R.id.tulin_tab2).performClick(); // 炫图
		ListView gifs = list(host, main, XuanTuListAdapter.class);
		shown(gifs);
		// Clicking a gif's image opens a preview dialog whose positive button starts the save. The
		// loop then waits up to 5 seconds for the "xuantu" preferences to hold xuantuPath,
		// treating the stored path as the sign the file has been written.
		gifs.getChildAt(0).findViewById(R.id.tulin_iv_image).performClick();
		host.idle(100);
		AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(preview);
		assertEquals("图片预览", org.robolectric.Shadows.shadowOf(preview).getTitle().toString());
		preview.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File gif = new File(sd, "xiuman/xuantu/梦想炫图.gif");
		for (int i = 0; i < 50 && main.getSharedPreferences("xuantu", Context.MODE_PRIVATE).getString("xuantuPath", null) == null; i++) host.idle(100);
		assertArrayEquals(served("http://media.example/Resources/cartoon/1.gif"), Files.readAllBytes(gif.toPath()));
		assertEquals(gif.getAbsolutePath(), main.getSharedPreferences("xuantu", Context.MODE_PRIVATE).getString("xuantuPath", null));

		main.findViewById(R.id.tulin_tab3).performClick(); // 我的图铃
		host.idle(300);
		main.findViewById(R.id.tulin_ring1).performClick(); // 铃声
		host.idle(200);
		ViewPager pager = (ViewPager) main.findViewById(R.id.tulin_viewPager);
		ListView local = null;
		// The local list is the pager child whose adapter is neither the online ring adapter nor
		// the gif adapter; when several match, the last wins, and when none does, local stays
		// null.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i);
			if (v instanceof ListView && !(((ListView) v).getAdapter() instanceof RingtoneListAdapter)
					&& !(((ListView) v).getAdapter() instanceof XuanTuListAdapter)) local = (ListView) v;
		}
		String mine = shown(local);
		assertTrue(mine, mine.contains("星空铃声"));

		// my ring (no song id) plays in the player from the saved file
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
				org.robolectric.shadows.util.DataSource.toDataSource(ring.getAbsolutePath()),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
		// The media info registered above gives the saved file a 60-second duration for the
		// player. Every laid-out row whose text holds the ring's name has its image clicked, and
		// that click opens the player page.
		for (int i = 0; i < local.getChildCount(); i++) {
			if (Host.texts(local.getChildAt(i)).contains("星空铃声")) local.getChildAt(i).findViewById(R.id.tulin_iv_image).performClick();
		}
		Activity player = host.follow(1000);
		assertEquals(com.xm.yueyueplayer.PlayMainActivity.class, player.getClass());
		for (int i = 0; i < 30 && !PlayerService.getPlayerState(); i++) host.idle(100);
		assertEquals(ring.getAbsolutePath(), PlayerService.getCurrentSong().getSongPath());
		assertTrue(PlayerService.getPlayerState());

		// a long press on my ring's row offers to delete it
		shown(local);
		// A single ACTION_DOWN with no UP lands 5 px inside the first row. Idling the main looper
		// for a second lets the long-press timeout pass, so the row's long click fires and shows
		// the delete dialog.
		local.dispatchTouchEvent(android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(),
				android.view.MotionEvent.ACTION_DOWN, 5, local.getChildAt(0).getTop() + 5, 0));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除该铃声吗？", org.robolectric.Shadows.shadowOf(delete).getMessage().toString());
		delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(100);
		assertFalse(ring.exists());
	}
}
