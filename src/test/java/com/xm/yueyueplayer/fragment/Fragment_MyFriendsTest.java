/*
 * Checks the friends screen opened from the main menu after login. The first list row below any
 * headers must show a user name. Its message icon must start ChatActivity with that name and a
 * numeric jid, and tapping the row must open that user's page. Opening another user's page must
 * leave the chat sign-in flags false.
 */
package com.xm.yueyueplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xm.xmpp.service.XmppServiceTest;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.ChatActivity;
import com.xm.yueyueplayer.Host;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyuexmplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: 朋友 from the menu lists the users I follow; a row opens the user's page, its icon the chat. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_MyFriendsTest {

	@Test
	public void friendsRowsOpenPageAndChat() throws Exception {
		// Fresh singletons so the chat flags checked at the end are not carried over from another
		// test.
		XmppServiceTest.resetSingletons();
		Host host = new Host();
		host.login();
		Activity main = host.current;
		AppManager am = (AppManager) main.getApplication();
		main.findViewById(R.id.iv_main_friend).performClick();
		host.idle(200);
		// The menu swaps the fragment in sliding_content_frame, and its view holds the list.
		View content = ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentById(R.id.sliding_content_frame).getView();
		assertTrue(host.texts(), Host.texts(content).contains("好友"));
		ListView list = (ListView) content.findViewById(R.id.common_listview_lv);
		// Waits until a row with a user name has been bound.
		for (int i = 0; i < 50 && list.findViewById(R.id.tv_username) == null; i++) host.idle(100);
		// Skips header rows to reach the first friend.
		View row = list.getChildAt(list.getHeaderViewsCount());
		String name = ((TextView) row.findViewById(R.id.tv_username)).getText().toString();
		assertTrue(name, name.length() > 0);
		// The count includes any header rows, so more than one entry is required.
		assertTrue(list.getAdapter().getCount() > 1);

		row.findViewById(R.id.iv_myfriends_message).performClick();
		// The chat intent is captured, not followed, so the list stays on screen for the row click
		// below.
		Intent chat = shadowOf(am).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(name, chat.getStringExtra("toName"));
		// The jid must be digits followed by @localhost.
		assertTrue(chat.getStringExtra("toJid"), chat.getStringExtra("toJid").matches("\\d+@localhost"));

		// The row's position counts the headers, matching what performItemClick expects.
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		Activity page = host.follow(2000);
		assertEquals(UserInfoActivity.class, page.getClass());
		host.idle(300);
		assertTrue(host.texts(), host.texts().contains(name));
		// another user's page does not sign in to chat
		assertTrue(!am.getXmppLoginingTag() && !am.getXmppHasLoginTag());
	}
}
