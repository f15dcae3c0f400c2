/*
 * Tests the singer browsing path while logged in. The path runs from a style on the search tab to
 * that style's singer list, which pages by a "more" button, and on to a singer's page. Static
 * helpers style, singersShown, singerPage and newList are shared by both tests and must run in
 * that order, since each works on the screen the previous one left. One test checks paging, sort
 * order, the A–Z bar, the singer tabs and adding songs to a new list. The other cuts the network
 * and expects list creation to fail.
 */
package com.xm.yueyueplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.xm.yueyueplayer.adpater.SearchSingerListAdapter;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.ui.SingerNameIndexView;
import com.xm.yueyuexmplayer.R;
import com.xm.yueyuexmplayer.SingerActivity;
import com.xm.yueyuexmplayer.Singer_songActivity;
import com.xm.yueyuexmplayer.Singer_specialActivity;
import com.xml.yueyueplayer.personal.dialogs.Dialog_add2MySongList;
import com.xml.yueyueplayer.personal.utils.Constant;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 搜索音乐's singer styles → the singers of a style → a singer's page (logged in). */
@RunWith(RobolectricTestRunner.class)
public class SearchSigerActivityTest {

	/** Logs in, opens 搜索 from the title bar, the host starts its 搜索音乐 tab, and a style is tapped. */
	static Activity style(Host host, int position) {
		host.login();
		Activity main = host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.iv_common_top_search).performClick();
		Activity search = host.follow(1000);
		Activity music = host.start(new Intent(search, SearchMain_singersActivity.class));
		GridView styles = (GridView) music.findViewById(R.id.gridview_singer);
		// The style at the given grid position is tapped, and the next activity must be
		// SearchSigerActivity.
		styles.performItemClick(styles.getChildAt(position), position, position);
		Activity singers = host.follow(1000);
		assertEquals(SearchSigerActivity.class, singers.getClass());
		return singers;
	}

	static SearchSingerListAdapter singersShown(Host host, ListView list, int n) {
		ListAdapter a = list.getAdapter();
		// The footer view is subtracted because the wrapping adapter counts it as a row; waits up
		// to 5 s for n singers.
		for (int i = 0; i < 50 && a.getCount() - list.getFooterViewsCount() < n; i++) host.idle(100);
		// One more idle lets rows bound after the count changes settle.
		host.idle(100);
		// The list's adapter is a HeaderViewListAdapter because of the footer, so the singer
		// adapter is unwrapped from it.
		return (SearchSingerListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static Activity singerPage(Host host, ListView list) {
		// Opens the singer in row 0.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity page = host.follow(1000);
		assertEquals(SingerActivity.class, page.getClass());
		return page;
	}

	@Test
	public void stylesSingersByInitialMoreAndASingersPage() {
		Host host = new Host();
		// 日韩组合 is style 1: 24 singers, 20 a page
		Activity singers = style(host, 8);
		ListView list = (ListView) singers.findViewById(R.id.singer_recommand_listView);
		// The first page holds 20 singers.
		SearchSingerListAdapter shown = singersShown(host, list, 20);
		assertEquals(20, shown.getCount());
		// "more" brings the second page: 24 different singers, sorted by initial
		singers.findViewById(R.id.loadMoreButton).performClick();
		shown = singersShown(host, list, 24);
		// After "more" the count is 24, so the second page adds only 4.
		assertEquals(24, shown.getCount());
		Set<Integer> ids = new HashSet<Integer>();
		String before = "";
		for (int i = 0; i < shown.getCount(); i++) {
			Singer s = (Singer) shown.getItem(i);
			ids.add(s.getSingerId());
			// Initials must be non-decreasing; the empty starting value compares at or below any
			// initial.
			assertTrue(before + " then " + s.getSingerFirstEn(), before.compareTo(s.getSingerFirstEn()) <= 0);
			before = s.getSingerFirstEn();
		}
		// 24 distinct ids out of 24 rows means the second page repeated no singer from the first.
		assertEquals(24, ids.size());
		// the A–Z bar: its last letter scrolls to that letter's first singer (rows keep their height once
		// their pictures are loaded: show the last rows first)
		list.setSelection(shown.getCount() - 1);
		host.idle(1000);
		list.setSelection(0);
		host.idle(100);
		SingerNameIndexView bar = (SingerNameIndexView) singers.findViewById(R.id.singerNameIndexView);
		long t = SystemClock.uptimeMillis();
		// A touch one pixel above the bar's bottom edge lands on its last letter.
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() - 1, 0);
		bar.dispatchTouchEvent(down);
		host.idle(100);
		String last = ((Singer) shown.getItem(shown.getCount() - 1)).getSingerFirstEn();
		// The alpha indexer maps an initial to its first position, and the list must have scrolled
		// there.
		assertEquals(shown.getAlphaIndexer().get(last).intValue(), list.getFirstVisiblePosition());
		// a singer's page: photo header and the tabs 歌曲 and 专辑 (the host starts the tab intents)
		list.setSelection(0);
		host.idle(100);
		Singer first = (Singer) shown.getItem(0);
		Activity page = singerPage(host, list);
		assertTrue(host.texts(), host.texts().contains(first.getSingerName()));
		// The tab activities are started directly, with the singer under
		// Constant.PERSONAL_DYNAMIC_INFO.
		Activity songs = host.start(new Intent(page, Singer_songActivity.class).putExtra(Constant.PERSONAL_DYNAMIC_INFO, first));
		ListView songList = (ListView) songs.findViewById(R.id.listView1);
		for (int i = 0; i < 50 && songList.getAdapter().getCount() < 2; i++) host.idle(100);
		assertTrue(host.texts(), songList.getAdapter().getCount() > 1);
		Activity albums = host.start(new Intent(page, Singer_specialActivity.class).putExtra(Constant.PERSONAL_DYNAMIC_INFO, first));
		ListView albumList = (ListView) albums.findViewById(R.id.listView1);
		for (int i = 0; i < 50 && albumList.getAdapter().getCount() < 1; i++) host.idle(100);
		// Album rows show the singer's name followed by "-".
		assertTrue(host.texts(), host.texts().contains(first.getSingerName() + "-"));
		// add the singer's songs to a new list of mine
		page.findViewById(R.id.iv_common_top_search).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		assertTrue(add instanceof Dialog_add2MySongList);
		ListView mine = (ListView) add.findViewById(R.id.common_listview_lv);
		// The item listener is set once the user's lists have loaded, so the test waits for it.
		for (int i = 0; i < 50 && mine.getOnItemClickListener() == null; i++) host.idle(100);
		int lists = mine.getAdapter().getCount();
		// A nanosecond suffix keeps the new list's name unique.
		newList(host, mine, "歌手" + System.nanoTime());
		for (int i = 0; i < 50 && mine.getAdapter().getCount() == lists; i++) host.idle(100);
		assertEquals(lists + 1, mine.getAdapter().getCount());
		// The new list is expected at the end, at index lists, the count taken before creation.
		mine.performItemClick(null, lists, lists);
		for (int i = 0; i < 50 && !"收藏成功".equals(ShadowToast.getTextOfLatestToast()); i++) host.idle(100);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
	}

	static void newList(Host host, ListView mine, String name) {
		// Builds a fresh view for position 0 to reach its newTable control, which opens the naming
		// dialog.
		mine.getAdapter().getView(0, null, mine).findViewById(R.id.newTable).performClick();
		AlertDialog named = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) named.findViewById(R.id.et_common_edittext_input)).setText(name);
		named.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aNewListThatCannotBeCreatedSaysSo() {
		Host host = new Host();
		Activity singers = style(host, 8);
		ListView list = (ListView) singers.findViewById(R.id.singer_recommand_listView);
		singersShown(host, list, 20);
		Activity page = singerPage(host, list);
		page.findViewById(R.id.iv_common_top_search).performClick();
		ListView mine = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.common_listview_lv);
		for (int i = 0; i < 50 && mine.getOnItemClickListener() == null; i++) host.idle(100);
		int lists = mine.getAdapter().getCount();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network reported, creating the list must fail.
		shadowOf(cm).setActiveNetworkInfo(null);
		newList(host, mine, "断网歌单");
		host.idle(300);
		assertEquals("创建失败", ShadowToast.getTextOfLatestToast());
		// The failed creation must leave the number of lists unchanged.
		assertEquals(lists, mine.getAdapter().getCount());
	}
}
