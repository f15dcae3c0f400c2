package com.xm.yueyueplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.xm.xmpp.entity.Message;
import com.xm.xmpp.service.XmppServiceTest;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyueplayer.util.MessageSQLManager;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Constant;

import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: a message sent while I am offline is stored at sign-in and listed in the message centre. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterActivityTest {

	@Test
	public void offlineMessageIsListedOpenedAndDeleted() throws Exception {
		// Fresh singletons keep chat state from another test in the same process out of the counts
		// asserted below.
		XmppServiceTest.resetSingletons();
		// user 1 offline: a client taking the app's resource ends any earlier session, then leaves
		XmppServiceTest.peer(1, "Smack").disconnect();
		XMPPConnection peer = XmppServiceTest.peer(2);
		// The nanosecond suffix makes the body unique, so the contains checks cannot match a
		// message kept from an earlier run.
		String body = "离线 " + System.nanoTime();
		org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message("1@localhost",
				org.jivesoftware.smack.packet.Message.Type.chat);
		m.setBody(body);
		peer.sendPacket(m);
		// Gives the packet time to reach the server before the connection closes.
		Thread.sleep(300);
		peer.disconnect();

		Host host = new Host();
		host.login();
		AppManager am = (AppManager) host.current.getApplication();
		// my page signs in to chat, which brings the stored message
		Activity mine = host.start(new Intent(am, UserInfoActivity.class).putExtra(Constant.USER, am.getLoginUserInfo()));
		// Polls up to 100 times at 100 ms, about 10 s, because sign-in and delivery of the stored
		// message are asynchronous.
		for (int i = 0; i < 100 && !ChatActivityTest.bodiesWith(am, "2@localhost").contains(body); i++) host.idle(100);
		// Exactly one stored message with user 2, so the delivered message must not be saved
		// twice.
		assertEquals(1, ChatActivityTest.bodiesWith(am, "2@localhost").size());

		mine.findViewById(R.id.llyt_userInfo_msg_center).performClick();
		Activity centre = host.follow(2000);
		assertEquals(MsgCenterActivity.class, centre.getClass());
		ListView letters = list(centre, "lvLetter");
		// 沈若怡 is user 2's nickname, the same as nick[2] in the next test.
		for (int i = 0; i < 50 && !Host.texts(letters).contains("沈若怡"); i++) host.idle(100);
		assertTrue(Host.texts(letters), Host.texts(letters).contains("沈若怡"));
		// 通知: the server's notices for me, one conversation
		assertTrue(Host.texts(list(centre, "lvNotify")), Host.texts(list(centre, "lvNotify")).contains("2013-12-20"));
		list(centre, "lvNotify").getChildAt(0).performClick();
		assertEquals(ChatActivity.class, host.follow(2000).getClass());
		// Row 0 is the only letter, the conversation with user 2.
		letters.getChildAt(0).performClick();
		Activity chat = host.follow(2000);
		assertEquals(ChatActivity.class, chat.getClass());
		assertTrue(host.texts(), host.texts().contains(body));
		assertTrue(host.texts(), host.texts().contains("沈若怡"));

		letters.getChildAt(0).performLongClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.iv_dialog_delect_msg_sure).performClick();
		// Confirming the dialog must empty both the list and the stored messages with user 2.
		assertEquals(0, letters.getAdapter().getCount());
		assertEquals(0, ChatActivityTest.bodiesWith(am, "2@localhost").size());
	}

	/** Each row keeps its own peer's name while the list scrolls, and opens and deletes, also a conversation I began. */
	@Test
	public void rowsKeepTheirNamesAndOpen() throws Exception {
		XmppServiceTest.resetSingletons();
		Host host = new Host();
		host.login();
		AppManager am = (AppManager) host.current.getApplication();
		// Indexed by user id, so nick[5] is user 5's name; slots 0 and 1 stay blank because ids
		// start at 2 and user 1 is me.
		String[] nick = { "", "", "沈若怡", "姚航若", "卢一凡", "姜涵梓", "崔浩峰", "钟轩诗", "谭佳宇", "陆峰家", "汪雪瑶" };
		MessageSQLManager db = MessageSQLManager.getIntance(am);
		// Ids 2 to 10 each add one incoming message, giving 9 conversations; at id 5 my outgoing
		// message is written first, so that row starts with a message from me.
		for (int id = 2; id < nick.length; id++) {
			if (id == 5) db.insterMessage(message("1@localhost", "5@localhost", "姜涵梓"), ""); // I began this one
			db.insterMessage(message(id + "@localhost", "1@localhost", null), "");
		}
		ListView letters = list(host.start(new Intent(am, MsgCenterActivity.class)), "lvLetter");
		// Waits for nick.length - 2 = 9 rows.
		for (int i = 0; i < 50 && letters.getCount() < nick.length - 2; i++) host.idle(100);
		int mine = 0;
		while (!"1@localhost".equals(first(letters, mine).getmFromJid())) mine++;
		// down to the end and back to my conversation while the name lookups run
		for (int pos = 0; pos <= letters.getCount(); pos++) {
			// pos runs from 0 to getCount inclusive, and the extra last pass jumps back to my row;
			// idling after each jump lets name lookups interleave with row recycling.
			letters.setSelection(pos < letters.getCount() ? pos : mine);
			shadowOf(Looper.getMainLooper()).idle();
		}
		host.idle(1000);
		for (int i = 0; i < letters.getChildCount(); i++) {
			Message m = first(letters, letters.getFirstVisiblePosition() + i);
			String peer = "1@localhost".equals(m.getmFromJid()) ? m.getmToJid() : m.getmFromJid();
			// The peer is whichever side is not me, and its number indexes nick; for example
			// "5@localhost" gives 5 and so 姜涵梓.
			assertEquals(nick[Integer.parseInt(peer.split("@")[0])],
					((TextView) letters.getChildAt(i).findViewById(R.id.tv_msg_center_name)).getText().toString());
		}
		// Child views are indexed from the first visible position, not from the adapter's start.
		letters.getChildAt(mine - letters.getFirstVisiblePosition()).performClick();
		assertEquals(ChatActivity.class, host.follow(2000).getClass());
		// deleting the conversation I began removes its rows in both directions
		letters.getChildAt(mine - letters.getFirstVisiblePosition()).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_delect_msg_sure).performClick();
		assertEquals(0, ChatActivityTest.bodiesWith(am, "5@localhost").size());
	}

	private static Message message(String from, String to, String toName) {
		Message m = new Message();
		m.setmFromJid(from);
		m.setmToJid(to);
		m.setmToName(toName);
		m.setmMsgType("in");
		m.setMsgBody("你好");
		m.setmTimestamp(new java.util.Date());
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Message first(ListView list, int pos) {
		// Each adapter item is one conversation's list of messages, and this returns its first
		// message.
		return ((List<Message>) list.getAdapter().getItem(pos)).get(0);
	}

	private static ListView list(Activity centre, String field) throws Exception {
		java.lang.reflect.Field f = MsgCenterActivity.class.getDeclaredField(field);
		f.setAccessible(true);
		return (ListView) f.get(centre);
	}
}
