/*
 * Drives the home-screen widget against a running player. A Host binds PlayerService, the player
 * screen starts a chosen song, and then a widget instance is created through Robolectric's widget
 * manager and refreshed by update broadcasts. Each click on the widget's views is checked two
 * ways: against PlayerService's static state (current song, playing flag, singer image) and
 * against the widget's redrawn texts. Play mode and the extra song are set before the player
 * starts.
 */
package com.xm.yueyueplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.svc.PlayerService;
import com.xm.yueyuexmplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget: what it shows, and its buttons driving the player. */
@RunWith(RobolectricTestRunner.class)
public class DesktopWidgetTest {

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/** Song, singer and image of the playing song; previous, play/pause and next drive the player; the image opens it. */
	@Test
	public void buttonsDriveThePlayer() {
		Host host = new Host();
		PlayMainActivityTest.tracks();
		Application app = RuntimeEnvironment.getApplication();
		// With loop mode, the next-song check below can take the list index modulo the list size.
		PlayerService.setPlayMode(PlayerService.PLAYMODE_LOOP);
		PlayerService.getPlayBind().addSong(PlayMainActivityTest.song(9, "时光情书"));
		Song played = PlayMainActivityTest.song(8, "梦想的秘密");
		// The singer has a name and an image path; the widget is later expected to show 星辰 and a
		// non-null image.
		played.setSinger(new com.xm.yueyueplayer.entity.Singer("星辰", null, "img\\singer\\1.jpg"));
		host.start(new Intent(app, PlayMainActivity.class).putExtra("Song", played));
		// Polls up to 30 times 100 ms, about 3 seconds, and does not fail here; the asserts below
		// do.
		for (int i = 0; i < 30 && !PlayerService.getPlayerState(); i++) host.idle(100);
		Song first = PlayerService.getCurrentSong();

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(DesktopWidget.class, R.layout.desktop_widget_main);
		// The update is sent twice, with the looper run in between, and the view read below is the
		// one after the second refresh.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
		host.idle(300);
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
		host.idle(100);
		View widget = widgets.getViewFor(id);
		assertEquals("梦想的秘密", text(widget, R.id.appwidget_songName));
		assertEquals("星辰", text(widget, R.id.appwidget_singerName));
		// The singer image may still be loading, so this polls for up to about 3 seconds.
		for (int i = 0; i < 30 && PlayerService.getSingerImage() == null; i++) host.idle(100);
		assertNotNull(PlayerService.getSingerImage());
		assertNotNull(((ImageView) widget.findViewById(R.id.appwidget_singer_image)).getDrawable());

		java.util.List<Song> songs = PlayerService.getPlayList().getSongList();
		// For example, with 3 songs and the current one at index 2, next is (2 + 1) % 3 = 0,
		// wrapping to the first.
		int at = songs.indexOf(first);
		widget.findViewById(R.id.appwidget_btn_next).performClick();
		host.idle(200);
		Song next = songs.get((at + 1) % songs.size());
		assertEquals(next, PlayerService.getCurrentSong());
		assertEquals(next.getSongName(), text(widgets.getViewFor(id), R.id.appwidget_songName));

		// The view is fetched again before each click, so the click lands on what the manager
		// currently holds.
		widgets.getViewFor(id).findViewById(R.id.appwidget_btn_previous).performClick();
		host.idle(200);
		assertEquals(first, PlayerService.getCurrentSong());
		assertEquals("梦想的秘密", text(widgets.getViewFor(id), R.id.appwidget_songName));

		// Play toggles: the first click pauses and the second resumes.
		widgets.getViewFor(id).findViewById(R.id.appwidget_btn_play).performClick();
		host.idle(100);
		assertFalse(PlayerService.getPlayerState());
		widgets.getViewFor(id).findViewById(R.id.appwidget_btn_play).performClick();
		host.idle(100);
		assertTrue(PlayerService.getPlayerState());

		widgets.getViewFor(id).findViewById(R.id.appwidget_singer_image).performClick();
		// Pops the intent that the image's click started from the application's queue.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayMainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("梦想的秘密", ((Song) opened.getSerializableExtra("Song")).getSongName());
	}
}
