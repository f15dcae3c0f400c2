/*
 * Exercises downloading end to end against a music server at a fixed base address. Songs are saved
 * by id under xiuman/music in external storage and then compared byte for byte with a fresh fetch
 * of the same address. The first test starts from the player's download button and follows the
 * record through DownLoader's completed list, the 下载歌曲 play list, the manager's rows, playback and
 * deletion. The second drives DownLoader directly with three ranged threads. The third queues a
 * download and feeds the manager a progress broadcast by hand.
 */
package com.xm.yueyueplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.xm.yueyueplayer.entity.DownLoadInfo;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.online.util.DownLoader;
import com.xm.yueyueplayer.svc.PlayerService;
import com.xm.yueyueplayer.util.AllPlayListSQLiteManager;
import com.xm.yueyuexmplayer.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Downloads: from the player through DownService and DownLoader to 下载管理 and 乐库's 下载歌曲. */
@RunWith(RobolectricTestRunner.class)
public class DownManagerActivityTest {
	/**
	 * Files under this base are named by song id, so song 11 is 11.mp3.
	 */
	private static final String URL = "http://music.example/Resources/music/";

	/**
	 * Reads the whole response into memory as the expected bytes for a saved file.
	 */
	private static byte[] served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Looks only at the rows the ListView has laid out as children, not every adapter item.
	 * Returns -1 when no row's text contains the name.
	 */
	private static int rowOf(ListView lv, String name) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (Host.texts(lv.getChildAt(i)).contains(name)) return i;
		}
		return -1;
	}

	/** The player's download button: the song is fetched whole, listed as done in 下载管理, kept in 下载歌曲 with the saved file as its path, and plays from there. */
	@Test
	public void downloadFromThePlayerReachesDownloadedSongs() throws Exception {
		Host host = new Host();
		PlayMainActivityTest.tracks();
		Activity player = host.start(new Intent(RuntimeEnvironment.getApplication(), PlayMainActivity.class)
				.putExtra("Song", PlayMainActivityTest.song(11, "微笑的约定")));
		host.idle(200);
		player.findViewById(R.id.iv_playmainyueyue_download).performClick();
		// Waits up to 2 seconds for the activity the click starts.
		Activity manager = host.follow(2000);
		assertEquals(DownManagerActivity.class, manager.getClass());

		// Storage root, then xiuman/music, then the song id, for example 11.mp3.
		File saved = new File(Environment.getExternalStorageDirectory(), "xiuman/music/11.mp3");
		// waits on the download's own record, so that nothing else opens 乐库's database meanwhile
		DownLoader loader = new DownLoader(manager);
		// Polls up to 100 times 100 ms, about 10 seconds, for a completed record.
		for (int i = 0; i < 100 && loader.getCurrentMusic(com.xm.yueyueplayer.svc.DownService.completeFlag).isEmpty(); i++) host.idle(100);
		host.idle(100);
		Song done = null;
		// Scans every song in 下载歌曲; if the name appears twice, the last match wins.
		for (Song s : AllPlayListSQLiteManager.getInstance(manager).getSongs("下载歌曲")) {
			if ("微笑的约定".equals(s.getSongName())) done = s;
		}
		assertNotNull("the finished song is in 下载歌曲", done);
		assertEquals(saved.getAbsolutePath(), done.getSongPath());
		// Compares with a fresh fetch, so the expected content is not written into the test.
		assertArrayEquals(served(URL + "11.mp3"), Files.readAllBytes(saved.toPath()));

		// 下载管理 opened again lists it as finished: add to the play list, play, delete
		Activity again = host.start(new Intent(RuntimeEnvironment.getApplication(), DownManagerActivity.class));
		ListView lv = (ListView) again.findViewById(R.id.lv_down_manager);
		View row = lv.getChildAt(rowOf(lv, "微笑的约定"));
		// The add button is expected to be visible on a finished row.
		assertEquals(View.VISIBLE, row.findViewById(R.id.down_img_add).getVisibility());
		row.findViewById(R.id.down_img_add).performClick();
		boolean listed = false;
		for (Song s : PlayerService.getPlayList().getSongList()) {
			// Any one play-list entry with the saved path is enough.
			listed |= saved.getAbsolutePath().equals(s.getSongPath());
		}
		assertTrue(listed);

		// Robolectric's media player needs info registered for a data source before it can prepare
		// it. Here that is 60000 ms of duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Pausing first means the playing flag turning true below comes from the row's click.
		PlayerService.getPlayBind().pauseMusic();
		row.performClick();
		Activity playing = host.follow(1000);
		assertEquals(PlayMainActivity.class, playing.getClass());
		for (int i = 0; i < 30 && !PlayerService.getPlayerState(); i++) host.idle(100);
		assertEquals(saved.getAbsolutePath(), PlayerService.getCurrentSong().getSongPath());
		assertTrue(PlayerService.getPlayerState());

		// follow made the player current, so the manager is put back as the host's current screen
		// before deleting.
		host.current = again;
		row.findViewById(R.id.local_delete).performClick();
		host.idle(100);
		// Delete must remove the file, the row and DownLoader's record.
		assertFalse(saved.exists());
		assertEquals(-1, rowOf(lv, "微笑的约定"));
		assertFalse(new DownLoader(again).isExist(URL + "11.mp3"));
	}

	/** Three ranged threads each keep their own progress, and together write the whole file. */
	@Test
	public void eachThreadKeepsItsOwnProgress() throws Exception {
		// The Host is built only to mount storage and bind the services.
		new Host();
		DownLoader loader = new DownLoader(RuntimeEnvironment.getApplication());
		DownLoadInfo info = new DownLoadInfo();
		info.setDownId("12");
		info.setUrl(URL + "12.mp3");
		info.setSavePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiuman/music/");
		info.setThreadNum(3);
		info.setSongName("阳光物语");
		info.setSingerName("张浩峰");
		// initLoadMessage prepares the save file and the threads that downloadStart then runs.
		DownLoader.LoadMessage load = loader.initLoadMessage(info);
		loader.downloadStart(load);
		for (Thread t : load.getThreads()) {
			// Waits up to 10 seconds for each thread and skips null slots.
			if (t != null) t.join(10000);
		}
		// The data map holds one entry per thread id, 1 to 3, with the bytes that thread wrote.
		assertEquals(3, load.getData().size());
		int total = 0;
		for (int id = 1; id <= 3; id++) {
			assertTrue(load.getData().toString(), load.getData().get(id) > 0);
			total += load.getData().get(id);
		}
		byte[] bytes = served(URL + "12.mp3");
		// The ranges must add up to the whole file. If the file were 3001 bytes, counts such as
		// 1000, 1000 and 1001 would sum back to 3001.
		assertEquals(bytes.length, total);
		assertEquals(bytes.length, load.getDownloadSize());
		assertArrayEquals(bytes, Files.readAllBytes(load.getSaveFile().toPath()));
	}
	/** A queued row follows DownService's progress broadcast, and its pause and resume buttons switch it between running and waiting. */
	@Test
	public void rowFollowsProgressAndPausesAndResumes() {
		Host host = new Host();
		// The nano clock makes the address unique, so no earlier record shares it.
		String url = URL + "missing-" + System.nanoTime() + ".mp3";
		DownLoadInfo info = new DownLoadInfo();
		info.setDownId("0");
		info.setUrl(url);
		info.setSavePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiuman/music/");
		info.setThreadNum(3);
		info.setSongName("没有的歌");
		info.setSingerName("无名");
		// The download is registered before the manager opens, so its row exists when the list is
		// built.
		com.xm.yueyueplayer.svc.DownService.updateDownLoad(RuntimeEnvironment.getApplication(), info, true);
		Activity manager = host.start(new Intent(RuntimeEnvironment.getApplication(), DownManagerActivity.class));
		ListView lv = (ListView) manager.findViewById(R.id.lv_down_manager);
		View row = lv.getChildAt(rowOf(lv, "没有的歌"));
		// Before any progress arrives, the row shows its waiting image.
		assertEquals(View.VISIBLE, row.findViewById(R.id.down_img).getVisibility());

		// The manager matches the row by url; a completeSize of 40 is expected to show as 40%.
		manager.sendBroadcast(new Intent(com.xm.yueyueplayer.svc.AppConstant.LocalActivityConstant.update_action)
				.putExtra("url", url).putExtra("completeSize", 40));
		host.idle(100);
		// The row is looked up again after the update, since the list may have rebuilt its
		// children.
		row = lv.getChildAt(rowOf(lv, "没有的歌"));
		assertTrue(Host.texts(row), Host.texts(row).contains("40%"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.down_img_stop).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.down_img).getVisibility());

		// The buttons switch visibility at once, with no looper run between click and check.
		row.findViewById(R.id.down_img_stop).performClick(); // 暂停
		assertEquals(View.VISIBLE, row.findViewById(R.id.down_img).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.down_img_stop).getVisibility());
		row.findViewById(R.id.down_img).performClick(); // 继续
		assertEquals(View.VISIBLE, row.findViewById(R.id.down_img_stop).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.down_img).getVisibility());
		row.findViewById(R.id.local_delete).performClick();
		assertFalse(new DownLoader(manager).isExist(url));
	}
}
