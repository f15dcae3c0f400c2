/*
 * Robolectric tests of the local-music screen and the song-list pages it leads to. One test
 * compares the three count labels with the player's play list and AllPlayListSQLiteManager.
 * Another logs in, creates a list through the dialog, opens and edits it, then deletes it,
 * checking the add-to-list dialog after each step. The last two tests build a list of user 1
 * directly through the server's HTTP actions, drive ManagerAlbumActivity or EditGeDanActivity, and
 * read the server back to check the result. listNamed finds lists by adapter data, and rowOf finds
 * them by laid-out row text.
 */
package com.xm.yueyueplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xm.yueyueplayer.Host;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.PlayListActivity;
import com.xm.yueyueplayer.PlayMainActivityTest;
import com.xm.yueyueplayer.entity.MySongList;
import com.xm.yueyueplayer.personal.UserGeDan_GeDanActivity;
import com.xm.yueyueplayer.svc.PlayerService;
import com.xm.yueyueplayer.util.AllPlayListSQLiteManager;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.dialogs.Dialog_add2MySongList;
import com.xml.yueyueplayer.personal.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 乐库: the counts of 下载歌曲, 本地歌曲 and 默认歌曲, their lists, and my song lists. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_YueKuTest {

	/**
	 * Assumes the view is a TextView; any other view type throws ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The menu's 乐库 shows the three counts; 默认歌曲 counts the play list that its row opens. */
	@Test
	public void countsAndDefaultList() {
		Host host = new Host();
		// The song is added to the service's play list before the main activity starts, so the
		// default count includes it. n is read afterwards, so the check does not depend on what
		// the list already held.
		PlayerService.getPlayBind().addSong(PlayMainActivityTest.song(10, "回忆之歌"));
		Activity main = host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.iv_main_local).performClick();
		host.idle(300);
		// Waits up to 5 seconds for the default count label to be filled, since the counts load in
		// the background.
		for (int i = 0; i < 50 && text(main, R.id.tv_yueku_defaultCount).isEmpty(); i++) host.idle(100);
		int n = PlayerService.getPlayList().getSongList().size();
		assertEquals(n + "首", text(main, R.id.tv_yueku_defaultCount));
		AllPlayListSQLiteManager db = AllPlayListSQLiteManager.getInstance(main);
		// Expected counts come from the same database the screen reads, with the "首" suffix.
		assertEquals(db.getListSongsNum("下载歌曲") + "首", text(main, R.id.tv_yueku_downCount));
		assertEquals(db.getListSongsNum("本地歌曲") + "首", text(main, R.id.tv_yueku_localCount));

		// The default row opens PlayListActivity, whose page must show the title, the total "共n首"
		// and the song added above.
		main.findViewById(R.id.relly_yueku_default).performClick();
		Activity list = host.follow(1000);
		assertEquals(PlayListActivity.class, list.getClass());
		String shown = host.texts();
		assertTrue(shown, shown.contains("默认歌曲") && shown.contains("共" + n + "首") && shown.contains("回忆之歌"));
	}

	/**
	 * Searches adapter items rather than views, so a list is found even when its row is scrolled
	 * off. The first match wins, and null means no list has that exact title.
	 */
	private static MySongList listNamed(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof MySongList && name.equals(((MySongList) o).getSongListTitle())) return (MySongList) o;
		}
		return null;
	}

	/** The shown row that holds the name, after scrolling to the end of the list (where new lists and the footer go). */
	private static int rowOf(ListView lv, String name) {
		// Selecting the last adapter position and laying out at 480 by 800 makes the rows near the
		// end into children. The result is a child index, not an adapter position, and -1 means
		// the name is not in view.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (Host.texts(lv.getChildAt(i)).contains(name)) return i;
		}
		return -1;
	}

	/** The rows of the add-to-my-list dialog (as the player's collect button opens it). */
	public static String offered(Host host, Activity a) {
		// Builds the dialog directly with a sample song. The loop waits up to 5 seconds for the
		// item click listener, which the test takes as the sign the lists have loaded. Each row is
		// rendered with getView and joined with " | ", so contains() works whatever is scrolled
		// into view.
		ListView mine = (ListView) new Dialog_add2MySongList(a, 0, PlayMainActivityTest.song(1, "星空的约定")).findViewById(R.id.common_listview_lv);
		for (int i = 0; i < 50 && mine.getOnItemClickListener() == null; i++) host.idle(100);
		String rows = "";
		for (int i = 0; i < mine.getAdapter().getCount(); i++) rows += Host.texts(mine.getAdapter().getView(i, null, mine)) + " | ";
		return rows;
	}

	/** My song lists (login): create one (it gets the server's id), open and edit it, delete it; the add-to-list dialog follows. */
	@Test
	public void createOpenDeleteMySongList() {
		Host host = new Host();
		host.login();
		Activity main = host.current;
		main.findViewById(R.id.iv_main_local).performClick();
		host.idle(500);
		ListView lv = (ListView) main.findViewById(R.id.common_listview_lv);
		// The suffix is nanoTime modulo 100000, giving 0 to 99999, so repeated runs against the
		// same server rarely collide; the next line confirms the name is not yet offered.
		String name = "测试歌单" + System.nanoTime() % 100000;
		assertFalse(offered(host, main).contains(name));

		// The create row sits at the end of the list, and its click shows the dialog that
		// getLatestDialog returns.
		lv.getChildAt(rowOf(lv, "创建播放列表")).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_common_edittext_input)).setText(name);
		d.findViewById(R.id.iv_dialog_create_album_sure).performClick();
		MySongList made = null;
		// Polls the adapter for up to 5 seconds until the created list arrives; a positive id
		// shows the server assigned it.
		for (int i = 0; i < 50 && made == null; i++) {
			host.idle(100);
			made = listNamed(lv, name);
		}
		assertNotNull(made);
		assertTrue("the new list has the server's id", made.getSongListId() > 0);
		host.idle(200);
		int row = rowOf(lv, name);
		assertTrue(row >= 0);

		// performItemClick needs the adapter position, which is the first visible position plus
		// the child index. For example, first visible 3 and child 2 gives position 5.
		int pos = lv.getFirstVisiblePosition() + row;
		lv.performItemClick(lv.getChildAt(row), pos, pos);
		Activity opened = host.follow(1000);
		assertEquals(UserGeDan_GeDanActivity.class, opened.getClass());
		MySongList passed = (MySongList) opened.getIntent().getSerializableExtra(Constant.PERSONAL_DYNAMIC_INFO);
		assertEquals(made.getSongListId(), passed.getSongListId());
		opened.findViewById(R.id.iv_common_top_search).performClick();
		assertEquals(com.xm.yueyueplayer.personal.EditGeDanActivity.class, host.follow(1000).getClass());
		host.current = main;
		assertTrue(offered(host, main).contains(name));

		// Calls the long-click listener directly with the same row and position. Its dialog's
		// confirm button deletes the list, and the loop waits up to 5 seconds for it to leave the
		// adapter.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(row), pos, pos);
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_delect_msg_sure).performClick();
		for (int i = 0; i < 50 && listNamed(lv, name) != null; i++) host.idle(100);
		assertEquals(null, listNamed(lv, name));
		host.idle(100);
		assertFalse(host.texts(), Host.texts(lv).contains(name));
		assertFalse(offered(host, main).contains(name));
	}
	/**
	 * Every request carries a "ciphertext" field, the Base64 of the current milliseconds, followed
	 * by the name/value pairs. kv alternates names and values, so ("userId", "1") adds userId=1,
	 * and an odd count throws ArrayIndexOutOfBoundsException. The action is appended to the base
	 * path followed by "?".
	 */
	private static com.xm.yueyueplayer.entity.ActionValue post(String action, String... kv) {
		java.util.List<org.apache.http.NameValuePair> p = new java.util.ArrayList<org.apache.http.NameValuePair>();
		p.add(new org.apache.http.message.BasicNameValuePair("ciphertext",
				com.xm.yueyueplayer.util.Base64Coder.encode("" + System.currentTimeMillis())));
		for (int i = 0; i < kv.length; i += 2) p.add(new org.apache.http.message.BasicNameValuePair(kv[i], kv[i + 1]));
		return com.xm.yueyueplayer.online.util.DataFetcher.getInstance()
				.invokePost("http://music-api.example/MusicDataInt/" + action + "?", p);
	}

	/** User 1's list with that id as the server now holds it. */
	private static MySongList onServer(int id) {
		// Parses the result as an array of MySongList and returns the one whose id matches, or
		// null.
		String json = post("songlist/findbyuser.action", "userId", "1").getResult();
		for (MySongList l : new com.google.gson.Gson().fromJson(json, MySongList[].class)) {
			if (l.getSongListId() == id) return l;
		}
		return null;
	}

	/** A fresh list of user 1 on the server holding songs 1 and 2. */
	private static MySongList freshList() {
		// Creates a uniquely suffixed list for user 1 and adds songs 1 and 2 by id, so the list
		// starts with two songs; the rename test relies on that count.
		MySongList l = new com.google.gson.Gson().fromJson(post("songlist/newsonglist.action", "userId", "1", "name",
				"管理" + System.nanoTime() % 100000).getResult(), MySongList.class);
		post("songlist/addsong.action", "id", "" + l.getSongListId(), "songid", "1");
		post("songlist/addsong.action", "id", "" + l.getSongListId(), "songid", "2");
		return l;
	}

	/** 管理歌曲 (ManagerAlbumActivity, as the list page opens it): the checked song leaves the list on the server. */
	@Test
	public void manageRemovesCheckedSongs() {
		Host host = new Host();
		host.login();
		MySongList l = freshList();
		java.util.ArrayList<com.xm.yueyueplayer.entity.Song> songs = new java.util.ArrayList<com.xm.yueyueplayer.entity.Song>();
		songs.add(PlayMainActivityTest.song(1, "星空的约定"));
		songs.add(PlayMainActivityTest.song(2, "海风物语"));
		for (com.xm.yueyueplayer.entity.Song s : songs) s.setSinger(new com.xm.yueyueplayer.entity.Singer("陈涵梓", null, null));
		// The songs go in the "SongList" extra and the list id goes in "songListId" as a string;
		// the header must then read "共2首歌曲".
		Activity manage = host.start(new Intent(RuntimeEnvironment.getApplication(), com.xm.yueyueplayer.ManagerAlbumActivity.class)
				.putExtra("SongList", songs).putExtra("songListId", "" + l.getSongListId()));
		assertTrue(host.texts(), host.texts().contains("共2首歌曲"));
		// Select-all checks both songs, and the top bar button applies the removal. The loop waits
		// up to 5 seconds for the activity to finish, then the server count and the returned
		// "SongList" must both be 0.
		manage.findViewById(R.id.chk_manager_selectAll).performClick();
		manage.findViewById(R.id.iv_common_top_search).performClick();
		for (int i = 0; i < 50 && !manage.isFinishing(); i++) host.idle(100);
		assertTrue(manage.isFinishing());
		assertEquals(0, onServer(l.getSongListId()).getSongListNumber());
		assertEquals(0, ((java.util.List<?>) org.robolectric.Shadows.shadowOf(manage).getResultIntent()
				.getSerializableExtra("SongList")).size());
	}

	/** 编辑歌单 (EditGeDanActivity): a new name and intro reach the server and come back to the list page. */
	@Test
	public void editRenamesTheList() {
		Host host = new Host();
		host.login();
		MySongList l = freshList();
		Activity edit = host.start(new Intent(RuntimeEnvironment.getApplication(), com.xm.yueyueplayer.personal.EditGeDanActivity.class)
				.putExtra("Album", l));
		String name = "改名" + System.nanoTime() % 100000;
		// Each field is opened by its label, filled in, and closed with the top bar's return
		// button. A further return leaves the page, and its result intent carries the edited list
		// under PERSONAL_DYNAMIC_INFO.
		edit.findViewById(R.id.tv_edit_gedan_name).performClick();
		((EditText) edit.findViewById(R.id.edit_edit_gedan_name)).setText(name);
		edit.findViewById(R.id.iv_common_top_infobar_return).performClick();
		edit.findViewById(R.id.tv_edit_gedan_intro).performClick();
		((EditText) edit.findViewById(R.id.edit_edit_gedan_intro)).setText("周末听的歌");
		edit.findViewById(R.id.iv_common_top_infobar_return).performClick();
		edit.findViewById(R.id.iv_common_top_infobar_return).performClick();
		assertTrue(edit.isFinishing());
		MySongList back = (MySongList) org.robolectric.Shadows.shadowOf(edit).getResultIntent()
				.getSerializableExtra(Constant.PERSONAL_DYNAMIC_INFO);
		assertEquals(name, back.getSongListTitle());
		// The server may lag behind the result intent, so the loop polls it for up to 5 seconds.
		// The unchanged count of 2 shows the rename kept the songs.
		for (int i = 0; i < 50 && !name.equals(onServer(l.getSongListId()).getSongListTitle()); i++) host.idle(100);
		assertEquals(name, onServer(l.getSongListId()).getSongListTitle());
		assertEquals("周末听的歌", onServer(l.getSongListId()).getSongListIntro());
		assertEquals(2, onServer(l.getSongListId()).getSongListNumber());
	}
}
