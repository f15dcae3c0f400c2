/*
 * Checks the bottom play bar on MainActivity against PlayerService's static state. It seeds a
 * loop-mode playlist, starts one song, then checks four things: the bar's name text follows the
 * current song; play/pause toggles the player state; next and previous move one place through the
 * playlist; and the singer image starts PlayMainActivity with the current Song. The bar updates
 * its text asynchronously, so each text check first polls with host.idle.
 */
package com.xm.yueyueplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.xm.yueyueplayer.Host;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.PlayMainActivity;
import com.xm.yueyueplayer.PlayMainActivityTest;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.svc.PlayerService;
import com.xm.yueyuexmplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bottom play bar (fragment.play) under the main screens. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/** It shows the playing song; play/pause, next and previous drive the player; the singer image opens the player. */
	@Test
	public void barDrivesThePlayerAndOpensIt() {
		Host host = new Host();
		PlayMainActivityTest.tracks();
		// The expected next song below is taken with wrap-around from the end of the list, which
		// is the order this mode is set for.
		PlayerService.setPlayMode(PlayerService.PLAYMODE_LOOP);
		PlayerService.PlayerBinder binder = PlayerService.getPlayBind();
		binder.addSong(PlayMainActivityTest.song(15, "秋日私语"));
		binder.playMusic(PlayMainActivityTest.song(14, "夏日晚风"));
		Activity main = host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		TextView name = (TextView) main.findViewById(R.id.tv_songName);
		// Polls up to 30 rounds of host.idle(100) until the bar shows the started song; if it
		// never does, the assertion after the loop reports it.
		for (int i = 0; i < 30 && !"夏日晚风".equals(name.getText().toString()); i++) host.idle(100);
		assertEquals("夏日晚风", name.getText().toString());
		// Kept so that previous can later be checked to land back on exactly this song.
		Song first = PlayerService.getCurrentSong();

		// The first tap pauses (state false) and the second resumes, so the player is playing
		// again before next is tried.
		main.findViewById(R.id.image_play).performClick();
		assertFalse(PlayerService.getPlayerState());
		main.findViewById(R.id.image_play).performClick();
		assertTrue(PlayerService.getPlayerState());

		java.util.List<Song> songs = PlayerService.getPlayList().getSongList();
		int at = songs.indexOf(first);
		main.findViewById(R.id.image_next).performClick();
		// Wraps at the end, e.g. with two songs and at = 1, (1 + 1) % 2 = 0 gives the first song.
		Song next = songs.get((at + 1) % songs.size());
		for (int i = 0; i < 30 && !next.getSongName().equals(name.getText().toString()); i++) host.idle(100);
		assertEquals(next, PlayerService.getCurrentSong());
		assertEquals(next.getSongName(), name.getText().toString());
		// One step back from the next song must return to the first song, in both the service and
		// the bar.
		main.findViewById(R.id.image_previous).performClick();
		for (int i = 0; i < 30 && !"夏日晚风".equals(name.getText().toString()); i++) host.idle(100);
		assertEquals(first, PlayerService.getCurrentSong());
		assertEquals("夏日晚风", name.getText().toString());

		main.findViewById(R.id.image_singer).performClick();
		// Reads the intent recorded by Robolectric's application shadow, since the player screen
		// itself is not launched.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PlayMainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("夏日晚风", ((Song) opened.getSerializableExtra("Song")).getSongName());
	}
}
