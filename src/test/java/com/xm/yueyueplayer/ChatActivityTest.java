/*
 * Runs the chat screen under Robolectric against a chat connection and a second signed-in account
 * (user 2). The first test signs in and sends a text from the screen, which it reads off the
 * peer's packet collector. It then sends a reply from the peer, waits for both messages to show
 * and to be stored, and checks that tapping an emoji cell fills the input. The other tests log in
 * without the peer and hand the screen a history through the "offlineMsg" extra, built with
 * message. They cover a long list, a delivery from another thread, and a notice chat whose sender
 * is no address. bodiesWith reads stored messages back through the app's message database.
 */
package com.xm.yueyueplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.xm.xmpp.aidl.IMessageListener;
import com.xm.xmpp.entity.Message;
import com.xm.xmpp.service.XmppServiceTest;
import com.xm.yueyueplayer.util.MessageSQLManager;
import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: a chat with user 2 (a plain chat client): send, see at once, receive live, emoji, all stored. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@Test
	public void sendAndReceiveLiveAndStoreBoth() throws Exception {
		Host host = new Host();
		// signInToChat yields the AppManager that serves both as the Intent's context and as the
		// database context passed to bodiesWith.
		AppManager am = XmppServiceTest.signInToChat(host);
		XMPPConnection peer = XmppServiceTest.peer(2);
		try {
			// The collector is made before the screen opens, so it is already listening when the
			// send happens; its filter keeps only Message packets.
			PacketCollector got = peer.createPacketCollector(new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
			Activity chat = host.start(new Intent(am, ChatActivity.class).putExtra("toJid", "2@localhost")
					.putExtra("toName", "沈若怡"));
			host.idle(300);
			// System.nanoTime makes each run's text unique, so a match in the shown texts or the
			// store cannot come from an earlier run.
			String out = "你好 " + System.nanoTime();
			((EditText) chat.findViewById(R.id.edit_chat_message_input)).setText(out);
			chat.findViewById(R.id.btn_chat_send).performClick();
			host.idle(50);
			// Checked after only 50 ms and with no retry: the sent text must show on screen before
			// any server round trip is awaited.
			assertTrue(host.texts(), host.texts().contains(out));
			org.jivesoftware.smack.packet.Message sent = null;
			// Up to 50 polls of 100 ms each give the peer about five seconds to receive the
			// message; the loop stops at the first result.
			for (int i = 0; i < 50 && sent == null; i++) {
				sent = (org.jivesoftware.smack.packet.Message) got.nextResult(100);
			}
			assertNotNull("user 2 got nothing", sent);
			assertEquals(out, sent.getBody());

			String in = "回复 " + System.nanoTime();
			// Addressed to the signed-in account, 1@localhost; its body also carries a nanoTime
			// stamp to stay unique.
			org.jivesoftware.smack.packet.Message reply = new org.jivesoftware.smack.packet.Message("1@localhost",
					org.jivesoftware.smack.packet.Message.Type.chat);
			reply.setBody(in);
			peer.sendPacket(reply);
			for (int i = 0; i < 50 && !host.texts().contains(in); i++) host.idle(100);
			assertTrue(host.texts(), host.texts().contains(in));

			// The store is polled as well, because saving may lag behind showing; exactly two rows
			// for this address are expected, the sent one and the received one.
			List<String> stored = bodiesWith(am, "2@localhost");
			for (int i = 0; i < 30 && stored.size() < 2; i++) {
				host.idle(100);
				stored = bodiesWith(am, "2@localhost");
			}
			assertEquals(2, stored.size());
			assertTrue(stored.contains(out) && stored.contains(in));

			chat.findViewById(R.id.btn_chat_emoji).performClick();
			host.idle(50);
			assertEquals(View.VISIBLE, chat.findViewById(R.id.vp_chat_emojiView).getVisibility());
			android.view.ViewGroup pages = (android.view.ViewGroup) chat.findViewById(R.id.vp_emoji_view_id);
			// Each child of the emoji pager holds a grid; position 1 is clicked on every grid that
			// has a click listener, and afterwards the input must hold only "[f001]".
			for (int i = 0; i < pages.getChildCount(); i++) {
				GridView grid = (GridView) pages.getChildAt(i).findViewById(R.id.common_grideview);
				if (grid.getOnItemClickListener() != null) grid.performItemClick(null, 1, 1);
			}
			assertEquals("[f001]", ((EditText) chat.findViewById(R.id.edit_chat_message_input)).getText().toString());
		} finally {
			// Runs even when an assertion fails, so the peer's connection is always closed.
			peer.disconnect();
		}
	}

	/** A chat's later messages all show (the list used to stop at 30). */
	@Test
	public void aLongHistoryShowsItsLastMessage() throws Exception {
		XmppServiceTest.resetSingletons();
		Host host = new Host();
		host.login();
		ArrayList<Message> history = new ArrayList<Message>();
		// 35 incoming rows numbered 0 to 34; the adapter must count all 35, and selecting position
		// 34 must bring the last row on screen.
		for (int i = 0; i < 35; i++) {
			history.add(message("第" + i + "条"));
		}
		Activity chat = host.start(new Intent(host.current, ChatActivity.class).putExtra("toJid", "2@localhost")
				.putExtra("toName", "沈若怡").putParcelableArrayListExtra("offlineMsg", history));
		ListView list = (ListView) chat.findViewById(R.id.lv_chat_listview);
		assertEquals(35, list.getAdapter().getCount());
		list.setSelection(34);
		host.idle(50);
		assertTrue(host.texts(), host.texts().contains("第34条"));
	}

	/** A message delivered on another thread reaches the list on the main thread: a layout before that does not throw. */
	@Test
	public void aMessageFromAnotherThreadWaitsForTheMainThread() throws Exception {
		XmppServiceTest.resetSingletons();
		Host host = new Host();
		host.login();
		ArrayList<Message> history = new ArrayList<Message>();
		history.add(message("早上好"));
		Activity chat = host.start(new Intent(host.current, ChatActivity.class).putExtra("toJid", "2@localhost")
				.putExtra("toName", "沈若怡").putParcelableArrayListExtra("offlineMsg", history));
		// messageListener is private, so it is read by reflection in order to call it from a plain
		// thread, the way a service callback arrives.
		java.lang.reflect.Field field = ChatActivity.class.getDeclaredField("messageListener");
		field.setAccessible(true);
		final IMessageListener listener = (IMessageListener) field.get(chat);
		Thread binder = new Thread() {
			@Override
			public void run() {
				try {
					listener.processMessage(null, message("晚安"));
				} catch (android.os.RemoteException e) {
					throw new IllegalStateException(e);
				}
			}
		};
		binder.start();
		// join makes the delivery finish before the main thread lays the rows out, so the layout
		// runs while the new message has not yet reached the list, and it must not throw.
		binder.join();
		// meanwhile the main thread lays the rows out again, as a scroll does
		java.lang.reflect.Method layoutChildren = ListView.class.getDeclaredMethod("layoutChildren");
		layoutChildren.setAccessible(true);
		layoutChildren.invoke(chat.findViewById(R.id.lv_chat_listview));
		// The idle lets the update posted to the main thread run, after which the new text shows.
		host.idle(50);
		assertTrue(host.texts(), host.texts().contains("晚安"));
	}

	/**
	 * Builds an incoming message from 2@localhost to 1@localhost, with type "in" and the current
	 * time, for use as offline history.
	 */
	private static Message message(String body) {
		Message m = new Message();
		m.setmFromJid("2@localhost");
		m.setmToJid("1@localhost");
		m.setmMsgType("in");
		m.setMsgBody(body);
		m.setmTimestamp(new java.util.Date());
		return m;
	}

	/** A notice's chat (its sender is no chat address) opens and closes without a service binding. */
	@Test
	public void aNoticeOpensWithoutBinding() throws Exception {
		XmppServiceTest.resetSingletons();
		Host host = new Host();
		host.login();
		ArrayList<Message> notice = new ArrayList<Message>();
		Message m = new Message();
		// The sender and toJid are a display name rather than an address like 2@localhost, which
		// is the case under test.
		m.setmFromJid("沈若怡");
		m.setmFromName("沈若怡");
		m.setmMsgType("in");
		m.setmType(1);
		m.setMsgBody("关注了你");
		m.setmTimestamp(new java.util.Date());
		notice.add(m);
		// as on a phone: unbinding what was never bound throws
		org.robolectric.Shadows.shadowOf(host.current.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
		// setup runs create, start and resume; building the controller directly lets the test
		// drive the remaining lifecycle steps by hand.
		org.robolectric.android.controller.ActivityController<ChatActivity> c = org.robolectric.Robolectric
				.buildActivity(ChatActivity.class, new Intent(host.current, ChatActivity.class)
						.putExtra("toJid", "沈若怡").putExtra("toName", "沈若怡")
						.putParcelableArrayListExtra("offlineMsg", notice)).setup();
		assertTrue(Host.texts(c.get().getWindow().getDecorView()).contains("关注了你"));
		c.pause().stop().destroy();
	}

	/**
	 * Collects the bodies of every stored message sent to or from jid, scanning each conversation
	 * that getMessageIsRead returns for account 1@localhost with flag "false"; with nothing stored
	 * it returns an empty list.
	 */
	static List<String> bodiesWith(AppManager am, String jid) {
		List<String> bodies = new ArrayList<String>();
		List<List<Message>> all = MessageSQLManager.getIntance(am).getMessageIsRead("1@localhost", "false");
		for (List<Message> conversation : all) {
			for (Message m : conversation) {
				if (jid.equals(m.getmFromJid()) || jid.equals(m.getmToJid())) bodies.add(m.getMsgBody());
			}
		}
		return bodies;
	}
}
