/*
 * Tests song search, reached from the main title bar through the search screen and its music tab.
 * One test checks the empty-query toast and a typed search. A result row starts PlayMainActivity
 * with the song, and its button opens a menu for a server song. The other test opens voice input,
 * waits without speech, and expects the dialog to close with a "not understood" toast and an empty
 * field.
 */
package com.xm.yueyueplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.ui.FeatureDialog;
import com.xm.yueyuexmplayer.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 搜索音乐: the title bar's search icon → 搜索 → the song search screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchSongActivityTest {

	static Activity songSearch(Host host) {
		Activity main = host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.iv_common_top_search).performClick();
		Activity search = host.follow(1000);
		assertEquals(SearchMainActivity.class, search.getClass());
		// the host starts the 搜索音乐 tab's intent
		Activity music = host.start(new Intent(search, SearchMain_singersActivity.class));
		// On the music tab this button opens SearchSongActivity.
		music.findViewById(R.id.send_message_btn).performClick();
		Activity songs = host.follow(1000);
		assertEquals(SearchSongActivity.class, songs.getClass());
		return songs;
	}

	@Test
	public void typedSearchPlaysAndOffersTheOnlineMenu() {
		Host host = new Host();
		Activity songs = songSearch(host);
		songs.findViewById(R.id.sendbtn).performClick();
		// An empty query shows the edt_null string as a toast.
		assertEquals(songs.getString(R.string.edt_null), ShadowToast.getTextOfLatestToast());
		((EditText) songs.findViewById(R.id.message_edittext)).setText("雨夜");
		songs.findViewById(R.id.sendbtn).performClick();
		ListView results = (ListView) songs.findViewById(R.id.search_listView);
		// Waits up to 5 s for the first result row.
		for (int i = 0; i < 50 && results.getChildCount() == 0; i++) host.idle(100);
		assertTrue(host.texts(), host.texts().contains("雨夜恋曲"));
		// a row plays its song
		results.getChildAt(0).performClick();
		Application app = RuntimeEnvironment.getApplication();
		// Reads the intent the row started instead of following it, so the player screen is never
		// created.
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayMainActivity.class.getName(), play.getComponent().getClassName());
		// The song travels as a serializable extra under the key "Song".
		assertTrue(((Song) play.getSerializableExtra("Song")).getSongName().contains("雨夜"));
		// its button opens the menu of a server song
		results.getChildAt(0).findViewById(R.id.search_classify_player).performClick();
		host.idle(100);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu instanceof FeatureDialog);
		String items = Host.texts(menu.getWindow().getDecorView());
		// A server song's menu offers adding and downloading but not deleting.
		assertTrue(items, items.contains("加至列表") && items.contains("下载歌曲") && !items.contains("删除音乐"));
	}

	@Test
	public void voiceInputThatHearsNothingIsNotUnderstood() {
		Host host = new Host();
		Activity songs = songSearch(host);
		songs.findViewById(R.id.search_img).performClick();
		Dialog listening = ShadowDialog.getLatestDialog();
		assertTrue(listening.isShowing());
		// Advances the main looper 4 s with no speech fed in, long enough for the listening dialog
		// to give up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(!listening.isShowing());
		assertEquals("您说的不太清晰无法识别~", ShadowToast.getTextOfLatestToast());
		// Nothing heard leaves the search field empty.
		assertEquals("", ((EditText) songs.findViewById(R.id.message_edittext)).getText().toString());
	}
}
