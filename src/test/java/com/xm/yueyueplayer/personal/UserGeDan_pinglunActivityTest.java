package com.xm.yueyueplayer.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.Host;
import com.xm.yueyuexmplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Comments on a dynamic (UserGeDan_pinglunActivity), opened from the dynamic's comment button on my page. */
@RunWith(RobolectricTestRunner.class)
public class UserGeDan_pinglunActivityTest {

	/** My page → the first dynamic's comment button: the comment screen with its list loaded. */
	private static Activity openComments(Host host) {
		Activity me = UserInfoActivityTest.openMyPage(host);
		ListView list = UserInfoActivityTest.dynamics(me);
		// The list has a header, so the wrapped adapter is used: its index 0 is the first dynamic.
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// A row built apart from the list; its comment area starts the comment screen.
		a.getView(0, null, list).findViewById(R.id.linearlayout_message).performClick();
		Activity comments = host.follow(1000);
		assertEquals(UserGeDan_pinglunActivity.class, comments.getClass());
		// Gives the comment list time to load before callers read it.
		host.idle(1000);
		return comments;
	}

	/** The texts of every row of the comment list, shown or scrolled off. */
	private static String listed(Activity comments) {
		ListView list = (ListView) comments.findViewById(R.id.common_listview_lv);
		StringBuilder b = new StringBuilder();
		// The adapter may still be null before loading; the result is then empty.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			b.append(Host.texts(list.getAdapter().getView(i, null, list))).append(' ');
		return b.toString();
	}

	private static void comment(Host host, Activity comments, String text) {
		// Clears earlier toasts so only this post's failure toast can end the wait.
		ShadowToast.reset();
		((EditText) comments.findViewById(R.id.edit_say)).setText(text);
		comments.findViewById(R.id.bt_pinglun).performClick();
		// Stops once the text is listed or any toast appears, at most 5 s.
		for (int i = 0; i < 50 && !listed(comments).contains(text) && ShadowToast.getTextOfLatestToast() == null; i++) host.idle(100);
	}

	/** A comment is listed at once, and the server keeps it: the screen opened again lists it. */
	@Test
	public void commentIsListedAndKept() {
		Host host = new Host();
		Activity comments = openComments(host);
		// The time suffix makes the text unique, so a comment from an earlier run cannot pass the
		// check.
		String text = "好听 " + System.nanoTime();
		comment(host, comments, text);
		assertTrue(listed(comments), listed(comments).contains(text));
		assertTrue(listed(comments), listed(comments).contains("任怡志"));
		// A fresh screen from the same intent reloads the comments, so a listing here shows the
		// server kept it.
		Activity again = host.start(comments.getIntent());
		host.idle(1000);
		assertTrue(listed(again), listed(again).contains(text));
	}

	/** A comment the server refuses (a user it does not know) shows the failure and is not listed. */
	@Test
	public void refusedCommentShowsFailure() {
		Host host = new Host();
		Activity comments = openComments(host);
		((AppManager) RuntimeEnvironment.getApplication()).getLoginUserInfo().setYueyueId(999999);
		String text = "不会出现 " + System.nanoTime();
		comment(host, comments, text);
		assertEquals("网络延迟,请稍候评论！", ShadowToast.getTextOfLatestToast());
		assertFalse(listed(comments).contains(text));
	}

	/** The song-list page's comment button: the comments of that album or list, where a new one is listed. */
	@Test
	public void songListPageCommentsAreThatLists() {
		Host host = new Host();
		Activity page = UserInfoActivityTest.openSongListPage(host);
		page.findViewById(R.id.iv_gedan_comment).performClick();
		Activity comments = host.follow(1000);
		assertEquals(UserGeDan_pinglunActivity.class, comments.getClass());
		String type = comments.getIntent().getStringExtra("commentType");
		// The page may be an album or a song list; each sends its own comment type.
		assertTrue(type, "special".equals(type) || "songlist".equals(type));
		// The id must be a real one; the default 0 fails the check.
		assertTrue(comments.getIntent().getIntExtra("albumID", 0) > 0);
		host.idle(1000);
		String text = "这张好 " + System.nanoTime();
		comment(host, comments, text);
		assertTrue(listed(comments), listed(comments).contains(text));
	}
}
