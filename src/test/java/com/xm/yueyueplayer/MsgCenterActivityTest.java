package com.xm.yueyueplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.xm.xmpp.service.XmppServiceTest;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Constant;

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
		XmppServiceTest.resetSingletons();
		// user 1 offline: a client taking the app's resource ends any earlier session, then leaves
		XmppServiceTest.peer(1, "Smack").disconnect();
		XMPPConnection peer = XmppServiceTest.peer(2);
		String body = "离线 " + System.nanoTime();
		org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message("1@localhost",
				org.jivesoftware.smack.packet.Message.Type.chat);
		m.setBody(body);
		peer.sendPacket(m);
		Thread.sleep(300);
		peer.disconnect();

		Host host = new Host();
		host.login();
		AppManager am = (AppManager) host.current.getApplication();
		// my page signs in to chat, which brings the stored message
		Activity mine = host.start(new Intent(am, UserInfoActivity.class).putExtra(Constant.USER, am.getLoginUserInfo()));
		for (int i = 0; i < 100 && !ChatActivityTest.bodiesWith(am, "2@localhost").contains(body); i++) host.idle(100);
		assertEquals(1, ChatActivityTest.bodiesWith(am, "2@localhost").size());

		mine.findViewById(R.id.llyt_userInfo_msg_center).performClick();
		Activity centre = host.follow(2000);
		assertEquals(MsgCenterActivity.class, centre.getClass());
		ListView letters = list(centre, "lvLetter");
		for (int i = 0; i < 50 && !Host.texts(letters).contains("沈若怡"); i++) host.idle(100);
		assertTrue(Host.texts(letters), Host.texts(letters).contains("沈若怡"));
		// 通知: the server's notices for me, one conversation
		assertTrue(Host.texts(list(centre, "lvNotify")), Host.texts(list(centre, "lvNotify")).contains("2013-12-20"));
		letters.getChildAt(0).performClick();
		Activity chat = host.follow(2000);
		assertEquals(ChatActivity.class, chat.getClass());
		assertTrue(host.texts(), host.texts().contains(body));
		assertTrue(host.texts(), host.texts().contains("沈若怡"));

		letters.getChildAt(0).performLongClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.iv_dialog_delect_msg_sure).performClick();
		assertEquals(0, letters.getAdapter().getCount());
		assertEquals(0, ChatActivityTest.bodiesWith(am, "2@localhost").size());
	}

	private static ListView list(Activity centre, String field) throws Exception {
		java.lang.reflect.Field f = MsgCenterActivity.class.getDeclaredField(field);
		f.setAccessible(true);
		return (ListView) f.get(centre);
	}
}
