/*
 * Exercises the player screen and PlayerService under Robolectric with a shadowed MediaPlayer.
 * tracks registers media info for server song and ring paths, so that prepared players report a
 * duration. song builds a Song whose paths follow its id, and player opens PlayMainActivity with
 * that Song as the "Song" extra. Most tests poll PlayerService.getPlayerState until playback
 * starts, then read the service's current song, play list and mode through static calls and
 * compare them with the screen's texts. serverCount queries the data server's song lists, so the
 * collect flow is checked end to end, and three tests cover downloading, lookup and parsing of
 * lyrics.
 */
package com.xm.yueyueplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.svc.PlayerService;
import com.xm.yueyueplayer.ui.LyricListView;
import com.xm.yueyueplayer.ui.LyricView;
import com.xm.yueyueplayer.util.LyricDownloader;
import com.xm.yueyuexmplayer.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The player screen: playing a song, its lyric, the play list, seek and the play modes. */
@RunWith(RobolectricTestRunner.class)
public class PlayMainActivityTest {
	/**
	 * tracks keys its media info by this prefix plus a relative path, so only songs whose path the
	 * app joins to the same prefix get a duration.
	 */
	static final String MEDIA = "http://www.media-server.example/Resources/";

	/** Gives the shadowed MediaPlayer a 3 s track for each server song and ring path the app may set. */
	public static void tracks() {
		// Registers music/1.mp3 to music/64.mp3, each with a duration of 60000 ms and no
		// preparation delay; the first test sees this as "01:00".
		for (int i = 1; i <= 64; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "music/" + i + ".mp3"),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		// Registers ring/1.mp3 to ring/15.mp3 the same way.
		for (int i = 1; i <= 15; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "ring/" + i + ".mp3"),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
	}

	/**
	 * Paths follow the id: id 6 gives music/6.mp3 and lrc/6.lrc; no singer or album is set.
	 */
	public static Song song(int id, String name) {
		Song s = new Song();
		s.setSongId(id);
		s.setSongName(name);
		s.setSongPath("music/" + id + ".mp3");
		s.setSongLyric("lrc/" + id + ".lrc");
		return s;
	}

	/**
	 * Uses the application as context, so the screen can be started whatever the current activity
	 * is.
	 */
	static Activity player(Host host, Song s) {
		return host.start(new Intent(RuntimeEnvironment.getApplication(), PlayMainActivity.class).putExtra("Song", s));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 新歌 row → player: the service plays the row's song from /Resources/, lists it, shows it and its notification. */
	@Test
	public void newSongRowPlaysTheSong() {
		Host host = new Host();
		tracks();
		Activity main = host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		ListView list = (ListView) main.findViewById(R.id.common_listview_lv);
		View row = null;
		// Polls up to five seconds for the first list child that contains a view with id top;
		// children without one are skipped.
		for (int i = 0; i < 50 && row == null; i++) {
			host.idle(100);
			for (int c = 0; c < list.getChildCount() && row == null; c++) {
				if (list.getChildAt(c).findViewById(R.id.top) != null) row = list.getChildAt(c);
			}
		}
		// The name is read before the tap, so it can be compared with what the service and the
		// player show.
		String name = ((TextView) row.findViewById(R.id.tv_song)).getText().toString();
		row.findViewById(R.id.top).performClick();
		Activity player = host.follow(2000);
		assertEquals(PlayMainActivity.class, player.getClass());
		// Polls up to three seconds until the service reports that it is playing.
		for (int i = 0; i < 30 && !PlayerService.getPlayerState(); i++) host.idle(100);

		Song playing = PlayerService.getCurrentSong();
		assertEquals(name, playing.getSongName());
		assertTrue(PlayerService.getPlayerState());
		assertTrue(PlayerService.getPlayList().getSongList().contains(playing));
		assertEquals(name, text(player, R.id.tv_playmainyueyue_top_infobar_title));
		assertEquals(playing.getSinger().getSingerName(), text(player, R.id.tv_playmainyueyue_top_infobar_subtitle));
		// The 1.5 s idle lets progress updates run: the total time must show the registered 60000
		// ms as "01:00", and the seek bar must have moved past 0.
		host.idle(1500);
		assertEquals("01:00", text(player, R.id.tv_playmainyueyue_totaltime));
		assertTrue(((SeekBar) player.findViewById(R.id.playmainyueyue_seekBar_progress)).getProgress() > 0);
		assertTrue(host.texts(), host.texts().contains(playing.getSinger().getSingerOrigin()));
		android.widget.ImageView head = (android.widget.ImageView) player.findViewById(R.id.image_singerImage);
		for (int i = 0; i < 30 && head.getDrawable() == null; i++) host.idle(100);
		assertNotNull("the singer image is shown", head.getDrawable());
		// The service's last foreground notification must carry the song name as its ticker text.
		Notification n = shadowOf(host.service(PlayerService.class)).getLastForegroundNotification();
		assertNotNull(n);
		assertEquals(name, n.tickerText);
		// Inflates the notification's RemoteViews against the player, so that its title and text
		// views can be read.
		View shown = n.contentView.apply(player, null);
		assertEquals(name, ((TextView) shown.findViewById(R.id.notification_title)).getText().toString());
		assertEquals(playing.getSinger().getSingerName(), ((TextView) shown.findViewById(R.id.notification_text)).getText().toString());
	}

	/** The player's list button opens 播放列表 with the playing songs; a row there plays that song. */
	@Test
	public void playListRowPlaysItsSong() {
		Host host = new Host();
		tracks();
		// Song 7 is added to the play list before the player opens with song 6, so the list shows
		// both.
		PlayerService.getPlayBind().addSong(song(7, "城市微光"));
		Activity player = player(host, song(6, "午后阳光"));
		for (int i = 0; i < 30 && !PlayerService.getPlayerState(); i++) host.idle(100);
		player.findViewById(R.id.iv_playmainyueyue_top_xuanxiang).performClick();
		Activity list = host.follow(1000);
		assertEquals(PlayListActivity.class, list.getClass());
		// The count shown on the list screen must equal the service's list size, e.g. "共2首" when
		// it holds two songs.
		int n = PlayerService.getPlayList().getSongList().size();
		String shown = host.texts();
		assertTrue(shown, shown.contains("播放列表") && shown.contains("共" + n + "首"));
		assertTrue(shown, shown.contains("午后阳光") && shown.contains("城市微光"));
		ListView lv = (ListView) list.findViewById(R.id.common_listview_lv);
		// The index of the last visible row showing song 7; tapping that row must return to the
		// player with song 7 playing.
		int row = -1;
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (Host.texts(lv.getChildAt(i)).contains("城市微光")) row = i;
		}
		lv.getChildAt(row).performClick();
		Activity again = host.follow(1000);
		assertEquals(PlayMainActivity.class, again.getClass());
		host.idle(300);
		assertEquals("城市微光", PlayerService.getCurrentSong().getSongName());
		assertEquals("城市微光", text(again, R.id.tv_playmainyueyue_top_infobar_title));
	}

	/** A song without a lyric path (a local file) is looked up on the server by its name: its singer and lyric are shown. */
	@Test
	public void lyricOfASongWithoutPathIsFoundByName() {
		Host host = new Host();
		tracks();
		Song s = song(9, "时光情书");
		// A null lyric path makes the player look the lyric up by the song name.
		s.setSongLyric(null);
		Activity player = player(host, s);
		LyricView single = (LyricView) player.findViewById(R.id.smooth_lyricview);
		for (int i = 0; i < 50 && !single.isLrcInitDone(); i++) host.idle(100);
		assertTrue(single.isLrcInitDone());
		// The parsed lyric's first sentence is the song's title.
		assertEquals("时光情书", LyricListView.getmLyric().list.get(0).getContent());
		String shown = host.texts();
		// The singer's region must be shown and the no-info placeholder must not be.
		assertTrue(shown, shown.contains("内地") && !shown.contains("暂无信息"));
	}

	/** Stopping the service takes its notification away and does not post it again. */
	@Test
	public void stoppedServiceLeavesNoNotification() {
		Host host = new Host();
		tracks();
		player(host, song(16, "星光低语"));
		for (int i = 0; i < 30 && !PlayerService.getPlayerState(); i++) host.idle(100);
		PlayerService service = (PlayerService) host.service(PlayerService.class);
		android.app.NotificationManager nm = (android.app.NotificationManager) service
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		// onDestroy is called directly, so its cleanup is checked without a stopService round
		// trip.
		service.onDestroy();
		assertTrue(shadowOf(service).isForegroundStopped());
		// No notification may remain posted after the service has stopped its foreground state.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		assertFalse(PlayerService.getPlayerState());
	}

	/** The number of songs the server holds in the user's list of that name, -1 when there is none. */
	static int serverCount(String name) {
		// Posts userId 1 with a ciphertext of the Base64-encoded current milliseconds, then
		// returns the song count of the first list whose title equals name, or -1 when no list
		// matches.
		java.util.List<org.apache.http.NameValuePair> p = new java.util.ArrayList<org.apache.http.NameValuePair>();
		p.add(new org.apache.http.message.BasicNameValuePair("ciphertext",
				com.xm.yueyueplayer.util.Base64Coder.encode("" + System.currentTimeMillis())));
		p.add(new org.apache.http.message.BasicNameValuePair("userId", "1"));
		String json = com.xm.yueyueplayer.online.util.DataFetcher.getInstance()
				.invokePost("http://music-api.example/MusicDataInt/songlist/findbyuser.action?", p).getResult();
		for (com.xm.yueyueplayer.entity.MySongList l : new com.google.gson.Gson().fromJson(json,
				com.xm.yueyueplayer.entity.MySongList[].class)) {
			if (name.equals(l.getSongListTitle())) return l.getSongListNumber();
		}
		return -1;
	}

	/** Logged in, the player's collect button (a song without album): "new list" there makes a list on the server, and a tap on it adds the song. */
	@Test
	public void collectAddsTheSongToANewListOfMine() {
		Host host = new Host();
		tracks();
		host.login();
		Activity player = player(host, song(13, "旅行序曲")); // a song without album, as a downloaded file
		com.xm.yueyueplayer.fragment.Fragment_YueKuTest.offered(host, player); // my lists are now cached
		player.findViewById(R.id.image_store).performClick();
		// The latest dialog is the collect dialog that the store button opened; it is kept so its
		// list can be searched later.
		android.app.Dialog add = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		host.idle(500);
		add.findViewById(R.id.newTable).performClick();
		android.app.AlertDialog named = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// The nanoTime remainder adds up to five digits, so each run uses a new list name.
		String name = "收藏单" + System.nanoTime() % 100000;
		((android.widget.EditText) named.findViewById(R.id.et_common_edittext_input)).setText(name);
		named.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		ListView lv = (ListView) add.findViewById(R.id.common_listview_lv);
		int pos = -1;
		// Each pass scrolls to the last item and measures and lays the list out at 480x800 by
		// hand, so that children exist to search; the adapter position is the first visible
		// position plus the child index.
		for (int t = 0; t < 50 && pos < 0; t++) {
			host.idle(100);
			lv.setSelection(lv.getAdapter().getCount() - 1);
			lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			lv.layout(0, 0, 480, 800);
			for (int i = 0; i < lv.getChildCount(); i++) {
				if (Host.texts(lv.getChildAt(i)).contains(name)) pos = lv.getFirstVisiblePosition() + i;
			}
		}
		// The check requires pos > 0, so the found row cannot be the list's first position.
		assertTrue("the new list is offered: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + Host.texts(lv), pos > 0);
		// The new list must exist on the server and still be empty before the tap.
		assertEquals(0, serverCount(name));
		// Clicks the found position with no view and an id equal to the position; the toast and a
		// server count of 1 then confirm that the song was added.
		lv.performItemClick(null, pos, pos);
		for (int i = 0; i < 50 && !"收藏单曲成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) host.idle(100);
		assertEquals("收藏单曲成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(1, serverCount(name));
		assertTrue(com.xm.yueyueplayer.fragment.Fragment_YueKuTest.offered(host, player).contains(name));
	}

	/** Play/pause, next, previous and the play-mode button drive the service. */
	@Test
	public void controlsDriveThePlayer() {
		Host host = new Host();
		tracks();
		// Loop mode is set first, so the mode button's cycle starts from loop and next wraps
		// around the list.
		PlayerService.setPlayMode(PlayerService.PLAYMODE_LOOP);
		Song a = song(2, "海风物语");
		Song b = song(3, "晴天序曲");
		PlayerService.getPlayBind().addSong(b);
		Activity player = player(host, a);
		for (int i = 0; i < 30 && !PlayerService.getPlayerState(); i++) host.idle(100);
		assertEquals("海风物语", PlayerService.getCurrentSong().getSongName());

		// The play button toggles: the first tap pauses and the second resumes.
		player.findViewById(R.id.iv_playmainyueyue_play).performClick();
		assertFalse(PlayerService.getPlayerState());
		player.findViewById(R.id.iv_playmainyueyue_play).performClick();
		assertTrue(PlayerService.getPlayerState());

		java.util.List<Song> songs = PlayerService.getPlayList().getSongList();
		int at = songs.indexOf(PlayerService.getCurrentSong());
		player.findViewById(R.id.iv_playmainyueyue_next).performClick();
		host.idle(200);
		// The next song wraps around: with two songs and the current one at index 1, (1 + 1) % 2
		// gives index 0.
		Song next = songs.get((at + 1) % songs.size());
		assertEquals(next, PlayerService.getCurrentSong());
		assertEquals(next.getSongName(), text(player, R.id.tv_playmainyueyue_top_infobar_title));
		player.findViewById(R.id.iv_playmainyueyue_previous).performClick();
		host.idle(200);
		assertEquals(songs.get(at), PlayerService.getCurrentSong());

		// Each tap moves loop to random, then random to single, then single back to loop.
		player.findViewById(R.id.image_playMode).performClick();
		assertEquals(PlayerService.PLAYMODE_RANDOM, PlayerService.getPlayMode());
		player.findViewById(R.id.image_playMode).performClick();
		assertEquals(PlayerService.PLAYMODE_SINGLE, PlayerService.getPlayMode());
		// In single mode, next keeps the same song at index at.
		player.findViewById(R.id.iv_playmainyueyue_next).performClick();
		host.idle(200);
		assertEquals(songs.get(at), PlayerService.getCurrentSong());
		player.findViewById(R.id.image_playMode).performClick();
		assertEquals(PlayerService.PLAYMODE_LOOP, PlayerService.getPlayMode());
	}

	/** Seeking a paused song plays it on from there, and the service no longer counts it as paused. */
	@Test
	public void seekWhilePausedResumes() {
		Host host = new Host();
		tracks();
		player(host, song(4, "雨夜恋曲"));
		for (int i = 0; i < 30 && !PlayerService.getPlayerState(); i++) host.idle(100);
		PlayerService.PlayerBinder binder = PlayerService.getPlayBind();
		binder.pauseMusic();
		// Seeking to 1500 ms while paused must resume playback and clear the service's isPause
		// flag.
		binder.seekTo(1500);
		assertTrue(binder.isPlaying());
		assertFalse(((PlayerService) host.service(PlayerService.class)).isPause);
		assertTrue(binder.getCurrentPosition() >= 1500);
	}

	/** A lyric that the server does not have leaves no empty file that a later play would take for it. */
	@Test
	public void aFailedLyricDownloadLeavesNoFile() {
		// A Host is created for its setup alone; the instance is not used afterwards.
		new Host();
		// A path the server lacks gives null, and no file may remain under xiuman/lyric on
		// external storage.
		assertNull(LyricDownloader.getLyric("lrc/missing.lrc"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "xiuman/lyric/missing.lrc").exists());
	}

	/** The lyric is downloaded, parsed, and both lyric views follow the playing time. */
	@Test
	public void lyricFollowsTheTime() {
		Host host = new Host();
		tracks();
		Activity player = player(host, song(5, "青春日记"));
		LyricView single = (LyricView) player.findViewById(R.id.smooth_lyricview);
		// The view is looked up again on each pass, because it may not exist until the layout has
		// been built.
		for (int i = 0; i < 50 && (single == null || !single.isLrcInitDone()); i++) {
			host.idle(100);
			single = (LyricView) player.findViewById(R.id.smooth_lyricview);
		}
		assertTrue(single.isLrcInitDone());
		LyricListView list = (LyricListView) player.findViewById(R.id.smooth_lyriclist);
		SeekBar bar = (SeekBar) player.findViewById(R.id.playmainyueyue_seekBar_progress);
		java.util.List<com.xm.yueyueplayer.entity.Sentence> lines = LyricListView.getmLyric().list;
		assertEquals("青春日记", lines.get(0).getContent());
		assertTrue(lines.toString(), lines.size() >= 4);
		// Waits up to four seconds for the progress to reach 1500 ms, then idles once more so both
		// lyric views update.
		for (int i = 0; i < 40 && bar.getProgress() < 1500; i++) host.idle(100);
		host.idle(50);
		// The index of the sentence for the current progress; the single-line view must show that
		// sentence, which at this point is "谢谢收听".
		int at = LyricListView.getmLyric().getNowSentenceIndex(bar.getProgress());
		assertEquals("谢谢收听", single.getCurrentSentence());
		assertEquals(lines.get(at).getContent(), single.getCurrentSentence());
		boolean red = false;
		// Every red row in the lyric list must be the current line, and at least one row must be
		// red.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if (v instanceof TextView && ((TextView) v).getCurrentTextColor() == android.graphics.Color.RED) {
				assertEquals("谢谢收听", ((TextView) v).getText().toString());
				red = true;
			}
		}
		assertTrue("the list marks the playing line", red);
	}

}
